/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core.io;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the entries of a workbook in memory, by their path in the archive. */
public class ByteArrayStorage {

    private final Map<String, byte[]> entries = new LinkedHashMap<>();

    public Map<String, byte[]> getEntries() {
        return entries;
    }
}
