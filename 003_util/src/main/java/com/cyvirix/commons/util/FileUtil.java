package com.cyvirix.commons.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * 文件处理.<br>
 * <br>
 */
public class FileUtil {


    /**
     * @param pathname String
     * @return 判断给定的路径是否为文件
     */
    public boolean isFile(String pathname) {
        // The path is not resolved or normalized; a relative name is checked against the working
        // directory.
        File file = new File(pathname);
        return file.isFile();
    }

    /**
     * @param pathname String
     * @return 判断给定的路径是否为目录
     */
    public boolean isDirectory(String pathname) {
        File file = new File(pathname);
        return file.isDirectory();
    }

    /**
     * @param pathname String
     * @return 判断给定的路径是一个存在的文件或目录
     */
    public boolean fileOrDirExists(String pathname) {
        File file = new File(pathname);
        return file.exists();
    }

    /**
     * @param pathname 文件或目录路径.
     * @return 删除文件或空目录.
     * @throws IOException 指定删除的路径非空！.
     */
    public boolean delete(String pathname) throws IOException {
        File file = new File(pathname);
        if (file.exists()) {
            // Only a plain file or an empty directory is removed. A non-empty directory raises
            // IOException, and nothing inside it is touched.
            // A directory that cannot be listed is left to file.delete(), which fails on it unless it
            // is empty.
            if (file.isDirectory() && null != file.listFiles() && file.listFiles().length != 0) {
                throw new IOException("指定删除的路径非空！" + pathname);
            } else {
                if (file.delete()) {
                    return true;
                } else {
                    throw new IOException("指定删除的文件或路径失败！" + pathname);
                }
            }
        }

        // A path that does not exist counts as already deleted and returns true.
        return true;
    }

