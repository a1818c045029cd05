/*
 * Enumerates the layout structures that can be set on the root topic. Each pairs the structure
 * class string that the writer hands to ITopic.setStructureClass with a Chinese display name.
 */
package com.cyvirix.commons.util.xmind.enums;

/**
 * 
 * @className: com.cyvirix.commons.util.xmind.enums.StructureEnum 
 * @description: 结构
 */
public enum StructureEnum {
    DEFAULT("","地图（默认）"),FiSHBONE_LEFTHEADED("org.xmind.ui.fishbone.leftHeaded","左头鱼骨"),
    FiSHBONE_RIGHTHEADED("org.xmind.ui.fishbone.rightHeaded","右头鱼骨"),LOGIC_LEFT("org.xmind.ui.logic.left","左逻辑图"),
    LOGIC_RIGHT("org.xmind.ui.logic.right","右逻辑图"),ORG_CHART_DOWN("org.xmind.ui.org-chart.down","向下组织结构图"),
    ORG_CHART_UP("org.xmind.ui.org-chart.up","向上组织结构图"),SPREADSHEET("org.xmind.ui.spreadsheet","电子表格"),
    TREE_LEFT("org.xmind.ui.tree.left","左树"),TREE_RIGHT("org.xmind.ui.tree.right","右树"),FLOATING("org.xmind.ui.map.floating","漂浮的");

    /**
     * XmindWrite.write sets this only on the root topic; that writer gives subtopics no structure
     * class of their own.
     */
    private String structureClass;
    private String name;

    StructureEnum(String structureClass, String name) {
        this.structureClass = structureClass;
        this.name = name;
    }

    public String getStructureClass() {
        return structureClass;
    }

    /**
     * This mutates the shared constant and affects every later write that uses it.
     */
    public void setStructureClass(String structureClass) {
        this.structureClass = structureClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
