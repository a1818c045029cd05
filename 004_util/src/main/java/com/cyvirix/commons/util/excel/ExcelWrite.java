/*
 * Builds an .xls workbook in memory: heads and body rows are collected per sheet in Sheet objects,
 * and nothing reaches the POI sheets until write renders head rows, drop-down validations and body
 * cells, then serialises the workbook to the stream. One sheet is current at a time; the
 * constructors, createSheet and activateSheet switch it, and every head, body and headRow call
 * acts only on it. Sheets are keyed in sheetMap by their cleaned name, so asking for an existing
 * name selects that sheet instead of making a second one. totalRow, totalCol and existHead are
 * kept in step as heads and rows are added, and addCommentCurrentRow relies on them to find the
 * last row.
 */
package com.cyvirix.commons.util.excel;

import com.cyvirix.commons.util.StringUtil;
import com.cyvirix.commons.util.excel.exception.ExcelException;
import com.cyvirix.commons.util.exception.RunException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Excel 写对象
 *
 */
public class ExcelWrite {


    /**
     * Excel 工作簿
     */
    private HSSFWorkbook hssfWorkbook = null;

    /**
     * 表格的Map
     */
    private Map<String, Sheet> sheetMap = new HashMap<>();

    /**
     * 当前表格
     */
    private Sheet sheet;

    /**
     * 构造函数，创建第一个工作表
     */
    public ExcelWrite() {
        // Without a name POI picks the default sheet name, and the sheet is keyed under whatever
        // name POI chose.
        hssfWorkbook = new HSSFWorkbook();
        // 第一个工作表
        Sheet sheet = new Sheet(hssfWorkbook.createSheet());
        sheetMap.put(sheet.getSheetName(), sheet);
        this.sheet = sheet;
    }

    /**
     * 构造函数，添加第一个页签
     * @param sheetName
     */
    public ExcelWrite(String sheetName) {
        // The blank check runs before cleaning, so a name such as ":" is accepted and becomes "_".
        if (StringUtil.isBlank(sheetName)) {
            throw new RunException("工作表名（sheetName） 不能为空");
        }
        //判断字符串的长度是否大于 31，超过 Excel 规定的长度，如超过，进行字符串截取
        sheetName = getLegalSheetName(sheetName);

        hssfWorkbook = new HSSFWorkbook();
        // 第一个工作表
        Sheet sheet = new Sheet(hssfWorkbook.createSheet(sheetName));
        sheetMap.put(sheet.getSheetName(), sheet);
        this.sheet = sheet;
    }

    /**
     * 创建工作表
     */
    public void createSheet() {
        // The unnamed variant always adds a new sheet and makes it current, since POI names it.
        Sheet sheet = new Sheet(hssfWorkbook.createSheet());
        sheetMap.put(sheet.getSheetName(), sheet);
        this.sheet = sheet;
    }

    /**
     * 创建工作表
     * @param sheetName
     */
    public void createSheet(String sheetName) {
        if (StringUtil.isBlank(sheetName)) {
            throw new RunException("创建一个新工作表时 sheetName 不能为空");
        }
        //判断字符串的长度是否大于 31，超过 Excel 规定的长度，如超过，进行字符串截取
        sheetName = getLegalSheetName(sheetName);
        //是否存在
        Sheet existing = sheetMap.get(sheetName);
        // Lookup uses the cleaned name, so "a/b" and "a_b" select the same sheet.
        if (existing == null) {
            Sheet sheet = new Sheet(hssfWorkbook.createSheet(sheetName));
            sheetMap.put(sheet.getSheetName(), sheet);
            this.sheet = sheet;
        } else {
            this.sheet = existing;
        }
    }

    /**
     * 激活工作表
     * @param sheetName
     */
    public void activateSheet(String sheetName) {
        if (StringUtil.isBlank(sheetName)) {
            throw new RunException("激活一个工作表时 sheetName 不能为空。如果想创建一个新工作表请调用 createSheet() 方法");
        }
        //判断字符串的长度是否大于 31，超过 Excel 规定的长度，如超过，进行字符串截取
        sheetName = getLegalSheetName(sheetName);
        //是否存在
        Sheet existing = sheetMap.get(sheetName);
        if (existing == null) {
            // createSheet cleans the name again, which changes nothing because a cleaned name has
            // no forbidden characters and at most 31 characters.
            createSheet(sheetName);
        } else {
            sheet = existing;
        }
    }

    /**
     * 获取Head所在行号，默认在第一行
     * @return
     */
    public int getHeadRow() {
        // headRow is used as a zero-based POI row index, so the default 0 is the first row.
        return sheet.getHeadRow();
    }

    /**
     * 设置Head所在行号
     * @param headRow
     * @throws ExcelException
     */
    public void setHeadRow(int headRow) throws ExcelException {
        // 判断head所在行是否已经设置
        if (sheet.getHeadRow()==0){
            // Passing 0 is a no-op that leaves the row unset, so a later call may still set it.
            // totalRow is shifted by headRow: with a head added first, totalRow is 1, and
            // setHeadRow(2) makes it 3, which is headRow + 1.
            if (headRow!=0){
                sheet.setHeadRow(headRow);
                sheet.setTotalRow(getTotalRow()+headRow);
            }
        }else{
            // Once headRow is non-zero any further call throws, even with the same value.
            throw new ExcelException("head 所在行号已经设置完成，不能重复设置！");
        }
    }

