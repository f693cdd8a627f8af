/*
 * Decodes image bytes in two passes. The first pass reads only the bounds, and from them the code
 * picks a power-of-two inSampleSize. The second pass decodes the pixels at that scale.
 */
package custom.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class BitmapUtil {
	/** 按宽高压缩解码图片，缩小到不小于所给宽高的最小尺寸 */
	public static Bitmap getCompressedBitmap(byte[] bytes, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int sampleSize = 1;
		// The sample size doubles only while the next halving still meets both the width and the
		// height. For example, a 4000x3000 image asked at 1000x1000 gives 2, since 4 would leave
		// 750 rows, so it decodes at 2000x1500.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
}