    /**
     * @param pathname 待删除的多级目录.
     * @return 删除目录及其包含的全部文件或目录.如果是文件则直接删除
     */
    public boolean deleteTree(String pathname) {
        File file = new File(pathname);
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                // listFiles() gives null when the directory cannot be read; its children are then
                // skipped like any other failure.
                if (null == fileList) {
                    fileList = new File[0];
                }
                // Children go before their parent because File.delete() only removes empty
                // directories. Failures on a child are not reported here; they show up only as
                // false from the final delete below.
                for (File oneFile : fileList) {
                    if (oneFile.isDirectory()) {
                        try {
                            deleteTree(oneFile.getCanonicalPath());
                        } catch (IOException e) {
                        }
                    } else {
                        oneFile.delete();
                    }
                }
            }
            // Returns false when anything inside could not be removed, since the directory is then
            // still non-empty.
            return file.delete();
        }

        return true;
    }

    /**
     * 创建目录.
     * @param pathname 待创建的多级目录.
     * @return 创建一个目录，它的路径名由此抽象路径名指定，包括任何必需但不存在的父目录。
     * @throws IOException 创建指定目录失败.
     */
    public boolean mkdirs(String pathname) throws IOException {
        File file = new File(pathname);
        // The result of mkdirs() is ignored and success is judged by existence afterwards. A
        // directory that already existed returns true, and so does a plain file already at that
        // path.
        file.mkdirs();

        if (file.exists()) {
            return true;
        } else {
            throw new IOException("创建指定目录失败！" + pathname);
        }
    }

    /**
     * 遍历目录，获取目录中的所有文件（不包含目录）.
     * @param pathname 文件或目录路径
     * @return 文件路径列表
     */
    public Vector<String> list(String pathname) {
        Vector<String> fileList = new Vector<String>();
        File file = new File(pathname);
        // A missing path or a plain file yields an empty list rather than an error.
        if (file.exists() && file.isDirectory()) {
            list(file, fileList, false);
        }
        return fileList;
    }

    /**
     * 遍历目录，获取目录及子目录中的所有文件（不包含目录）.
     * @param pathname 文件或目录路径
     * @return 文件路径列表
     */
    public Vector<String> listAll(String pathname) {
        Vector<String> fileList = new Vector<String>();
        File file = new File(pathname);
        if (file.exists() && file.isDirectory()) {
            list(file, fileList, true);
        }
        return fileList;
    }

    /**
     * 遍历目录及子目录.
     * @param file
     * @param fileList
     * @param subdir 是否包含子目录
     * @return 获取目录中的所有文件（不包含目录）
     */
    private Vector<String> list(File file, Vector<String> fileList, boolean subdir) {
        File[] files = file.listFiles();
        // listFiles() gives null when the directory cannot be read; such a directory then adds
        // nothing.
        if (null == files) {
            return fileList;
        }
        for (File oneFile : files) {
            if (!oneFile.isDirectory()) {
                try {
                    // A file whose canonical path cannot be resolved is left out without notice.
                    fileList.add(oneFile.getCanonicalPath());
                } catch (IOException e) {
                }
            }
        }

        // All files of a directory are added before descending. Each directory's own files
        // therefore come before those of its subdirectories.
        for (File oneFile : files) {
            if (oneFile.isDirectory() && subdir) {
                list(oneFile, fileList, subdir);
            }
        }

        return fileList;
    }

    /**
     * 遍历目录，获取目录中的文件或目录.
     * @param pathname 文件或目录路径
     * @return
     */
    public Vector<File> listFiles(String pathname) {
        Vector<File> fileList = new Vector<File>();
        File file = new File(pathname);
        if (file.exists() && file.isDirectory()) {
            listFiles(file, fileList, false);
        }
        return fileList;
    }

    /**
     * 遍历目录及子目录，获取目录及子目录中的文件或目录.
     * @param pathname 文件或目录路径
     * @return
     */
    public Vector<File> listFilesAll(String pathname) {
        Vector<File> fileList = new Vector<File>();
        File file = new File(pathname);
        if (file.exists() && file.isDirectory()) {
            listFiles(file, fileList, true);
        }
        return fileList;
    }

    /**
     * @param file
     * @param fileList
     * @param subdir 是否包含子目录
     * @return 遍历目录，获取目录及子目录中的文件或目录.
     */
    private Vector<File> listFiles(File file, Vector<File> fileList, boolean subdir) {
        File[] files = file.listFiles();
        if (null == files) {
            return fileList;
        }

        for (File oneFile : files) {
            if (!oneFile.isDirectory()) {
                fileList.add(oneFile);
            }
        }

        for (File oneFile : files) {
            // Directories are listed even when subdir is false. With subdir, each directory
            // appears just before its own contents.
            if (oneFile.isDirectory()) {
                fileList.add(oneFile);
                if (subdir) {
                    listFiles(oneFile, fileList, subdir);
                }
            }
        }

        return fileList;
    }

    /**
     * 插入字符产生新的文件名，在文件名后缀（原文件名中最后一个‘.’）之前.如果不存在后缀则在文件名之后追加insertStr.
     * 例如：pathname：/usr/test/test.xls，传入参数“abc”，返回 /usr/test/testabc.xls
     * @param pathname 文件或目录路径
     * @param insertStr 插入的字符
     * @return
     */
    public String createNewNname(String pathname, String insertStr) {
        // Backslashes become '/' and runs of slashes collapse, so the result always uses '/'. For
        // example, "C:\a\\b.txt" becomes "C:/a/b.txt".
        pathname = pathname.replace("\\", "/");
        pathname = pathname.replaceAll("/{2,}", "/");
        String dir = "";
        String fileName = "";
        int lastSeparatorIndex = pathname.lastIndexOf("/");
        if (-1 == lastSeparatorIndex) {
            fileName = pathname;
        } else {
            dir = pathname.substring(0, lastSeparatorIndex + 1);
            fileName = pathname.substring(lastSeparatorIndex + 1);
        }

        String newName = "";
        // Only the last dot splits the name. "a.tar.gz" with "1" gives "a.tar1.gz", and ".x" with
        // "1" gives "1.x".
        int pointIndex = fileName.lastIndexOf(".");
        if (-1 == pointIndex) {
            newName = fileName + insertStr;
        } else {
            newName = fileName.substring(0, pointIndex) + insertStr + "." + fileName.substring(pointIndex + 1);
        }

        return dir + newName;
    }

    /**
     * 对于windows系统，将'/'转换为'\'，去除重复的'/'和'\'.
     * @param pathname 文件或目录路径
     * @return 规范化的绝对路径（文件或目录路径），失败返回null
     */
    public String getCanonicalPath(String pathname) {
        // Returns null when canonicalization fails.
        String name = null;
        try {
            name = new File(pathname).getCanonicalPath();
        } catch (IOException e) {
        }
        return name;
    }

    /**
     * 获取父目录.
     * @param pathname 文件或目录路径
     * @return 返回父目录，无父目录返回本身
     */
    public String getParent(String pathname) {
        pathname = getCanonicalPath(pathname);
        // The parent is taken from the canonical path, so a relative name still has a parent. Only
        // a root returns itself.
        String parent = new File(pathname).getParent();
        if (null == parent) {
            return pathname;
        }
        return parent;
    }


    /**
     * 获取当前操作系统的当前路径.
     * @return 当前路径
     */
    public String getCurrentPath() {
        return System.getProperty("user.dir");

    }

    /**
     * 将str追加写文件.
     * @param fileName 文件或目录路径
     * @param str 追加的字符串
     * @return 操作结果
     * @throws IOException
     */
    public boolean writeAppend(String fileName, String str) throws IOException {
        return write(fileName, str, true);
    }

    /**
     * 将str写文件.
     * @param fileName 文件或目录路径
     * @param str 写入的字符串
     * @return 操作结果
     * @throws IOException
     */
    public boolean write(String fileName, String str) throws IOException {
        return write(fileName, str, false);
    }

    /**
     * 将str写入文件.
     * @param fileName 文件或目录路径
     * @param str 写入的字符串
     * @param append true追加写入，false覆盖写入
     * @return 操作结果
     * @throws IOException
     */
    private boolean write(String fileName, String str, boolean append) throws IOException {
        File file = new File(fileName);
        // Parent directories are created only when the file is missing; an existing file is opened
        // directly.
        if (!file.exists()) {
            mkdirs(getParent(fileName));
        }
        // The text is encoded with the platform default charset.
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
        try {
            out.write(str);
        } finally {
            out.close();
        }

        return true;
    }
}