    /**
     * 根据名称查找head索引
     * @param name
     * @return
     */
    private int getHeadIndex(String name) throws ExcelException{
        // Linear scan over the heads; if two heads share a name, whichever the HashMap yields
        // first wins.
        for (Head value : sheet.getHeads().values()) {
            if (null != value.getName() && value.getName().equals(name)) {
                return value.getIndex();
            }
        }
        throw new ExcelException("“" + name + "”字段未找到！");
    }

    /**
     * 根据索引获取Head name ,不存在 name 时返回索引
     *
     * @param index
     * @return
     */
    private String getHeadName(int index) {
        // A column without a head is named by its index as text, e.g. 3 gives "3".
        Head value = sheet.getHeads().get(index);
        if (null == value) {
            return index + "";
        }
        return value.getName();
    }


    /**
     * 设置head,会覆盖原来的
     * @param heads
     */
    public void setHeads(HashMap<Integer,Head> heads) {
        // Sheet keeps this very map, so later changes the caller makes to it show up when write
        // runs.
        sheet.setHeads(heads);
        // head 存在
        sheet.setExistHead(true);
        sheet.setTotalCol(0);
        // totalCol becomes the highest head index plus one, e.g. indexes 0 and 4 give 5; an empty
        // map gives 0.
        for (Integer key : heads.keySet()){
            if (sheet.getTotalCol() <= heads.get(key).getIndex()) {
                sheet.setTotalCol(heads.get(key).getIndex() + 1);
            }
        }
        // totalRow is set rather than increased: with headRow 2 it becomes 3, whatever it held
        // before.
        sheet.setTotalRow(sheet.getHeadRow()+1);
    }
    
    /**
     * 获取总行数
     * @return
     */
    public int getTotalRow() {
        return sheet.getTotalRow();
    }

    /**
     * 添加表头，同一索引已存在表头时抛出异常
     *
     * @param head
     */
    public void addHead(Head head) throws ExcelException {
        //不允许存在相同的“索引”的heard
        if (null != sheet.getHeads().get(head.getIndex())) {
            // The first head at an index is kept; the duplicate is rejected.
            throw new ExcelException("第“" + head.getIndex() + "”列已经设置为“" + sheet.getHeads().get(head.getIndex()).getName() + "”，不能重复设置！");
        }

        sheet.getHeads().put(head.getIndex(), head);

        //设置总列数
        if (sheet.getTotalCol() <= head.getIndex()) {
            sheet.setTotalCol(head.getIndex() + 1);
        }

        // Only the first head counts the head row into totalRow; later heads only widen totalCol.
        if (!sheet.isExistHead()) {
            sheet.setTotalRow(sheet.getHeadRow() + 1);

            sheet.setExistHead(true);
        }
    }


    /**
     * 添加一条数据
     *
     * @param list
     */
    public void addBody(ArrayList<String> list) {
        // The list is stored as given and may have any length; addCommentCurrentRow later appends
        // to it in place.
        sheet.getBodys().add(list);
        sheet.setTotalRow(sheet.getTotalRow() + 1);
    }
    
    /**
     * 添加一条数据（数组形式）
     * @param list
     */
    public void addBody(String[] list) {
        // The array is copied into a new list, so a comment appended later does not touch the
        // caller's array.
        ArrayList<String> row = new ArrayList<>();
        for(int i=0;i<list.length;i++){
            row.add(list[i]);
        }
        sheet.getBodys().add(row);
        sheet.setTotalRow(sheet.getTotalRow() + 1);
    }
    

    /**
     * 在当前行末尾（所有列之后）添加备注
     *
     * @param comment
     */
    public void addCommentCurrentRow(String comment) {
        // 如果存在，减去 headRow和表头
        int currentRowNum;
        // Body rows are counted back out of totalRow. With headRow 2, a head and 3 rows, totalRow
        // is 6, so 6 - 2 - 1 = 3 and index 2 is read; without a head only headRow is taken off.
        // With no rows added, the index is -1 and get throws IndexOutOfBoundsException.
        if (sheet.isExistHead()) {
            currentRowNum = sheet.getTotalRow() - sheet.getHeadRow() - 1;
        }else {
            currentRowNum = sheet.getTotalRow() - sheet.getHeadRow();
        }
        // 获取Bodys最后一排
        ArrayList<String> row = sheet.getBodys().get(currentRowNum-1);

        //用空字符串补齐到总列数
        for (int i=row.size();i<sheet.getTotalCol();i++){
            row.add("");
        }

        row.add(comment);
    }


