package com.cyvirix.commons.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class FileUtil {

	/**
	 * 查看文件或路径是否是文件
	 * @param pathname
	 * @return
	 */
	public boolean isFile(String pathname){
		return new File(pathname).isFile();
	}
	
	/**
	 * 查看文件或路径是否是目录
	 * @param pathname
	 * @return
	 */
	public boolean isDirectory(String pathname){
		return new File(pathname).isDirectory();
	}
	
	/**
	 * 查看文件或路径是否存在
	 * @param pathname
	 * @return
	 */
	public boolean fileOrDirExists(String pathname) {
		return new File(pathname).exists();
	}
	
	/**
	 * 删除文件或空路径
	 * @param pathname
	 * @throws IOException 
	 */
	public boolean delete(String pathname) throws IOException {
		// A missing path counts as deleted. Otherwise the method either returns true or throws,
		// never false.
		File file = new File(pathname);
		if(file.exists()) {
			// Only empty directories are removed; a non-empty one raises IOException instead of
			// File.delete just returning false.
			// A directory that cannot be listed is left to file.delete(), which fails on it unless
			// it is empty.
			if(file.isDirectory() && null != file.listFiles() && 0 != file.listFiles().length) {
				throw new IOException("指定删除的路径非空！" + pathname);
			}
			if(file.delete()) {
				return true;
			} else {
				throw new IOException("指定删除的文件或路径失败！" + pathname);
			}
		}
		return true;
	}
	
	/**
	 * 删除pathname及其下的所有文件、目录
	 * @param pathname
	 * @return
	 */
	public boolean deleteTree(String pathname) {
		// Failures inside the tree are skipped, not reported. The return value only says whether
		// pathname itself was removed, and that fails while anything remains beneath it.
		File file = new File(pathname);
		if(file.exists()) {
			if(file.isDirectory()) {
				File[] fileList = file.listFiles();
				// listFiles returns null for a directory that cannot be read; its children are then
				// skipped.
				if (null == fileList) {
					fileList = new File[0];
				}
				for(File oneFile : fileList) {
					if(oneFile.isDirectory()) {
						try {
							deleteTree(oneFile.getCanonicalPath());
						} catch (IOException e) {
							continue;
						}
					} else {
						oneFile.delete();
					}
				}
			}
			return file.delete();
		}
		return true;
	}
	
	/**
	 * 创建多级目录
	 * @param pathname
	 * @throws IOException 
	 */
	public boolean mkdirs(String pathname) throws IOException {
		File file = new File(pathname);
		// The mkdirs result is not used because it is false when the directory already exists.
		// Success is judged by exists(), which is also true if the path is a regular file.
		file.mkdirs();
		if(file.exists()) {
			return true;
		} else {
			throw new IOException("创建指定目录失败！" + pathname);
		}
	}

	/**
	 * 列出pathname路径下的所有文件名（不包含子目录下的文件名）<br/>
	 * 返回的路径名称都是文件的规范路径。
	 * @param pathname
	 * @return
	 */
	public Vector<String> list(String pathname){
		Vector<String> fileList = new Vector<String>();
		File file = new File(pathname);
		if(file.exists() && file.isDirectory()) {
			list(file, fileList, false);
		}
		return fileList;
	}

	/**
	 * 列出pathname路径下的所有文件名（包含子目录下的文件名）<br/>
	 * 返回的路径名称都是文件的规范路径。
	 * @param pathname
	 * @return
	 */
	public Vector<String> listAll(String pathname){
		Vector<String> fileList = new Vector<String>();
		File file = new File(pathname);
		if(file.exists() && file.isDirectory()) {
			list(file, fileList, true);
		}
		return fileList;
	}
	
	/**
	 * 
	 * @param file 要列出的目录
	 * @param fileList 返回的路径名称都是文件的规范路径
	 * @param subdir 是否递归列出子目录下的文件
	 * @return
	 */
	private Vector<String> list(File file, Vector<String> fileList, boolean subdir){
		// listFiles returns null for a path that is not a readable directory; that case adds
		// nothing.
		File[] files = file.listFiles();
		if (null == files) {
			return fileList;
		}
		
		// 先添加当前目录下的文件
		for (File oneFile : files) {
			if (!oneFile.isDirectory()) {
				try {
					// A file whose canonical path cannot be resolved is left out of the result.
					fileList.add(oneFile.getCanonicalPath());
				} catch (IOException e) {
					// 不能列得出来的文件
				}
			}
		}

		// 再递归列出子目录下的文件
		if (subdir) {
			for (File oneFile : files) {
				if (oneFile.isDirectory()) {
					list(oneFile, fileList, subdir);
				}
			}
		}
		
		return fileList;
	}

	/**
	 * 列出pathname路径下的所有文件及目录的File对象（不包含子目录下的内容）
	 * @param pathname
	 * @return
	 */
	public Vector<File> listFiles(String pathname){
		Vector<File> fileList = new Vector<File>();
		File file = new File(pathname);
		if(file.exists() && file.isDirectory()) {
			listFiles(file, fileList, false);
		}
		return fileList;
	}

	/**
	 * 列出pathname路径下的所有文件及目录的File对象（包含子目录下的内容）<br/>
	 * @param pathname
	 * @return
	 */
	public Vector<File> listFilesAll(String pathname){
		Vector<File> fileList = new Vector<File>();
		File file = new File(pathname);
		if(file.exists() && file.isDirectory()) {
			listFiles(file, fileList, true);
		}
		return fileList;
	}
	
	/**
	 * 先添加文件，再添加目录，subdir为true时递归列出子目录
	 * @param file
	 * @param fileList
	 * @param subdir
	 * @return
	 */
	private Vector<File> listFiles(File file, Vector<File> fileList, boolean subdir){
		File[] files = file.listFiles();
		if (null == files) {
			return fileList;
		}
		
		// 先添加当前目录下的文件
		for (File oneFile : files) {
			if (!oneFile.isDirectory()) {
				fileList.add(oneFile);
			}
		}

		// 把当前目录列入“非文件”集中才继续列下级目录的文件
		for (File oneFile : files) {
			if (oneFile.isDirectory()) {
				// A directory is added before its own contents, so a parent always precedes its
				// children in the list.
				fileList.add(oneFile);
				if (subdir) {
					listFiles(oneFile, fileList, subdir);
				}
			}
		}
		
		return fileList;
	}
	
	/**
	 * 生成新文件名，默认插入式，不支持替换和删除。
	 * @param pathname 原文件名称
	 * @param insertStr 插入到原文件名扩展名之前的字符串
	 * @return 新文件名称
	 */
	public String createNewNname(String pathname, String insertStr) {
		// Backslashes become "/" and runs of slashes collapse, so the result always uses "/". Only
		// the last dot starts the extension. Example with "_1": a\b.tar.gz gives a/b.tar_1.gz,
		// data gives data_1, and .cfg gives _1.cfg.
		String path = pathname.replace("\\", "/");
		path = path.replaceAll("/{2,}", "/");
		String dir = "";
		String fileName = "";
		int lastSeparatorIndex = path.lastIndexOf("/");
		if(lastSeparatorIndex == -1) {
			fileName = path;
		} else {
			dir = path.substring(0, lastSeparatorIndex + 1);
			fileName = path.substring(lastSeparatorIndex + 1);
		}
		
		int pointIndex = fileName.lastIndexOf(".");
		String newName;
		if(pointIndex == -1) {
			newName = fileName + insertStr;
		} else {
			newName = fileName.substring(0, pointIndex) + insertStr + "." + fileName.substring(pointIndex + 1);
		}
		
		return dir + newName;
	}
	
	/**
	 * 获取规范路径，出错时返回null
     * @param pathname
     * @return
     */
    public String getCanonicalPath(String pathname) {
    	String name = null;
		try {
			name = new File(pathname).getCanonicalPath();
		} catch (IOException e) {
		}
    	return name;
    }

    public String getParent(String pathname) {
    	// If canonicalisation fails this is null, and new File(null) then throws
    	// NullPointerException.
    	pathname = getCanonicalPath(pathname);
    	String parent = new File(pathname).getParent();
    	// A root path has no parent, so the path itself is returned.
    	if(null == parent) {
    		return pathname;
    	} else {
    		return parent;
    	}
    }
    
    public String getName(String pathname) {
    	return new File(pathname).getName();
    }
	
    /**
	 * 获取Java的当前路径
	 * @return
	 */
	public String getCurrentPath() {
		return System.getProperty("user.dir");
	}
	
	/**
	 * 文件的写入（追加）
	 */
	public boolean writeAppend(String fileName, String str) throws IOException {
		return write(fileName, str, true);
	}
	
	/**
	 * 文件的写入（覆盖）
	 * @throws IOException 
	 */
	public boolean write(String fileName, String str) throws IOException {
		return write(fileName, str, false);
	}
	
	/**
	 * 文件的写入
	 * @param fileName
	 * @param str
	 * @param append
	 * @return
	 * @throws IOException 
	 */
	private boolean write(String fileName, String str, boolean append) throws IOException {
		File file = new File(fileName);
		// Missing parent directories are created only when the file does not exist yet, and mkdirs
		// throws if they cannot be.
		if(!file.exists()) {
			mkdirs(getParent(fileName));
		}
		
		// The writer uses the platform default charset and is opened fresh on each call.
		BufferedWriter out = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(file, append)));
		try {
			out.write(str);
		} finally {
			out.close();
		}
        
		return true;
	}
	
}
