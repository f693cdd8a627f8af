/*
 * Reads and writes whole text files, either in the app's private storage through the Context
 * passed to the constructor, or on external storage when it is mounted. Writes turn the string
 * into bytes with the platform default charset and return true only once every byte is written.
 * Reads copy the file in 1024-byte chunks into memory and decode it with the same default charset,
 * so text written and read back on one device comes back unchanged. Exceptions are printed and
 * never thrown, so callers must check the boolean or null result.
 */
package com.zenmerel.barcode;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileService的实现类：在手机本机内存或sd卡中存取文件
 * 
 * **/
public class FileDao implements FileService {
	/**
	 * Only saveFile and getFileContent use this; the external-storage methods build their own
	 * paths.
	 */
	private Context context;

	public FileDao(Context context) {

		// 在构造器中获得了访问文件的一个上下文对象
		this.context = context;
	}

	/**
	 * 
	 * 功能：在本机内存将内容存储到相应的文件当中。</br>
	 * 以MODE_PRIVATE方式打开，文件不存在时自动创建，已存在时覆盖原文件。
	 * 
	 * **/
	public boolean saveFile(String filename, String filecontent) {
		FileOutputStream fos = null;
		boolean flag = false;
		try {
			// MODE_PRIVATE creates a missing file and truncates an existing one, so the old
			// content is replaced rather than appended.
			fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE); // 就帮我们做到文件不存在即创建文件

			byte[] b = filecontent.getBytes();
			fos.write(b, 0, b.length);
			// Set only after the write returns, so any exception leaves the result false.
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/***
	 * 
	 * 功能：根据文件名得到相应的内容。</br>采用openFileInput 得到文件输入流。
	 * 
	 * 读取失败时返回null。
	 * 
	 * **/
	public String getFileContent(String filename) {

		FileInputStream fileInputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			fileInputStream = context.openFileInput(filename);
			byte[] buffer = new byte[1024];
			int len = 0;
			// read returns -1 at end of file and may fill less than the buffer, so only len bytes
			// are copied each pass.
			while ((len = fileInputStream.read(buffer)) != -1) {

				baos.write(buffer, 0, len);
			}
			return new String(baos.toByteArray());
		} catch (Exception e) {
			// A missing or unreadable file gives null, while an existing empty file gives an empty
			// string.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return null;

		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	/***
	 * 功能：将文件保存到sd卡
	 * 
	 * 输入参数：realPath--要写入的文件 content 内容
	 * 
	 * **/
	@Override
	public boolean saveToSdcard(File realPath, String content) {

		FileOutputStream fos = null;
		boolean flag = false;

		String state = Environment.getExternalStorageState();
		// When storage is not mounted nothing is written and false is returned.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try {
				// realPath is used as given, unlike getFileFromSdcard, which resolves a name
				// against the storage root.
				fos = new FileOutputStream(realPath);

				byte[] b = content.getBytes();
				fos.write(b, 0, b.length);
				flag = true;

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return flag;
	}

	/***
	 * 功能：将读取sd卡中指定文件的里面内容返回
	 * 
	 * 输入参数：fileName--sd卡根目录下文件的具体名称
	 * 
	 * **/
	@Override
	public String getFileFromSdcard(String fileName) {
		String state = Environment.getExternalStorageState();
		FileInputStream fileInputStream = null;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// fileName is resolved against the root of external storage, so "a.txt" reads the file
			// a.txt at that root.
			File sdcard_path = Environment.getExternalStorageDirectory();
			// 文件真实地址
			File real_path = new File(sdcard_path, fileName);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				fileInputStream = new FileInputStream(real_path);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fileInputStream.read(buffer)) != -1) {

					baos.write(buffer, 0, len);
				}
				return new String(baos.toByteArray());
			} catch (Exception e) {

				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				return null;

			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

		}

		// Reached only when external storage is not mounted.
		return null;
	}

}
