/*
 * Stand-in for the XMind core library (no registry serves it): only the members that
 * cyvirix commons calls, writing and reading real .xmind files in the XMind 8 layout.
 */
package org.xmind.core;

import java.io.IOException;
import java.io.InputStream;

public interface IManifest {

    /** The entry at that path in the workbook, or null. */
    IFileEntry getFileEntry(String path);

    /** Copies the file into the workbook as attachments/&lt;new id&gt;.&lt;extension&gt;. */
    IFileEntry createAttachmentFromFilePath(String path) throws IOException;

    /** Copies the stream into the workbook as attachments/&lt;new id&gt;, with sourceName's extension. */
    IFileEntry createAttachmentFromStream(InputStream stream, String sourceName) throws IOException;
}
