package com.cyvirix.commons.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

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
        // Only zero is rejected here; any other value, including a negative one, passes this
        // check.
        if (0 == fileRows) {
            throw new IllegalArgumentException("参数错误 fileRows 不能为 0！");
        }
        File file = new File(fileName);
        // isFile() is false both for a missing path and for a directory, so either case reports
        // the file as not found.
        if (!file.isFile()) {
            throw new IOException("未找到待拆分的文件！" + fileName);
        }
        FileUtil fileUtil = new FileUtil();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));

            LOGGER.info("dddd");
        } finally {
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
        // An existing path that is not a directory is refused. A missing one is created together
        // with any missing parent directories.
        if (fileUtil.fileOrDirExists(toDir)) {
            if (!fileUtil.isDirectory(toDir)) {
                throw new IOException("未找到目标路径！" + toDir);
            }
        } else {
            fileUtil.mkdirs(toDir);
        }

        return true;
    }



    public static void main(String[] args) throws IOException {
        LOGGER.error("fdfddddd");

        new FileSplit().bySize("c:\\1\\1.txt", "C:\\1\\1", 1);
    }
}
