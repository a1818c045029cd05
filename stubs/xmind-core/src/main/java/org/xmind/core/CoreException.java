/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

public class CoreException extends Exception {

    public CoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
