package com.cyvirix.commons.util.excel;

import com.cyvirix.commons.util.StringUtil;
import com.cyvirix.commons.util.excel.exception.ExcelException;
import com.cyvirix.commons.util.exception.RunException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.NotOLE2FileException;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * Reads one sheet of an .xls (HSSF) workbook row by row and converts cells to int, double, String
 * or Date. The stream is read on the first next() or hasNext(). Sheet, head and body settings must
 * be set before that, because later changes have no effect.
 */
public class ExcelRead {
    private int sheet = 0;              //sheet 号
    private boolean existHead = true;   //是否存在头信息
    private int headRow = 0;            //头所在行号
    private int bodyRow = 1;            //正文开始行号
    /**
     * Set only by setBodyRow. Without a head row it lets the body start at bodyRow rather than row
     * 0.
     */
    private boolean modifBodyRow = false;
    InputStream is = null;
    /**
     * Zero-based index of the last row, not a count. A sheet using rows 0..10 gives 10.
     */
    private int totalRow;               //总行数
    private int currentRow = 0;         //当前行数
    private String[] headers;           //头参数值 列表
    private HSSFSheet hssfSheet = null;
    private HSSFWorkbook hssfWorkbook = null;
    /**
     * The row all getters read. It holds the head row while init reads headers, then the row
     * loaded by next().
     */
    private HSSFRow hssfRow = null;

    /**
     * excel 构造函数
     * @param is 输入流
     */
    public ExcelRead(InputStream is) {
        this.is = is;
    }

    /**
     * 设置是否包含工作表头
     * @param exist 默认：true，包含
     */
    public void setExistHead(boolean exist) {
        this.existHead = exist;
    }

    /**
     * 是否包含工作表头
     * @return 是否包含标志符
     */
    public boolean getExistHead() {
        return this.existHead;
    }


    /**
     * 设置 头所在的行号，行号从 0 开始
     * @param row 行号
     */
    public void setHeadRow(int row) {  //默认头所在行号
        headRow = row;
    }

    /**
     * 取出头所在的行号
     * @return 行号
     */
    public int getHeadRow() throws Exception {
        return headRow;
    }


    /**
     * 设置数据开始的行号，默认紧跟在头部后
     * @param row 行号
     * @throws Exception 设置的行号小于头所在的行号时产生异常
     */
    public void setBodyRow(int row) throws Exception {
        // Only checks against the current headRow. If setHeadRow is called later with a larger
        // value, init starts the body just after the head.
        if (row <= headRow) {
            throw new Exception("数据开始的行号必须大于头所在的行号！");
        }
        bodyRow = row;
        modifBodyRow = true;
    }

    /**
     * 取出数据开始的行号
     * @return 行号
     */
    public int getBodyRow() {
        return bodyRow;
    }

    /**
     * 设置 sheet 的编号
     * @param number sheet 的编号，从 0 开始
     */
    public void setSheet(int number) {
        sheet = number;
    }

    /**
     * 取出 sheet 的编号
     * @return sheet 编号
     */
    public int getSheet() {
        return sheet;
    }


