/*
 * Holds one worksheet's pending content for ExcelWrite: the POI sheet it renders into, heads keyed
 * by column index, body rows as string lists, and the headRow, totalRow, totalCol and existHead
 * counters that ExcelWrite keeps in step. Sheet itself does no bookkeeping; every rule about those
 * values lives in ExcelWrite.
 */
package com.cyvirix.commons.util.excel;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * excel 第n页
 */
public class Sheet {

    /**
     * 是否存在head
     */
    private boolean existHead = false;
    /**
     * 表头
     */
    private HashMap<Integer,Head> heads  = new HashMap<Integer, Head>();
    /**
     * 表头所在行号，默认在第一行
     */
    private int headRow = 0;
    /**
     * 总行数，存在表头时包含表头所在行，每添加一条数据加一
     *
     */
    private int totalRow = 0;
    /**
     * 表对象
     */
    private HSSFSheet hssfSheet = null;

    /**
     * 表体
     */
    private ArrayList<ArrayList<String>> bodys = new ArrayList<>();

    /**
     * 总列数，根据head自动计算
     */
    private int totalCol = 0;


    public Sheet(HSSFSheet hssfSheet) {
        this.hssfSheet = hssfSheet;
    }

    public String getSheetName(){
        // The name is read from the POI sheet on each call rather than stored here.
        return hssfSheet.getSheetName();
    }
    public boolean isExistHead() {
        return existHead;
    }

    public void setExistHead(boolean existHead) {
        this.existHead = existHead;
    }


    public HashMap<Integer,Head> getHeads() {
        // The live map is returned, and ExcelWrite adds heads to it directly.
        return heads;
    }

    public void setHeads(HashMap<Integer,Head> heads) {
        // Replaces the map reference, so the caller's map becomes this sheet's heads.
        this.heads = heads;
    }

    public int getHeadRow() {
        return headRow;
    }

    public void setHeadRow(int headRow) {
        this.headRow = headRow;
    }

    public int getTotalRow() {
        // Counts the head row and any rows above it once a head exists, plus one per body row
        // added.
        return totalRow;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public HSSFSheet getHssfSheet() {
        return hssfSheet;
    }

    public void setHssfSheet(HSSFSheet hssfSheet) {
        this.hssfSheet = hssfSheet;
    }

    public ArrayList<ArrayList<String>> getBodys() {
        // The live list is returned; ExcelWrite appends rows and comment cells to it in place.
        return bodys;
    }

    public void setBodys(ArrayList<ArrayList<String>> bodys) {
        this.bodys = bodys;
    }

    public int getTotalCol() {
        return totalCol;
    }

    public void setTotalCol(int totalCol) {
        this.totalCol = totalCol;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Sheet{");
        // Every head and body row is included, so the text grows with the data.
        sb.append("sheetName=").append(this.getSheetName());
        sb.append(", existHead=").append(existHead);
        sb.append(", heads=").append(heads);
        sb.append(", headRow=").append(headRow);
        sb.append(", totalRow=").append(totalRow);
        sb.append(", bodys=").append(bodys);
        sb.append(", totalCol=").append(totalCol);
        sb.append('}');
        return sb.toString();
    }
}
