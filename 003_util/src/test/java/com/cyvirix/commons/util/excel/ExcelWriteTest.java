/*
 * Writes an .xls workbook in memory with ExcelWrite and parses the bytes with POI's HSSF classes
 * to check where heads, body rows and comments landed. The first test uses a head row offset,
 * sparse head indices and one head with options, then checks that misuse is rejected. The second
 * shows where body rows and the comment go when a head row is set but no head is added.
 */
package com.cyvirix.commons.util.excel;

import static org.junit.Assert.*;

import com.cyvirix.commons.util.excel.exception.ExcelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ExcelWriteTest {

    /**
     * Width is in POI's column width unit of 1/256 of a character, so 15 * 256 is fifteen
     * characters.
     */
    private static Head head(int index, String name, String[] options) {
        Head head = new Head();
        head.setIndex(index);
        head.setName(name);
        head.setWidth(15 * 256);
        head.setOptions(options);
        return head;
    }

    @Test
    public void writeWithHeadRow() throws Exception {
        ExcelWrite write = new ExcelWrite();
        // Head row 2 leaves rows 0 and 1 empty; row 0 is asserted to be absent.
        write.setHeadRow(2);
        write.addHead(head(0, "name", null));
        // Only this head has options, so the sheet ends up with exactly one data validation.
        write.addHead(head(2, "role", new String[] {"admin", "user"}));
        // Body rows follow the head row: ann goes to row 3 and bob to row 4.
        write.addBody(new String[] {"ann", "", "admin"});
        write.addBody(new String[] {"bob"});
        // The comment goes on bob's row in column 3, after the widest row, not right after bob's
        // single cell.
        write.addCommentCurrentRow("check");
        // Five rows in all: two blank rows, the head row and two body rows.
        assertEquals(5, write.getTotalRow());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write.write(out);

        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertNull(sheet.getRow(0));
        assertEquals("name", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("role", sheet.getRow(2).getCell(2).getStringCellValue());
        assertEquals(15 * 256, sheet.getColumnWidth(2));
        assertEquals("admin", sheet.getRow(3).getCell(2).getStringCellValue());
        assertEquals("bob", sheet.getRow(4).getCell(0).getStringCellValue());
        assertEquals("check", sheet.getRow(4).getCell(3).getStringCellValue());
        assertEquals(1, sheet.getDataValidations().size());

        try {
            // Moving the head row after heads and body rows were added is refused with an
            // ExcelException.
            write.setHeadRow(3);
            fail();
        } catch (ExcelException expected) {
        }
        try {
            // Reusing column index 0 is refused, and the message names both the column and the
            // head already there.
            write.addHead(head(0, "again", null));
            fail();
        } catch (ExcelException e) {
            assertEquals("第“0”列已经设置为“name”，不能重复设置！", e.getMessage());
        }
    }

    @Test
    public void commentWithHeadRowAndNoHead() throws Exception {
        ExcelWrite write = new ExcelWrite();
        // With a head row set but no head added, the first body row takes row 2 itself, and the
        // comment for the second row lands in column 1 of row 3.
        write.setHeadRow(2);
        write.addBody(new String[] {"ann"});
        write.addBody(new String[] {"bob"});
        write.addCommentCurrentRow("check");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write.write(out);

        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
        assertEquals("ann", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("check", sheet.getRow(3).getCell(1).getStringCellValue());
    }
}
