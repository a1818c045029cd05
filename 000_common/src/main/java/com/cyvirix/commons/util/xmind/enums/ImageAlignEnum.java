/*
 * Maps each image position to the lowercase string that XmindWrite passes to IImage.setAlignment,
 * paired with a Chinese display name.
 */
package com.cyvirix.commons.util.xmind.enums;

/**
 *
 * @className: com.cyvirix.commons.util.xmind.enums.ImageAlignEnum
 * @description: 图片位置
 */
public enum ImageAlignEnum {
    //图片在顶部
    TOP("top","图片在顶部"),
    //图片在左边
    LEFT("left","图片在左边"),
    //图片在底部
    BOTTOM("bottom","图片在底部"),
    //图片在右边
    RIGHT("right","图片在右边");

    private String align;
    private String name;

    ImageAlignEnum(String align, String name) {
        this.align = align;
        this.name = name;
    }

    public String getAlign() {
        return align;
    }

    /**
     * Enum constants are shared singletons, so this setter changes the alignment string for every
     * later use of that constant.
     */
    public void setAlign(String align) {
        this.align = align;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
