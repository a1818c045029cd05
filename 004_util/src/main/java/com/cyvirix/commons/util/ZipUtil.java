/*
 * Unpacks a zip file into a directory, creating the directory when it is absent, and packs a whole
 * directory into a new zip, in both cases by configuring and running Ant tasks in-process.
 */
package com.cyvirix.commons.util;

import com.cyvirix.commons.util.exception.RunException;

import java.io.File;
import java.io.IOException;

import org.apache.ant.compress.taskdefs.Unzip;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;

public class ZipUtil {

	/**
	 * 解压zip文件
	 * @param zipFileName 需要解压的zip文件
	 * @param destPath 文件解压后存放路径
	 */
	public void unZip(String zipFileName, String destPath) {
		FileUtil fu = new FileUtil();
		if(!fu.isFile(zipFileName)) {
			throw new RunException("zip压缩文件 “" + zipFileName + "” 未找到！");
		}

		// A mkdirs failure is ignored; the directory check below decides, so an existing directory
		// also passes.
		try {
			fu.mkdirs(destPath);
		} catch (IOException e) {
		}
		if(!fu.isDirectory(destPath)) {
			throw new RunException("目标目录创建失败 “" + destPath + "” ");
		}

		Unzip unzipper = new Unzip();
		unzipper.setSrc(new File(zipFileName));
		unzipper.setDest(new File(destPath));
		unzipper.execute();
	}

	/**
	 * 压缩zip文件
	 * @param zipFileName 生成的zip文件名
	 * @param srcPath 需要压缩文件的目录
	 */
	public void zip(String zipFileName, String srcPath) {
		File srcdir = new File(srcPath);
		if (!srcdir.exists()) {
			throw new RunException("需要压缩的源目录 “" + srcPath + "” 未找到！");
		}

		File zipFile = new File(zipFileName);
		if(zipFile.exists()) {
			throw new RunException("zip文件名已存在 “" + zipFileName);
		}

		// Zip and its FileSet both need a Project set before execute; a FileSet with only a base
		// directory takes every file under it, apart from Ant's default excludes.
		Project prj = new Project();
		Zip zip = new Zip();
		zip.setProject(prj);
		zip.setDestFile(zipFile);
		FileSet fileSet = new FileSet();
		fileSet.setProject(prj);
		fileSet.setDir(srcdir);
		zip.addFileset(fileSet);

		zip.execute();
	}
}
