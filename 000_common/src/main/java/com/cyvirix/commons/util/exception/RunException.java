/*
 * Unchecked exception that needs no throws clause and may carry a message.
 */
package com.cyvirix.commons.util.exception;

/**
 * 运行异常
 */
public class RunException extends RuntimeException {
    public RunException() {
    }

    public RunException(final String message) {
        super(message);
    }
}
