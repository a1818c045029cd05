/*
 * Mutable description of one spreadsheet header column: its position, title, width, dropdown
 * choices and wrapping flag. Only width and wrapText have explicit defaults; options stays null
 * until it is set.
 */
package com.cyvirix.commons.util.excel;

/**
 * excel 表头的一列
 */
public class Head {

    /**
     * 列索引，从 0 开始
     */
    private int index;
    /**
     * 表头名称
     */
    private String name;
    /**
     * 列宽，单位为 1/256 字符，0 为默认宽度
     */
    private int width = 0;
    /**
     * 下拉框选项
     */
    private String[] options;
    /**
     * 是否自动换行
     */
    private boolean wrapText = false;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The width is in 1/256 of a character, so a column twenty characters wide is 20 * 256 = 5120.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public String[] getOptions() {
        return options;
    }

    public void setOptions(String[] options) {
        this.options = options;
    }

    public boolean isWrapText() {
        return wrapText;
    }

    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }
}
