/*
 * Loads a byte array from a local file when that file exists, or else downloads it over HTTP and
 * saves it to the file. The bytes, or null on failure, go to a Callback. run does blocking I/O and
 * is meant for a worker thread, while the result is posted through a Handler made in the
 * constructor, so the callback runs on the thread that built the runnable.
 */
package custom.android.net;

import android.os.Handler;

import custom.android.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ByteRunnable implements Runnable {
	private final String url;
	private final File file;
	private final Callback callback;
	private final Handler mHandler;

	public ByteRunnable(String url, File file, Callback callback) {
		this(url, 0, 0, file, callback);
	}

	public ByteRunnable(String url, int width, int height, File file,
			Callback callback) {
		this.url = url;
		this.file = file;
		this.callback = callback;
		// Binds to the constructing thread's Looper, which that thread must have; every callback
		// runs there.
		mHandler = new Handler();
	}


	public void run() {
		try {
			byte[] bytes = null;
			// An existing file skips the network entirely and serves as a cache.
			if (file != null && file.exists()) {
				bytes = FileUtil.getBytesFromFile(file);
			} else {
				URL url = new URL(this.url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				// Any status other than 200, or an IOException, delivers null to the callback.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = conn.getInputStream();

					bytes = readStream(inputStream);

					if (bytes != null && file != null) {
						FileUtil.saveBytesToFile(bytes, file);
					}
				}
			}
			final byte[] result = bytes;
			mHandler.post(new Runnable() {
				public void run() {
					callback.handleMessage(result);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				public void run() {
					callback.handleMessage(null);
				}
			});
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. The input is closed in finally
	 * even if a read throws, and that exception then reaches run's catch.
	 */
	public byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;

		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}

		outputStream.close();

		return outputStream.toByteArray();
	}
}
