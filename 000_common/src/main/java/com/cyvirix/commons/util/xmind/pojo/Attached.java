/*
 * Mutable bean for one mind-map topic. Nesting instances through children builds the whole topic
 * tree, so any walk over it recurses through getChildren and stops where that returns null. Each
 * setter stores the given object as it is. A list passed in therefore stays shared with the
 * caller, and later changes to it show through the topic. The image, markers and labels are
 * optional parts of the topic and stay null until set.
 */
package com.cyvirix.commons.util.xmind.pojo;

import com.cyvirix.commons.util.xmind.enums.MarkerEnum;

import java.util.List;

/**
 * 思维导图的一个主题及其子主题
 */
public class Attached {

    private String id;
    private String title;
    private boolean folded;
    /**
     * 纯文本批注
     */
    private String notes;
    private List<MarkerEnum> markers;
    private List<String> labels;
    private Image image;
    /**
     * 子主题，没有子主题时为 null
     */
    private List<Attached> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<MarkerEnum> getMarkers() {
        return markers;
    }

    public void setMarkers(List<MarkerEnum> markers) {
        this.markers = markers;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public List<Attached> getChildren() {
        return children;
    }

    /**
     * A leaf topic keeps children null rather than an empty list, so callers test for null before
     * iterating.
     */
    public void setChildren(List<Attached> children) {
        this.children = children;
    }
}
