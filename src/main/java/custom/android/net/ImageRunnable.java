/*
 * Fetches bytes the same way as ByteRunnable: from the file if it exists, otherwise by HTTP
 * download, which is then saved to that file. The bytes are decoded into a Bitmap, and that Bitmap
 * or null is posted to the Callback through a Handler made at construction, so the callback runs
 * on the constructing thread.
 */
package custom.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import custom.android.util.BitmapUtil;
import custom.android.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageRunnable implements Runnable {
	private final String url;
	private final File file;
	private final Callback callback;
	private final Handler mHandler;
	private final int width;
	/**
	 * Requested size. Both values must be positive to take the BitmapUtil.getCompressedBitmap
	 * path; for example 100x0 falls back to a full decode.
	 */
	private final int height;

	public ImageRunnable(String url, File file, Callback callback) {
		this(url, 0, 0, file, callback);
	}

	public ImageRunnable(String url, int width, int height, File file,
			Callback callback) {
		this.url = url;
		this.file = file;
		this.width = width;
		this.height = height;
		this.callback = callback;
		// The constructing thread must have a Looper, and every callback is delivered to it.
		mHandler = new Handler();
	}


	public void run() {
		try {
			byte[] bytes = null;
			if (file != null && file.exists()) {
				bytes = FileUtil.getBytesFromFile(file);
			} else {
				URL url = new URL(this.url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				// Any other status leaves bytes null, so the callback gets null without an
				// exception being thrown.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = conn.getInputStream();

					bytes = readStream(inputStream);

					if (bytes != null && file != null) {
						FileUtil.saveBytesToFile(bytes, file);
					}
				}
			}

			// decodeByteArray returns null for data it cannot decode, so the callback can also get
			// null for a file or download that is not an image.
			final Bitmap result = bytes == null ? null 
					: width > 0 && height > 0 ? BitmapUtil.getCompressedBitmap(bytes, width, height) 
					: BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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
	 * Copies the stream in 1024-byte chunks; the input is closed in finally even when a read
	 * throws.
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
