/*
 * Builds a one-sheet .xls workbook in memory with Apache POI from optional column heads and rows
 * of string cells, then writes it to a stream. Heads, bodies and the head row number are only
 * collected until write is called. write then puts the head row at headRow, adds any drop-down
 * lists, and places the body rows directly below. totalRow and totalCol are kept current as items
 * are added, so addCommentCurrentRow can find the last body row and the column after the heads.
 */
package com.cyvirix.commons.util.excel;

import com.cyvirix.commons.util.excel.exception.ExcelException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * 生成EXCLE文件.<br>
 * <br>
 */
public class ExcelWrite {

    /**
     * One past the highest head index: heads at columns 0 and 3 give 4. Comments are written into
     * this column.
     */
    private int totalCol = 0;
    /**
     * Excel 内容
     */
    private ArrayList<ArrayList<String>> bodys = new ArrayList<ArrayList<String>>();
    /**
     * 总行数，包含head+body
     */
    private int totalRow = 0;
    /**
     * head所在行号
     */
    private int headRow = 0;
    /**
     * Excel 列标题
     */
    private HashMap<Integer, Head> heads = new HashMap<Integer, Head>();
    /**
     * 是否设置了head
     */
    private boolean existHead = false;
    /**
     * poi
     */
    private HSSFWorkbook hssfWorkbook = null;
    /**
     * poi
     */
    private HSSFSheet hssfSheet = null;


    /**
     * 生成EXCLE文件.
     */
    public ExcelWrite() {
        hssfWorkbook = new HSSFWorkbook();
        hssfSheet = hssfWorkbook.createSheet();
    }

    public int getHeadRow() {
        return headRow;
    }

    /**
     * Only the first non-zero value is taken; passing 0 changes nothing and leaves the row still
     * settable. The value is added to totalRow so the empty rows above the head are counted.
     */
    public void setHeadRow(int headRow) throws ExcelException {
        if (0 == this.headRow) {
            if (0 != headRow) {
                this.headRow = headRow;
                totalRow += headRow;
            }
        } else {
            throw new ExcelException("head 所在行号已经设置完成，不能重复设置！");
        }
    }

    /**
     * 获取列标题对应的索引号.
     * @param name
     * @return
     * @throws ExcelException
     */
    private int getHeadIndex(String name) throws ExcelException {
        // Returns the index of the first head, in map order, whose name matches. Heads without a
        // name are skipped.
        for (Head value : heads.values()) {
            if (null != value.getName()) {
                if (value.getName().equals(name)) {
                    return value.getIndex();
                }
            }
        }

        throw new ExcelException("“" + name + "”字段未找到！");
    }

    /**
     * 获取列标题.
     *
     * @param index
     * @return 返回列标题，若为空则返回索引号
     */
    private String getHeadName(int index) {
        Head value = heads.get(index);
        if (null == value) {
            return index + "";
        }

        return value.getName();
    }

    /**
     * 设置 Excel 列标题(一般第一行).
     * @param heads
     */
    public void setHeads(HashMap<Integer, Head> heads) {
        // The caller's map itself is kept. totalRow is reset to headRow + 1, so it counts only the
        // body rows added after this call.
        this.heads = heads;
        existHead = true;
        totalCol = 0;
        for (Integer key : heads.keySet()) {
            if (totalCol <= heads.get(key).getIndex()) {
                totalCol = heads.get(key).getIndex() + 1;
            }
        }

        totalRow = headRow + 1;
    }

    /**
     * 获取 Excel 总行数.
     * @return
     */
    public int getTotalRow() {
        return totalRow;
    }


    public void addHead(Head head) throws ExcelException {

        // Each column index takes one head; a second head for the same column raises
        // ExcelException naming the first.
        if (null != heads.get(head.getIndex())) {
            throw new ExcelException("第“" + head.getIndex() + "”列已经设置为“" + heads.get(head.getIndex()).getName() + "”，不能重复设置！");
        }
        heads.put(head.getIndex(), head);
        if (totalCol <= head.getIndex()) {
            totalCol = head.getIndex() + 1;
        }

        // Only the first head resets totalRow, to headRow plus the head row itself.
        if (!existHead) {
            totalRow = headRow + 1;
            existHead = true;
        }

    }



    /**
     * 设置Excel 内容.
     * @param list
     */
    public void addBody(ArrayList<String> list) {
        // The list is stored as given, so later changes to it show up in the sheet, including the
        // padding added by addCommentCurrentRow.
        bodys.add(list);

        totalRow++;
    }

