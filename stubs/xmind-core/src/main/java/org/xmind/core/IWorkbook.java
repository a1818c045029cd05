/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

import java.io.IOException;

public interface IWorkbook {

    ISheet getPrimarySheet();

    IManifest getManifest();

    ITopic createTopic();

    INotesContent createNotesContent(String format);

    void save(String path) throws IOException, CoreException;
}