    /**
     * 初始化
     * @throws Exception 文件为空或无法打开时抛出
     */
    private void init() throws Exception{
        try {
            hssfWorkbook = new HSSFWorkbook(is);
            if (hssfWorkbook.getNumberOfSheets() > sheet) {
                hssfSheet = hssfWorkbook.getSheetAt(sheet);
            } else {
                throw new Exception("编号为 " + sheet + " 的工作表不存在，请检查！");
            }
            totalRow = hssfSheet.getLastRowNum();

            // getLastRowNum returns 0 both for an empty sheet and for a sheet with only row 0, so
            // the missing row 0 is what marks the file as empty.
            if ( (totalRow == 0) && (null == hssfSheet.getRow(0)) ) {
                throw new Exception("文件为空，请检查！");
            }

            if (existHead && (totalRow >= headRow) ) {  //取出工作表头数据
                // getString reads hssfRow, so the head row must be loaded before the loop. Until
                // next() is called it stays the current row, and getCurrentData would return the
                // headers.
                hssfRow = hssfSheet.getRow(headRow);
                // getLastCellNum is one past the last cell index, so every cell up to the last one
                // is read. A missing head row, or one without cells (-1), gives no headers.
                int cellCount = null == hssfRow ? 0 : Math.max(0, hssfRow.getLastCellNum());
                headers = new String[cellCount];
                for (int i = 0; i < cellCount; i += 1) {
                    headers[i] = getString(i);
                }
            }


            // With a head, the body starts at bodyRow, or just after the head if headRow was moved
            // to bodyRow or past it. Example: head 3, body 1 starts at 4. Without a head, row 0 is
            // data unless setBodyRow was called.
            if (existHead) {
                if (headRow >= bodyRow) {
                    currentRow = headRow + 1;
                } else {
                    currentRow = bodyRow;
                }
            } else {
                if (modifBodyRow) {
                    currentRow = bodyRow;
                } else {
                    currentRow = 0;
                }
            }

        } catch (EncryptedDocumentException e) {
            throw new Exception("文件打开失败，密码错误！");
        } catch (OfficeXmlFileException e) {
            throw new Exception("文件格式错误，请另存为 Office 2003 及以下版本文件！");
        } catch (NotOLE2FileException e) {
            throw new Exception("文件格式错误，此文件不是一个合法的 Office 文件！");
        }
    }


    /**
     * 以 ArrayList<String> 格式取得当前行数据
     * @return ArrayList<String> 格式的当前数据
     * @throws Exception 可能是未打开文件，引用空的当前行数据
     */
    public ArrayList<String> getCurrentData() throws Exception{
        if (null == hssfRow) {
            throw new Exception("当前行数据为空，请检查是否已正确打开文件！");
        }

        ArrayList<String> list = new ArrayList<String>();
        // Gaps before the last cell come back as "" because getString(i) allows null cells.
        for (int i = 0; i < hssfRow.getLastCellNum(); i += 1) {
            list.add(getString(i));
        }

        return list;
    }

    /**
     * 以 ArrayList<String> 格式取得 Head 数据，在初始时会自动取出存入 headers 数组
     * @return ArrayList<String> 格式的 head 数据
     * @throws Exception 可能是未找到此 headRow 行或是 headRow 行为空抛出异常
     */
    public ArrayList<String> getHeadData() throws Exception {
        if (!existHead) {
            throw new Exception("无法取得头数据，此文件不包含头信息！");
        }
        if (null==headers || headers.length == 0) {
            throw new Exception("文件中第" + headRow + "行为头数据，但该行为空！");
        }


        ArrayList<String> list = new ArrayList<String>();
        for (int i=0; i<headers.length; i+=1) {
            list.add(headers[i]);
        }

        return list;
    }

    /**
     * 移到下一条数据
     * @return 是否存在下一条数据
     */
    public boolean next() throws Exception{
        if (null == hssfSheet) {
            init();
        }
        if (!hasNext()) {
            return false;
        }
        // Loads the row and then advances, so getCurrentRow returns one past the row just read.
        // Example: after the first next() with head 0, row 1 is loaded and getCurrentRow is 2. A
        // row not present in the sheet loads as null: getCurrentData then throws, and the getters
        // read its cells as empty.
        hssfRow = hssfSheet.getRow(currentRow);
        currentRow += 1;
        return true;
    }


    /**
     * 是否还有更多数据
     * @return 是否还有更多数据
     * @throws Exception 可能是未打开文件产生的异常
     */
    public boolean hasNext() throws Exception {
        if (null == hssfSheet) {
            init();
        }
        // Uses >= because totalRow is the last index. With totalRow 10 and currentRow starting at
        // 1, rows 1..10 give 10 data rows.
        if (totalRow >= currentRow) {
            return true;
        }
        return false;
    }


