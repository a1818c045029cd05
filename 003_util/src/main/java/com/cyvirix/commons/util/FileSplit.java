/*
 * Splits one file into numbered parts, either by a count of text lines or by a count of bytes.
 * Both methods read the source once from start to end. Each part is opened only when the first
 * piece of data for it arrives, and is closed when full, so a source whose length is an exact
 * multiple gives no empty trailing part. Part names come from FileUtil.createNewNname, which puts
 * "_1", "_2" and so on before the last extension, so dir/data.txt gives dir/data_1.txt.
 */
package com.cyvirix.commons.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 拆分文件<br>
 * <br>
 */
public class FileSplit {

    private static final Logger LOGGER = LoggerFactory.getLogger(FileSplit.class);


    /**
     * 按照行数拆分文件.
     * @param fileName 待拆分的文件.
     * @param fileRows 拆分出来的文件的行数，除最后一个文件.
     * @return 操作结果.
     * @throws IOException
     */
    public boolean byRow(String fileName, long fileRows) throws IOException {
        // A zero limit is refused because the row counter is incremented before it is compared, so
        // it starts at 1 and would never equal 0.
        if (0 == fileRows) {
            throw new IllegalArgumentException("参数错误 fileRows 不能为 0！");
        }
        File file = new File(fileName);
        if (!file.isFile()) {
            throw new IOException("未找到待拆分的文件！" + fileName);
        }
        FileUtil fileUtil = new FileUtil();
        BufferedReader bufReader = null;
        BufferedWriter part = null;
        try {
            // The reader and the part writers use the platform default charset. readLine drops
            // each line ending, so every line, the last included, is rewritten ending in "\n".
            bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
            // 拆分文件命名为 原文件名_序号.扩展名，序号从 1 开始，与原文件在同一目录
            long fileNo = 0;
            long rows = 0;
            String line;
            while ((line = bufReader.readLine()) != null) {
                // 有内容时才创建新文件，行数正好整除时不会产生空文件
                if (null == part) {
                    part = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(fileUtil.createNewNname(fileName, "_" + (++fileNo)))));
                }
                part.write(line + "\n");
                // With 10 lines and fileRows 4, parts _1 and _2 get 4 lines each and _3 gets 2.
                // With 8 lines only _1 and _2 are made, since _3 would be opened only by a ninth
                // line.
                if (++rows == fileRows) {
                    part.close();
                    // Setting part to null makes the next line open a new file, and keeps the
                    // finally block from closing this part a second time.
                    part = null;
                    rows = 0;
                }
            }

            LOGGER.info("dddd");
        } finally {
            // Closes the part still open and flushes its buffered lines, also when reading or
            // writing failed.
            if (null != part) {
                part.close();
            }
            if (null != bufReader) {
                bufReader.close();
            }
        }
        return true;
    }

    /**
     * 按照文件大小拆分文件.
     * @param fileName 待拆分的文件.
     * @param toDir 拆分后存放的文件的目录路径.
     * @param size 拆分出来的文件的大小，除最后一个文件.
     * @return 操作结果
     * @throws IOException
     */
    public boolean bySize(String fileName, String toDir, long size) throws IOException {
        if (0 == size) {
            throw new IllegalArgumentException("参数错误 size 不能为 0！");
        }
        FileUtil fileUtil = new FileUtil();
        if (!fileUtil.isFile(fileName)) {
            throw new IOException("未找到待拆分的文件！" + fileName);
        }
        // An existing path that is not a directory is refused. A missing one is created with its
        // parents, and mkdirs throws if that fails.
        if (fileUtil.fileOrDirExists(toDir)) {
            if (!fileUtil.isDirectory(toDir)) {
                throw new IOException("未找到目标路径！" + toDir);
            }
        } else {
            fileUtil.mkdirs(toDir);
        }

        // 拆分文件命名为 toDir/原文件名_序号.扩展名，序号从 1 开始
        String partName = toDir + "/" + new File(fileName).getName();
        byte[] buffer = new byte[8192];
        long fileNo = 0;
        long left = 0;  // 当前拆分文件还能写入的字节数
        OutputStream part = null;
        // The stream is opened before the try, so if opening fails there is nothing to close.
        InputStream in = new FileInputStream(fileName);
        try {
            int len;
            // Each read asks for at most the bytes left in the current part (or size when none is
            // open), capped at the 8192-byte buffer, so no read spans two parts and the int cast
            // stays in range. With size 10000 the reads take 8192 and then 1808 bytes, left
            // reaches 0, and the next read opens part _2.
            while ((len = in.read(buffer, 0, (int) Math.min(buffer.length, 0 == left ? size : left))) > 0) {
                // 有内容时才创建新文件，大小正好整除时不会产生空文件
                if (0 == left) {
                    if (null != part) {
                        part.close();
                    }
                    part = new FileOutputStream(fileUtil.createNewNname(partName, "_" + (++fileNo)));
                    left = size;
                }
                part.write(buffer, 0, len);
                left -= len;
            }
        } finally {
            if (null != part) {
                part.close();
            }
            in.close();
        }
        return true;
    }



    public static void main(String[] args) throws IOException {
        LOGGER.error("fdfddddd");

        // Runs bySize with a part size of 1, so each byte of the input goes to its own part file.
        new FileSplit().bySize("c:\\1\\1.txt", "C:\\1\\1", 1);
    }
}
