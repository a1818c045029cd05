/*
 * Round-trips spreadsheets between ExcelWrite and ExcelRead and checks the typed getters and error
 * messages of ExcelRead. The error helper runs a lambda and returns the exception message, or null
 * if nothing was thrown, so a failure is checked by comparing its text. One test writes two sheets
 * and reads one back by index, and another writes a comment under a head row offset with no head.
 * The typed test builds a workbook directly with POI so it controls every cell: a title row above
 * the head, a gap row, then one body row of numbers, padded text and dates. It ends with an empty
 * workbook and a non-.xls zip to check how the first next fails.
 */
package com.cyvirix.commons.util.excel;

import static org.junit.Assert.*;

import com.cyvirix.commons.util.StringUtil;
import com.cyvirix.commons.util.excel.exception.ExcelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Width 0 is passed where the column width is not checked.
     */
    private static Head head(int index, String name, int width, String[] options, boolean wrapText) {
        Head head = new Head();
        head.setIndex(index);
        head.setName(name);
        head.setWidth(width);
        head.setOptions(options);
        head.setWrapText(wrapText);
        return head;
    }

    private static ExcelRead reader(byte[] bytes) {
        return new ExcelRead(new ByteArrayInputStream(bytes));
    }

    /**
     * Unlike Runnable, run may throw checked exceptions, so calls such as next can be passed as
     * lambdas or method references.
     */
    private interface Call {
        void run() throws Exception;
    }

    private static String error(Call call) {
        try {
            call.run();
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void writeSheetsAndReadBack() throws Exception {
        // The constructor argument names the first sheet, which is later looked up as users.
        ExcelWrite write = new ExcelWrite("users");
        write.addHead(head(0, "name", 20 * 256, null, false));
        // This head has both options and wrap text; the wrap style is checked on body cell row 1,
        // column 1.
        write.addHead(head(1, "role", 0, new String[] {"admin", "user"}, true));
        write.addBody(new String[] {"ann", "admin"});
        write.addBody(new String[] {"bob", "user"});
        // The comment belongs to bob's row, the last body row of users.
        write.addCommentCurrentRow("new");
        // After createSheet, the following addHead and addBody calls go to the new items sheet.
        write.createSheet("items");
        write.addHead(head(0, "item", 0, null, false));
        write.addBody(new String[] {"pen"});
        File file = tmp.newFile("out.xls");
        try (OutputStream os = new FileOutputStream(file)) {
            write.write(os);
        }

        HSSFWorkbook workbook;
        try (InputStream in = new FileInputStream(file)) {
            workbook = new HSSFWorkbook(in);
        }
        HSSFSheet users = workbook.getSheet("users");
        assertEquals(20 * 256, users.getColumnWidth(0));
        // One validation from the role options; the name column has none.
        assertEquals(1, users.getDataValidations().size());
        assertTrue(users.getRow(1).getCell(1).getCellStyle().getWrapText());
        assertNotNull(workbook.getSheet("items"));

        ExcelRead read = new ExcelRead(new FileInputStream(file));
        // setSheet takes a sheet index, so the index is looked up by name from the POI workbook.
        read.setSheet(workbook.getSheetIndex("users"));
        // The first next consumes the head row as well, so head data and the first body row are
        // both ready after it.
        assertTrue(read.next());
        assertEquals(Arrays.asList("name", "role"), read.getHeadData());
        assertEquals(Arrays.asList("ann", "admin"), read.getCurrentData());
        assertTrue(read.next());
        // The comment reads back as an extra third value on bob's row.
        assertEquals(Arrays.asList("bob", "user", "new"), read.getCurrentData());
        assertFalse(read.next());
    }

    @Test
    public void commentWithHeadRowAndNoHead() throws Exception {
        ExcelWrite write = new ExcelWrite("notes");
        write.setHeadRow(2);
        write.addBody(new String[] {"ann"});
        write.addCommentCurrentRow("check");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        write.write(bytes);

        ExcelRead read = reader(bytes.toByteArray());
        // The file has no head row, so the reader is told not to expect one and to start at row 2,
        // where ann was written.
        read.setExistHead(false);
        read.setBodyRow(2);
        assertTrue(read.next());
        // The comment follows ann's single cell as a second value.
        assertEquals(Arrays.asList("ann", "check"), read.getCurrentData());
    }

    @Test
    public void readTypedValues() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        // Row 0 holds a title above the head, so the reader is pointed at head row 1 and body row
        // 3, leaving row 2 unused.
        sheet.createRow(0).createCell(0).setCellValue("title above the head");
        HSSFRow head = sheet.createRow(1);
        // The price head carries a parenthesised unit, yet it is found under the name price alone.
        String[] names = {"count", "price(元)", "name", "date", "when", "empty"};
        for (int i = 0; i < names.length; i++) {
            head.createCell(i).setCellValue(names[i]);
        }
        HSSFRow row = sheet.createRow(3);
        // 3.9 is read by getInt as 3, so the fraction is dropped rather than rounded.
        row.createCell(0).setCellValue(3.9);
        // Numeric text with spaces: getInt gives 12 and getDouble 12.5.
        row.createCell(1).setCellValue(" 12.5 ");
        // getString trims this to pen, but the integer error message quotes the untrimmed text.
        row.createCell(2).setCellValue("  pen ");
        // A real date cell with a date-time format; getString renders it as yyyy-MM-dd HH:mm:ss
        // text.
        HSSFCell date = row.createCell(3);
        date.setCellValue(StringUtil.parseToDate("2024-05-06 07:08:09"));
        HSSFCellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
        date.setCellStyle(dateStyle);
        // Date-only text: getDateTime called with true reads it as midnight of that day.
        row.createCell(4).setCellValue("2024-05-06");
        row.createCell(5).setCellValue("abc");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        workbook.write(bytes);

        ExcelRead read = reader(bytes.toByteArray());
        read.setHeadRow(1);
        read.setBodyRow(3);
        assertTrue(read.next());
        assertEquals(3, read.getInt(0));
        assertEquals(12, read.getInt("price"));
        assertEquals(12.5, read.getDouble("price"), 0.0001);
        assertEquals("pen", read.getString("name"));
        assertEquals("2024-05-06 07:08:09", read.getString(3));
        assertEquals(StringUtil.parseToDate("2024-05-06 07:08:09"), read.getDateTime("date"));
        assertEquals(StringUtil.parseToDate("2024-05-06 00:00:00"), read.getDateTime("when", true));
        // Index 6 is past the last of the six columns: getInt gives 0, getDateTime null, and
        // getString with true fails with a not-empty message.
        assertEquals(0, read.getInt(6));
        assertNull(read.getDateTime(6));
        assertEquals("“6”不能为空！", error(() -> read.getString(6, true)));
        assertEquals("“name”格式错误，“  pen ”不是整数类型！", error(() -> read.getInt("name")));
        assertEquals("“empty”格式错误，“abc”不是日期时间类型！", error(() -> read.getDateTime("empty")));
        // An unknown head name fails with a not-found message rather than returning a default.
        assertEquals("“nothing”字段未找到！", error(() -> read.getDouble("nothing")));
        // The sheet has one body row, so a second next is false.
        assertFalse(read.next());

        ByteArrayOutputStream empty = new ByteArrayOutputStream();
        HSSFWorkbook emptyBook = new HSSFWorkbook();
        emptyBook.createSheet();
        emptyBook.write(empty);
        // A workbook with one empty sheet fails on the first next with a file-empty message.
        assertEquals("文件为空，请检查！", error(reader(empty.toByteArray())::next));

        ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
        // A zip holding a [Content_Types].xml entry, the layout of an Office Open XML package,
        // must be rejected on the first next with a message asking for the older .xls format.
        try (ZipOutputStream zip = new ZipOutputStream(xlsx)) {
            zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
            zip.write("<Types/>".getBytes("UTF-8"));
        }
        assertEquals("文件格式错误，请另存为 Office 2003 及以下版本文件！", error(reader(xlsx.toByteArray())::next));
    }
}
