/*
 * Reads and writes whole files as byte arrays, either in app-private storage through a Context or
 * at File paths. Every read goes through readStream, which buffers a stream to its end and closes
 * it. The Context methods swallow errors, while the File methods throw them.
 */
package custom.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtil {
	/** 保存到应用私有文件 */
	public static void saveFile(Context context, String name, byte[] data) {
		try {
			// MODE_PRIVATE replaces any file of that name. Failures are only printed, so the
			// caller cannot tell whether the save worked.
			OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 读取应用私有文件，不存在时返回null */
	public static byte[] readFile(Context context, String name) {
		try {
			// Any IOException, including a missing file, gives null, so a missing file and an
			// unreadable one look the same.
			return readStream(context.openFileInput(name));
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] getBytesFromFile(File file) throws IOException {
		return readStream(new FileInputStream(file));
	}

	public static void saveBytesToFile(byte[] bytes, File file) throws IOException {
		File parent = file.getParentFile();
		// Missing parent directories are made first. The mkdirs result is not checked, so a
		// failure there shows up as an exception from FileOutputStream.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
	}

	/** Reads the stream to its end and closes it, also when a read fails. */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			// The stream is copied in 1024-byte chunks until read returns -1.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// toByteArray returns a new array, so the caller owns the result.
		return out.toByteArray();
	}
}