    /**
     * 根据 标题 取出 在表中 相应列的 索引，若未找到 将抛出异常
     * @param name headers[index] 的标题
     * @return index 索引
     * @throws ExcelException 未找到
     */
    private int getHeadIndex(String name) throws ExcelException {
        if (null != headers) {
            for (int i=0; i<headers.length; i+=1) {
                // Prefix match, and the first column that matches wins. "金额" finds a head "金额(元)",
                // and also an earlier head that starts with it.
                if (headers[i].indexOf(name) == 0) {  //从 0 开始匹配
                    return i;
                }
            }
        }

        throw new ExcelException("“" + name + "”字段未找到！");
    }

    /**
     * 取出对应列的 headName，若未找到 将返回 index+""  的字符串 
     * @param index 列索引
     * @return 返回头名称，若未找到 则取出 列 转成字符串返回
     */
    private String getHeadName(int index) throws ExcelException {
        if (null == headers || headers.length <= index) {
            // Used only for error messages. Without a head name, the column number is shown
            // instead.
            return index + "";
        }
        else {
            return headers[index];
        }
    }


    /**
     * 取出当前全部数据的行
     * @return 总行数
     */
    public int getTotalRow() {
        return totalRow;
    }


    /**
     * 取出当前行
     * @return 当前行
     */
    public int getCurrentRow() {
        return currentRow;
    }


    /**
     * 根据列索引取值，是否允许为 null 由 notNull 决定，若是数字类型或是其它类型被转成字符串类型的数字，则去除空白后转换成 int 类型
     * @param index 列索引
     * @param notNull 值是否不为空的标志符
     * @return int 类型的值
     */
    public int getInt(int index, boolean notNull) throws ExcelException {
        int ret = 0;
        HSSFCell cell = null == hssfRow ? null : hssfRow.getCell(index);

        String str;

        if (notNull && null == cell) {
            throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
        }

        if ( !notNull && null == cell) {

            return ret;
        }

        if (null != cell) {

            switch (cell.getCellType()) {
                case HSSFCell.CELL_TYPE_NUMERIC: {  //数字类型
                    // The cast truncates toward zero, so 3.9 gives 3 and -2.5 gives -2.
                    ret = (int)cell.getNumericCellValue();
                    break;
                }

                case HSSFCell.CELL_TYPE_STRING: {  //转换为字符串类型
                    str = cell.getStringCellValue();
                    try {
                        if ( StringUtil.isBlank(str) ) {
                            if (notNull) {
                                throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                            }
                            else {
                                return 0;
                            }
                        }

                        // Text is parsed as a double and then truncated, so "12.7" gives 12.
                        // Double.parseDouble ignores surrounding whitespace. Values beyond the int
                        // range are clamped by the cast.
                        ret = (int)(Double.parseDouble(str));
                        // Breaks out of the switch. The ExcelException above is not caught here,
                        // since only NumberFormatException is.
                        break;
                    } catch (NumberFormatException e) {
                        throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + str + "”不是整数类型！");
                    }

                }

                case HSSFCell.CELL_TYPE_FORMULA: {  //公式
                    // Changes the in-memory cell to a STRING holding the formula result, so later
                    // reads of this cell take the STRING branch.
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    str = cell.getStringCellValue();
                    try {
                        ret = (int)(Double.parseDouble(str));
                        break;
                    } catch (NumberFormatException e) {
                        throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + str + "”不是整数类型！");
                    }
                }

                case HSSFCell.CELL_TYPE_BLANK: {  //空值
                    if (notNull) {
                        throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                    }
                    ret = 0;
                    break;
                }

                case HSSFCell.CELL_TYPE_BOOLEAN: {   //boolean 类型
                    throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + cell.getBooleanCellValue() + "”不是整数类型！");
                }

                case HSSFCell.CELL_TYPE_ERROR: {  //错误类型
                    throw new ExcelException("“" + getHeadName(index) + "”CELL_TYPE_ERROR！" );
                }

