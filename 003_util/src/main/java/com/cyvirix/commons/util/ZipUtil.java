/*
 * Extracts a zip archive into a directory with the Ant compress Unzip task. It first checks that
 * the archive is a file and that the target directory exists or can be created.
 */
package com.cyvirix.commons.util;

import com.cyvirix.commons.util.exception.RunException;

import java.io.File;
import java.io.IOException;

import org.apache.ant.compress.taskdefs.Unzip;

/**
 * Zip压缩文件工具类<br>
 * <br>
 */
public class ZipUtil {

    /**
     * 解压到指定路径.
     * @param zipFileName zip压缩文件绝对路径
     * @param destPath 解压到的目录路径
     * @throws RunException
     */
    public void Unzip(String zipFileName, String destPath) throws RunException {
        FileUtil fileUtil = new FileUtil();
        if (!fileUtil.isFile(zipFileName)) {
            throw new RunException("zip压缩文件 “" + zipFileName + "” 未找到 ");
        }
        // A failure here is ignored because the isDirectory check below reports it, including a
        // target that already exists as a file.
        try {
            fileUtil.mkdirs(destPath);
        } catch (IOException e) {
        }
        if (!fileUtil.isDirectory(destPath)) {
            throw new RunException("目标目录创建失败 “" + destPath + "” ");
        }

        Unzip unzipper = new Unzip();
        unzipper.setSrc(new File(zipFileName));
        unzipper.setDest(new File(destPath));
        unzipper.execute();
    }
}
