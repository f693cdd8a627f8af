/*
 * Turns text into a QR code bitmap. ZXing's MultiFormatWriter encodes the text into a BitMatrix of
 * the requested size, and each set module becomes an opaque black ARGB pixel and each clear one
 * white.
 */
package com.zxing.encoding;

import java.util.Hashtable;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public final class EncodingHandler {
	/**
	 * Both colours carry alpha ff, so the bitmap has no transparent pixels.
	 */
	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/** The text as a square QR code bitmap, widthAndHeight pixels a side. */
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		// The UTF-8 hint makes the writer encode non-Latin text as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE,
				widthAndHeight, widthAndHeight, hints);
		// Width and height come from the matrix, not the argument, because the QR writer may
		// return a larger matrix when the code needs more room than was asked.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, e.g. with width 200, module (3, 2) goes to index 2
				// * 200 + 3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The stride equals the width, matching the row-major layout filled above.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
