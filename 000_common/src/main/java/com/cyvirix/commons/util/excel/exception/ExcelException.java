/*
 * Checked exception for spreadsheet errors, with or without a message.
 */
package com.cyvirix.commons.util.excel.exception;

/**
 * Excel 异常（受检异常，调用方须处理或声明）
 */
public class ExcelException extends Exception {
    public ExcelException() {
    }

    public ExcelException(final String message) {
        super(message);
    }
}
