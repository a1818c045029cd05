/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmind.core.marker.IMarkerRef;

/** A topic; it is its own notes and image holder. */
class Topic implements ITopic, INotes, IImage {

    final String id;
    String title;
    boolean folded;
    String structureClass;
    final List<ITopic> children = new ArrayList<>();
    final Map<String, INotesContent> notes = new LinkedHashMap<>();
    final Set<IMarkerRef> markerRefs = new LinkedHashSet<>();
    final Set<String> labels = new LinkedHashSet<>();
    String source;
    int height;
    int width;
    String alignment;

    Topic(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitleText() {
        return title;
    }

    public void setTitleText(String titleText) {
        this.title = titleText;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public void setStructureClass(String structureClass) {
        this.structureClass = structureClass;
    }

    /** Only attached children are kept; that is the one type the callers use. */
    public void add(ITopic child, String type) {
        // The type argument is ignored, so a child added as detached or of any other type is
        // stored and saved as attached, unlike the XMind library, which keeps children under their
        // type.
        children.add(child);
    }

    public List<ITopic> getAllChildren() {
        return new ArrayList<>(children);
    }

    public INotes getNotes() {
        return this;
    }

    public INotesContent getContent(String format) {
        return notes.get(format);
    }

    public void setContent(String format, INotesContent content) {
        notes.put(format, content);
    }

    public void addMarker(String markerId) {
        for (IMarkerRef ref : markerRefs) {
            if (ref.getMarkerId().equals(markerId)) {
                return;
            }
        }
        markerRefs.add(() -> markerId);
    }

    public Set<IMarkerRef> getMarkerRefs() {
        return markerRefs;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public void setLabels(Collection<String> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
    }

    public IImage getImage() {
        return this;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }
}