    /**
     * 填充下拉框
     *
     * @param sheet
     * @param head
     */
    private void writeDropbox(Sheet sheet, Head head) {
        // 存在下拉框选项
        if (null != head.getOptions() && head.getOptions().length > 0) {
            // 判断长度是否超过 poi 最大上限，超过则不添加下拉框
            int len = String.join(",", head.getOptions()).length();
            // This is the options joined by commas, spaces inside them kept: {"a b","c"} gives
            // "a b,c", 5. Lists over 255 characters silently get no drop-down.
            if (len > 255) {
                return;
            }

            // With no head the validation covers the sheet from row 0.
            int startRow = 0;
            // 如果存在表头，下拉框从表头的下一行开始
            if (sheet.isExistHead()) {
                startRow = sheet.getHeadRow() + 1;
            }
            //下拉框开始的行号，以及结束行号
            CellRangeAddressList regions = new CellRangeAddressList(startRow, 65535, head.getIndex(), head.getIndex());
            // The range is one column wide and runs to row 65535, the last row index an .xls sheet
            // has.
            DVConstraint constraint = DVConstraint.createExplicitListConstraint(head.getOptions());
            HSSFDataValidation data_validation = new HSSFDataValidation(regions, constraint);
            sheet.getHssfSheet().addValidationData(data_validation);
        }
    }


    /**
     * 填充表头
     */
    private void writeHeads() {
        // Heads are rendered for every sheet in the workbook, not only the current one.
        for (Sheet sheet : sheetMap.values()) {
            if (sheet.isExistHead()) {
                //创建一行
                HSSFRow row = sheet.getHssfSheet().createRow(sheet.getHeadRow());
                //设置居中
                HSSFCellStyle style = hssfWorkbook.createCellStyle();
                // One centred style is created per headed sheet and shared by all its head cells.
                style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

                HSSFCell cell = null;
                for (Head value : sheet.getHeads().values()) {
                    //创建一个列
                    cell = row.createCell(value.getIndex());
                    //为该列设置值
                    cell.setCellValue(value.getName());
                    //设置居中
                    cell.setCellStyle(style);
                    //设置宽
                    if (value.getWidth() != 0) {
                        // The width is passed straight to POI, which counts in 1/256 of a
                        // character; 0 keeps the default width.
                        sheet.getHssfSheet().setColumnWidth(value.getIndex(), value.getWidth());
                    }
                    //填充下拉框
                    writeDropbox(sheet, value);
                }
            }
        }

    }

    /**
     * 填充体
     */
    private void writeBodys() {
        for (Sheet sheet : sheetMap.values()) {
            // Body rows start at headRow when there is no head and one row below it otherwise,
            // e.g. headRow 2 with a head puts rows at 3, 4 and onwards.
            int startRow =  sheet.getHeadRow();
            // 如果存在head，起始行向下加一
            if (sheet.isExistHead()) {
                startRow = sheet.getHeadRow() + 1;
            }

            // 单元格样式自动换行
            HSSFCellStyle wrapStyle = hssfWorkbook.createCellStyle();
            // One wrap style per sheet, applied only to columns whose head asks for wrapping;
            // cells past the heads, such as a trailing comment, keep the default style.
            wrapStyle.setWrapText(true);

            for (int i = 0; i < sheet.getBodys().size(); i++) {
                //添加body起始行加行数
                HSSFRow row = sheet.getHssfSheet().createRow(i + startRow);
                ArrayList<String> rowData = sheet.getBodys().get(i);
                HSSFCell cell;
                // Cells are placed by list position, so body column j lines up with the head at
                // index j.
                for (int j = 0; j < rowData.size(); j++) {

                    //创建一个列
                    cell = row.createCell(j);
                    // 如果字段设置自动换行，开启
                    if (sheet.getHeads().get(j) != null && sheet.getHeads().get(j).isWrapText()) {
                        cell.setCellStyle(wrapStyle);
                    }
                    //将内容按顺序赋给对应的列对象
                    cell.setCellValue(rowData.get(j));
                }
            }
        }


    }

    /**
     * 将数据写入流
     *
     * @param os
     * @return
     * @throws IOException
     */
    public OutputStream write(OutputStream os) throws IOException {
        //开始写表头
        writeHeads();

        //写内容
        writeBodys();

        // 写入输出流
        hssfWorkbook.write(os);
        // The stream is flushed but not closed; the caller still owns it and gets the same stream
        // back.
        os.flush();
        return os;
    }


    /**
     * 过滤特殊字符
     *
     * @param sheetName
     * @return
     */
    private String getLegalSheetName(String sheetName) {
        //判断字符串的长度是否大于 31，超过 Excel 规定的长度，如超过，进行字符串截取
        String legalName = sheetName.replace(":", "_").replace("\\", "_").replace("/", "_").replace("?", "_").replace("*", "_").replace("[", "_").replace("]", "_");
        // The seven characters Excel forbids in sheet names become "_", then the name is cut to 31
        // characters, so two long names that differ only after the 31st character resolve to one
        // sheet.
        if (legalName.length() > 31) {
            return legalName.substring(0, 31);
        }
        return legalName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExcelWrite{");
        // Sheets appear in HashMap order, not the order they were created.
        for (Sheet sheet : sheetMap.values()) {
            sb.append(sheet.toString());
        }
        sb.append('}');
        return sb.toString();
    }
}
