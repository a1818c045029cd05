/*
 * Mutable bean for the picture attached to a topic. The meaning of src depends on direction, and
 * the input stream is filled in only when reading. Height and width are plain ints that stay 0
 * until set, and alignment stays null until set.
 */
package com.cyvirix.commons.util.xmind.pojo;

import com.cyvirix.commons.util.xmind.enums.ImageAlignEnum;

import java.io.InputStream;

/**
 * 主题中的图片
 */
public class Image {

    /**
     * 写入时为本地文件路径，读出时为 "xap:" 开头的附件路径
     */
    private String src;
    private int height;
    private int width;
    private ImageAlignEnum alignment;
    /**
     * 读出时附件内容的输入流
     */
    private InputStream inputStream;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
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

    public ImageAlignEnum getAlignment() {
        return alignment;
    }

    public void setAlignment(ImageAlignEnum alignment) {
        this.alignment = alignment;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Nothing in this bean closes the stream, so whoever reads it must close it.
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
