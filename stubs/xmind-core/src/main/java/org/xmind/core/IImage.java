/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

/** The image of a topic; its source is null while the topic has none. Sizes are 0 when unset. */
public interface IImage {

    String getSource();

    void setSource(String source);

    int getHeight();

    void setHeight(int height);

    int getWidth();

    void setWidth(int width);

    String getAlignment();

    void setAlignment(String alignment);
}