                default: {  //未知类型
                    throw new ExcelException("“" + getHeadName(index) + "”未知类型！");
                }

            }

        }

        return ret;
    }

    /**
     * 根据列索引取 int 值，允许 null 值，若是数字类型或是其它类型被转成字符串类型的数字，则去除空白后转换成 int 类型
     * @param index 列索引
     * @return int 类型的值
     */
    public int getInt(int index) throws ExcelException {
        return getInt(index, false);
    }

    /**
     * 根据 headers 的 head名 取出对应的 int 值，是否允许为 null 自定义
     * @param name headers[index] 数组 的元素值
     * @param notNull 是否允许为 null 的标志符
     * @return int 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public int getInt(String name, boolean notNull) throws ExcelException {
        int index = getHeadIndex(name);
        return getInt(index, notNull);
    }

    /**
     * 根据 headers 的 head名 取出对应的 int 值，允许为 null
     * @param name headers[index] 数组 的元素值
     * @return int 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public int getInt(String name) throws ExcelException {
        int index = getHeadIndex(name);
        return getInt(index, false);
    }


    //以上为 整数 int 部分，以下为 双精度 double 部分,功能与上所述相同


    /**
     * 根据列索引取值，是否允许为 null 由 notNull 决定，若是数字类型或是其它类型被转成字符串类型的数字，则去除空白后转换成 double 类型
     * @param index 列索引
     * @param notNull 值是否不为空的标志符
     * @return double 类型的值
     */
    public double getDouble(int index, boolean notNull) throws ExcelException{
        double ret = 0;
        HSSFCell cell = null == hssfRow ? null : hssfRow.getCell(index);

        String str;

        if (notNull && null == cell) {
            throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
        }

        if ( !notNull && null == cell) {
            return ret;
        }


        if (null != cell) {
            switch (cell.getCellType()) {
                case HSSFCell.CELL_TYPE_NUMERIC: {
                    ret = cell.getNumericCellValue();
                    break;
                }

                case HSSFCell.CELL_TYPE_STRING: {
                    str = cell.getStringCellValue();
                    try {
                        if ( StringUtil.isBlank(str) ) {
                            if (notNull) {
                                throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                            }
                            else {
                                return 0;
                            }
                        }

                        ret = Double.parseDouble(str);
                        break;
                    } catch (NumberFormatException e) {
                        throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + str + "”不是数字类型！");
                    }
                }


                case HSSFCell.CELL_TYPE_FORMULA: {
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    str = cell.getStringCellValue();
                    try {
                        ret = Double.parseDouble(str);
                        break;
                    } catch (NumberFormatException e) {
                        throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + str + "”不是数字类型！");
                    }
                }

                case HSSFCell.CELL_TYPE_BLANK: {
                    if (notNull) {
                        throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                    }
                    ret = 0;
                    break;
                }

                case HSSFCell.CELL_TYPE_BOOLEAN: {
                    throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + cell.getBooleanCellValue() + "”不是数字类型！");
                }

                case HSSFCell.CELL_TYPE_ERROR: {
                    throw new ExcelException("“" + getHeadName(index) + "”CELL_TYPE_ERROR！" );
                }

                default: {
                    throw new ExcelException("“" + getHeadName(index) + "”未知类型！");
                }

            }



        }

        return ret;


    }

    /**
     * 根据 headers 的 head名 取出对应的 double 值，是否允许为 null 自定义
     * @param name headers[index] 数组 的元素值
     * @param notNull 是否允许为 null 的标志符
     * @return double 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public double getDouble(String name, boolean notNull) throws ExcelException {
        int index = getHeadIndex(name);
        return getDouble(index, notNull);
    }

    /**
     * 根据列索引取 double 值，允许 null 值，若是数字类型或是其它类型被转成字符串类型的数字，则去除空白后转换成 double 类型
     * @param index 列索引
     * @return double 类型的值
     */
    public double getDouble(int index) throws ExcelException {
        return getDouble(index, false);
    }

    /**
     * 根据 headers 的 head名 取出对应的 double 值，允许为 null
     * @param name headers[index] 数组 的元素值
     * @return double 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public double getDouble(String name) throws ExcelException {
        int index = getHeadIndex(name);
        return getDouble(index, false);
    }

    //以上为 双精度 double 部分，以下为 String 部分


    /**
     * 根据 列索引 取出对应的 String 值
     * @param index 列索引
     * @return String 类型的值
     */
    public String getString(int index) throws ExcelException {
        return getString(index, false);
    }


    /**
     * 根据 列索引 取出 String 类型的值，可自定义是否允许 null 值
     * @param index 列索引
     * @param notNull 是否允许 null 值
     * @return String 类型的值
     */
    public String getString(int index, boolean notNull) throws ExcelException {
        // Numeric, string and blank cells return from inside the switch. Formula and boolean cells
        // fall through to the common conversion after it.
        String str = "";
        HSSFCell cell = null == hssfRow ? null : hssfRow.getCell(index);

        if (notNull && null == cell) {
            throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
        }

        if ( !notNull && null == cell) {
            return "";
        }


        if (null != cell) {


            switch (cell.getCellType()) {

                case HSSFCell.CELL_TYPE_NUMERIC: {  //数字类型
                    // Only numbers shown with a date format become dates here. Any other number is
                    // turned into text.
                    if (HSSFDateUtil.isCellDateFormatted(cell)) {  //可直接转
                        str = StringUtil.parseToString( DateUtil.getJavaDate(cell.getNumericCellValue()) );
                        return str;
                    }
                    // This changes the cell to STRING in the workbook, so a later getInt or
                    // getDouble on the same cell parses the text instead of reading the number.
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    str = cell.getStringCellValue();
                    if (notNull && StringUtil.isBlank(str)) {
                        throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                    }

                    return str;
                }

                case HSSFCell.CELL_TYPE_STRING: {  //字符串类型
                    // Only text cells are trimmed. Numeric and formula results are returned as
                    // converted.
                    str = (cell.getStringCellValue()).trim();

                    if (notNull && StringUtil.isBlank(str)) {
                        throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                    }

                    return str;
                }

                case HSSFCell.CELL_TYPE_FORMULA: {  //公式，在 switch 之后转成字符串
                    break;
                }

                case HSSFCell.CELL_TYPE_BLANK: {  //空值
                    str = "";
                    if (notNull && StringUtil.isBlank(str)) {
                        throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                    }

                    return str;
                }

                case HSSFCell.CELL_TYPE_BOOLEAN: {  //boolean
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    str = cell.getStringCellValue();

                    break;
                }

                case HSSFCell.CELL_TYPE_ERROR: {  //错误
                    throw new ExcelException("“" + getHeadName(index) + "”CELL_TYPE_ERROR！" );
                }

                default: {  //未知类型
                    throw new ExcelException("“" + getHeadName(index) + "”未知类型！");
                }

            }


            // Formula cells become the text of their result here. A boolean cell is already text
            // at this point.
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            str = cell.getStringCellValue();
            if (notNull && StringUtil.isBlank(str)) {
                throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
            }

        }

        return str;
    }

    /**
     * 根据 headers 的 head名 取出对应的 String 值，是为允许为 null
     * @param name headers[index] 数组 的元素值
     * @return String 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public String getString(String name) throws ExcelException {
        int index = getHeadIndex(name);
        return getString(index, false);
    }


    /**
     * 根据 headers 的 head名 取出对应的 String 值，是否允许为 null 自定义
     * @param name headers[index] 数组 的元素值
     * @param notNull 是否允许为 null 的标志符
     * @return String 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public String getString(String name, boolean notNull) throws ExcelException {
        int index = getHeadIndex(name);
        return getString(index, notNull);
    }


    /**
     * 根据 headers 的 head名 取出对应的 Date 值，是否允许为 null 自定义
     * @param name headers[index] 数组 的元素值
     * @param notNull 是否允许为 null 的标志符
     * @return Date 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public Date getDateTime(String name, boolean notNull) throws ExcelException {
        int index = getHeadIndex(name);
        return getDateTime(index, notNull);
    }

    /**
     * 根据 headers 的 head名 取出对应的 Date 值，允许 null 值
     * @param name headers[index] 数组 的元素值
     * @return Date 类型的值
     * @throws Exception 可能是 name 在 headers 中未找到异常
     */
    public Date getDateTime(String name) throws ExcelException {
        int index = getHeadIndex(name);
        return getDateTime(index, false);
    }

    /**
     * 根据列索引取值，是否允许为 null 由 notNull 决定，若是数字类型或是其它类型被转成字符串类型的日期，则转换成 Date 类型
     * @param index 列索引
     * @param notNull 值是否不为空的标志符
     * @return Date 类型的值
     */
    public Date getDateTime(int index, boolean notNull) throws ExcelException {
        HSSFCell cell = null == hssfRow ? null : hssfRow.getCell(index);
        Date ret = null;

        if (notNull && null == cell) {
            throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
        }

        if ( !notNull && null == cell) {
            return ret;
        }


        if (null != cell) {
            switch (cell.getCellType()) {
                case HSSFCell.CELL_TYPE_NUMERIC: {
                    // Every number is taken as a date serial, whatever its display format.
                    ret = DateUtil.getJavaDate(cell.getNumericCellValue());
                    break;
                }

                case HSSFCell.CELL_TYPE_STRING: {
                    try {
                        String str = (cell.getStringCellValue()).trim();
                        if ( StringUtil.isBlank(str) ) {
                            if (notNull) {
                                throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                            }
                            else {
                                return null;
                            }
                        }

                        ret = StringUtil.parseToDate(str);
                        break;

                    } catch (RunException e) {
                        throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + cell.getStringCellValue() + "”不是日期时间类型！");
                    }
                }


                case HSSFCell.CELL_TYPE_FORMULA: {
                    // Like the other getters, this changes the formula cell to STRING before
                    // parsing its text as a date.
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);

                    try {
                        ret = StringUtil.parseToDate( cell.getStringCellValue() );
                        break;
                    } catch (RunException e) {
                        throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + cell.getStringCellValue() + "”不是日期时间类型！");
                    }
                }

                case HSSFCell.CELL_TYPE_BLANK: {
                    if (notNull) {
                        throw new ExcelException("“" + getHeadName(index) + "”不能为空！");
                    }
                    ret = null;
                    break;
                }

                case HSSFCell.CELL_TYPE_BOOLEAN: {
                    throw new ExcelException("“" + getHeadName(index) + "”格式错误，“" + cell.getBooleanCellValue() + "”不是日期时间类型！");
                }

                case HSSFCell.CELL_TYPE_ERROR: {
                    throw new ExcelException("“" + getHeadName(index) + "”CELL_TYPE_ERROR！" );
                }

                default: {
                    throw new ExcelException("“" + getHeadName(index) + "”未知类型！");
                }

            }

        }

        return ret;
    }

    /**
     * 根据列索引取值，值允许为 空，若是数字类型或是其它类型被转成字符串类型的数字，则去除空白后转换成 Date 类型
     * @param index 列索引
     * @return Date 类型的值
     */
    public Date getDateTime(int index) throws ExcelException {
        return getDateTime(index, false);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ExcelRead{");
        sb.append("sheet=").append(sheet);
        sb.append(", existHead=").append(existHead);
        sb.append(", headRow=").append(headRow);
        sb.append(", bodyRow=").append(bodyRow);
        sb.append(", totalRow=").append(totalRow);
        sb.append(", currentRow=").append(currentRow);
        sb.append(", headers=").append(Arrays.toString(headers));
        sb.append('}');
        return sb.toString();
    }
}