    public void addBody(String[] list) {
        ArrayList<String> row = new ArrayList<String>();
        for (int i = 0; i < list.length; i++) {
            row.add(list[i]);
        }

        bodys.add(row);

        totalRow++;
    }

    public void addCommentCurrentRow(String comment) {
        int currentRowNum = 0;
        if (existHead) {
            // This is the 1-based position of the last body row. With headRow 2, a head, and three
            // bodies, totalRow is 6, so 6 - 2 - 1 = 3, which is bodys.get(2). Without a head only
            // headRow is taken off. At least one body row must exist.
            currentRowNum = totalRow - headRow - 1;
        } else {
            currentRowNum = totalRow - headRow;
        }

        ArrayList<String> row = bodys.get(currentRowNum - 1);

        // Pads the row with empty cells up to totalCol, so the comment lands just right of the
        // head columns. With totalCol 4, a two-cell row gets two empty cells and the comment at
        // index 4. A longer row simply gets the comment appended.
        for (int i = row.size(); i < totalCol; i++) {
            row.add("");
        }

        row.add(comment);

    }

    /**
     * 创建下拉选.
     * @param head
     */
    private void writeDropbox(Head head) {
        if(null != head.getOptions() && head.getOptions().length > 0) {
            // 选项总长度超过 255 个字符时不创建下拉选
            if(String.join(",", head.getOptions()).length() > 255) {
                return;
            }

            // The list covers this column from the row below the head down to row index 0xFFFF,
            // the last row of an .xls sheet, so the head cell stays unrestricted.
            int startRow = 0; //屏蔽下标
            if (existHead) {
                startRow = headRow + 1;
            }

            // 声明来源
            CellRangeAddressList regions =
                    new CellRangeAddressList(
                            startRow, 0xFFFF, head.getIndex(), head.getIndex());
            DVConstraint constraint = DVConstraint.createExplicitListConstraint(head.getOptions());
            HSSFDataValidation data_validation = new HSSFDataValidation(regions, constraint);
            // 对sheet页生效
            hssfSheet.addValidationData(data_validation);

        }
    }

    /**
     * 写 head.
     */
    private void writeHeads() {

        if (existHead) {
            // 在 headRow 位置创建行
            HSSFRow row = hssfSheet.createRow(headRow);

            // One centered style is created on each call and shared by all head cells.
            HSSFCellStyle style = hssfWorkbook.createCellStyle();
            style.setAlignment(HSSFCellStyle.ALIGN_CENTER); //水平居中
            HSSFCell cell = null;
            //在sheet中添加数据
            for (Head value : heads.values()) {
                cell = row.createCell(value.getIndex());
                cell.setCellValue(value.getName());
                cell.setCellStyle(style);

                // A width of 0 keeps the sheet default. Other values go to POI in units of 1/256
                // of a character.
                if(0 != value.getWidth()) {
                    hssfSheet.setColumnWidth(value.getIndex(), value.getWidth());
                }

                writeDropbox(value);
            }
        }

    }

    /**
     * 写 body.
     */
    private void writeBodys() {

        // Bodies start just below the head row, or at headRow itself when there is no head.
        int startRow = headRow;
        if (existHead) {
            startRow = headRow + 1;
        }
        //在sheet中添加数据
        for (int i = 0; i < bodys.size(); i++) {
            //创建行
            HSSFRow row = hssfSheet.createRow(i + startRow);
            //获取内容
            ArrayList<String> rowData = bodys.get(i);
            //写数据
            for (int j = 0; j < rowData.size(); j++) {
                // Cells are filled by position from column 0, without matching them to heads, and
                // every value is stored as a string.
                HSSFCell cell = row.createCell(j);
                cell.setCellValue(rowData.get(j));
            }
        }
    }

    /**
     * 写出 bodys.
     * @return
     * @throws IOException
     */
    public OutputStream write(OutputStream os) throws IOException {

        writeHeads();

        writeBodys();

        // The stream is flushed but not closed, and the same stream is returned.
        hssfWorkbook.write(os);
        os.flush();


        return os;
    }


    @Override
    public String toString() {
        // The POI workbook and sheet are left out.
        final StringBuilder sb = new StringBuilder("ExcelWrite{");
        sb.append("totalCol=").append(totalCol);
        sb.append(", bodys=").append(bodys);
        sb.append(", totalRow=").append(totalRow);
        sb.append(", headRow=").append(headRow);
        sb.append(", heads=").append(heads);
        sb.append(", existHead=").append(existHead);
        sb.append('}');
        return sb.toString();
    }



}
