package com.zenmerel.barcode;

import java.io.File;

/**
 * 功能描述： 定义一个本地文件存储服务的接口规范。
 * 
 * 包括：根据文件名和其内容保存到本地内存。</br> 根据文件名从本地内存中获得相应的内容。</br>
 * 
 * 将内容保存到sd卡(挂载的状态)中的文件。</br> 根据文件名从sd卡(挂载的状态) 中获得相关的内容。
 * 
 * **/
public interface FileService {
	/**
	 * 保存内容到文件中本地内存中 
	 * 
	 * @param filename
	 *            文件名
	 * @param content
	 *            文件内容
	 * @return true表示保存成功，false表示保存失败
	 */

	public boolean saveFile(String filename, String content);

	/**
	 * 读取文件内容到String字符串中
	 * 
	 * @param filename
	 *            文件名
	 * @return 空表示文件读取失败，否则返回文件包含的内容及相应的字符串
	 */
	public String getFileContent(String filename);

	
	/***
	 * 
	 * 功能：将文件保存到sdcard卡中
	 * 
	 * **/
	public boolean saveToSdcard(File realPath, String content);

	/***
	 * 
	 * 功能：从sdcard获得字符串
	 * 
	 * **/
	public String getFileFromSdcard(String fileName);

}
