/*
 * Splits one text file into numbered parts, either by a fixed number of lines or by a count of
 * read blocks of up to 10 MB. Parts go next to the source or into a chosen directory. Part names
 * come from FileUtil.createNewNname, so "data.txt" with part 2 becomes "data_2.txt". Each part
 * file is deleted before its first write, because the line path only appends and would otherwise
 * extend leftovers from an earlier run.
 */
package com.cyvirix.commons.util;

import com.cyvirix.commons.util.exception.RunException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class FileSplit {

	/**
	 * 日志对象
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(FileSplit.class);
	
	/**
	 * 拆分后输出的文件路径同原文件。文件的命名规则为：原文件名_文件序号.原扩展名。<br/>
	 * (文件序号从1开始排)<br/>
	 * (只支持单个文件的拆分，不支持批量拆分)
	 * @param fileName 待拆分的文件
	 * @param groupRows 拆分文件时，每个拆分文件的行数
	 * @return 拆分是否成功
	 * @throws IOException 
	 */
	public boolean byRow(String fileName, long groupRows) throws IOException {
		// A null destination puts the parts in the source's own directory.
		return byRow(fileName, null, groupRows);
	}

	/**
	 * 拆分后输出的文件路径为<code>destPath</code>。文件的命名规则为：原文件名_文件序号.原扩展名。<br/>
	 * (文件序号从1开始排)<br/>
	 * (只支持单个文件的拆分，不支持批量拆分)
	 * @param srcFileName 待拆分的文件
	 * @param destPath 取值若非空，则拆分后输出的文件路径为<code>destPath</code>。取值若为空则拆分后输出的文件路径同原文件。
	 * @param groupRows 拆分文件时，每个拆分文件的行数
	 * @return 拆分是否成功
	 * @throws IOException 
	 */
	public boolean byRow(String srcFileName, String destPath, long groupRows) throws IOException {
		if(0 == groupRows) {
			throw new IllegalArgumentException("参数错误 fileRows 不能为 0！");
		}
		
		FileUtil fileUtil = new FileUtil();
		if(!fileUtil.isFile(srcFileName)) {
			throw new RunException("未找到待拆分的文件！" + srcFileName);
		}
		
		// Only the last name element is kept, so a destination directory gets the source's bare
		// file name joined to it.
		String fileName = fileUtil.getName(srcFileName);
		String destFileName;
		if(StringUtil.isNotBlank(destPath)) {
			if(!fileUtil.isDirectory(destPath)) {
				throw new RunException("未找到输出路径！" + destPath);
			}
			destFileName = destPath + "/" + fileName;
		} else {
			destFileName = srcFileName;
		}
		
	    long fileNo = 1;
	    long buffGroupRows = 10000;	// 累计写到缓冲中10000行，再写到文件。降低写文件时占用cpu资源次数。
	    StringBuffer sb = new StringBuffer();
		BufferedReader bufReader = null;
		long tempGroupRows = 0;
	    
		try {
			LOGGER.info("开始写入文件 " + fileUtil.createNewNname(destFileName, "_" + fileNo));
			fileUtil.delete(fileUtil.createNewNname(destFileName, "_" + fileNo));
			bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(srcFileName)));
			String tempString = null;
		    while ((tempString = bufReader.readLine()) != null){
		        // readLine strips the terminator, so every line is rewritten with "\n", including
		        // a final line that had none.
		        sb.append(tempString + "\n");
		        tempGroupRows += 1;

		        if(tempGroupRows == groupRows){
		        	// 写入文件
		        	fileUtil.writeAppend(fileUtil.createNewNname(destFileName, "_" + fileNo), sb.toString());
		        	++fileNo;
			        LOGGER.info("开始写入文件 " + fileUtil.createNewNname(destFileName, "_" + fileNo));
			        // The next part is cleared ahead of time; if input ends exactly on a part
			        // boundary, that file is cleared but never written, e.g. 50 lines at 25 per
			        // part give only _1 and _2.
			        fileUtil.delete(fileUtil.createNewNname(destFileName, "_" + fileNo));
		        	sb = new StringBuffer();
		        	tempGroupRows = 0;
		        }
		        
		        if(tempGroupRows != 0 && tempGroupRows % buffGroupRows == 0){
		        	// 写入文件
		        	fileUtil.writeAppend(fileUtil.createNewNname(destFileName, "_" + fileNo), sb.toString());
		        	// 清空StringBuffer
		        	sb = new StringBuffer();
		        }
			}
		    // Writes the lines read since the last flush to the current part.
		    if(0 != sb.length()) {
		    	// 写入文件
		    	fileUtil.writeAppend(fileUtil.createNewNname(destFileName, "_" + fileNo), sb.toString());
		    }
		} finally {
			// The reader is closed even when a write throws, and the IOException still reaches the
			// caller.
			if(null != bufReader) {
				bufReader.close();
				LOGGER.info("文件拆分完成！");
			}
		}
		return true;
	}

	/**
	 * 按大小拆分文件，每次读取约10MB(10*1024*1024字节)的数据块。
	 * @param fileName 待拆分的文件
	 * @param tempdir 取值若非空，则拆分后输出的文件路径为<code>tempdir</code>，否则同原文件。
	 * @param size 拆分文件时，每个拆分文件包含的数据块个数，不能为0。
	 */
	@SuppressWarnings("unused") 
	private static void bySize(String fileName, String tempdir, int size) {
		
		// size counts read blocks, not bytes.
		if(0 == size) {
			throw new IllegalArgumentException("参数错误 size 不能为 0！");
		}
		
		FileUtil fileUtil = new FileUtil();
		if(!fileUtil.isFile(fileName)) {
			throw new RunException("未找到待拆分的文件！" + fileName);
		}
		
		String _fileName = fileUtil.getName(fileName);
		
		String destFileName;
		if(StringUtil.isNotBlank(tempdir)) {
			if(!fileUtil.isDirectory(tempdir)) {
				throw new RunException("未找到输出路径！" + tempdir);
			}
			destFileName = tempdir + "/" + _fileName;
		} else {
			destFileName = fileName;
		}
		
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			// With size 2, a 25 MB file read in full 10 MB blocks gives _1 of 20 MB and _2 of 5
			// MB.
			byte[] buff = new byte[10*1024*1024];	// 缓冲 10MB
		    int temp_size = 0;
			int len = 0;
		    long fileNo = 1;

			LOGGER.info("开始写入文件 " + fileUtil.createNewNname(destFileName, "_" + fileNo));
			fileUtil.delete(fileUtil.createNewNname(destFileName, "_" + fileNo));
			FileOutputStream fos = new FileOutputStream(fileUtil.createNewNname(destFileName, "_" + fileNo));
			while((len = fis.read(buff)) != -1) {
				fos.write(buff, 0, len);
				// The counter rises after each block is written, so rollover happens right after
				// block number size.
				if(++temp_size == size) {
					++fileNo;
					temp_size = 0;
					LOGGER.info("开始写入文件 " + fileUtil.createNewNname(destFileName, "_" + fileNo));
					fileUtil.delete(fileUtil.createNewNname(destFileName, "_" + fileNo));
					fos.close();
					fos = new FileOutputStream(fileUtil.createNewNname(destFileName, "_" + fileNo));
				}
			}
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(null != fis) {
					fis.close();
					LOGGER.info("文件拆分完成！");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
