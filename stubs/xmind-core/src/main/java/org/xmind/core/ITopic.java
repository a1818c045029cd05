/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.xmind.core.marker.IMarkerRef;

public interface ITopic {

    String ATTACHED = "attached";

    String getId();

    String getTitleText();

    void setTitleText(String titleText);

    boolean isFolded();

    void setFolded(boolean folded);

    void setStructureClass(String structureClass);

    void add(ITopic child, String type);

    List<ITopic> getAllChildren();

    INotes getNotes();

    void addMarker(String markerId);

    Set<IMarkerRef> getMarkerRefs();

    Set<String> getLabels();

    void setLabels(Collection<String> labels);

    IImage getImage();
}
