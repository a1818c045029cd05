package com.cyvirix.commons.util.excel.exception;

/**
 * Excel 异常
 */
public class ExcelException extends Exception {
    /**
     * Checked, so callers must handle or declare it.
     */
    public ExcelException() {
    }

    public ExcelException(final String message) {
        super(message);
    }
}
