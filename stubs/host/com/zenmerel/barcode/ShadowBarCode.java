// Stands in for the vendor's native decoder libxmBarcode, which can't be had: under Robolectric
// this shadow gives BarCode's native methods a working body that crops the preview frame and hands
// the decoding on to ZXing. Registered in src/test/resources/robolectric.properties.
package com.zenmerel.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(BarCode.class)
public class ShadowBarCode {

	@RealObject
	private BarCode bc;

	/** No library to load. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/**
	 * Crops the frame's luminance (Y) plane to the rectangle leftX, leftY (inclusive) to rightX,
	 * rightY (exclusive), kept inside the frame, into CutImageData and its fields. The parameters
	 * are named as DecodeHandler fills them (BarCode's own names for them differ).
	 */
	@Implementation
	protected int CutImage(byte[] yuv, int frameWidth, int frameHeight, byte type, int frameSize,
			int leftX, int leftY, int rightX, int rightY) {
		int left = Math.max(0, leftX);
		int top = Math.max(0, leftY);
		int width = Math.max(0, Math.min(frameWidth, rightX) - left);
		int height = Math.max(0, Math.min(frameHeight, rightY) - top);
		byte[] out = new byte[width * height];
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuv, (top + y) * frameWidth + left, out, y * width, width);
		}
		bc.CutImageData = out;
		bc.CutImageWidth = width;
		bc.CutImageHeight = height;
		bc.CutImageSize = out.length;
		bc.CutImageType = type;
		return out.length;
	}

	/**
	 * Decodes a luminance image. On success: success, result (the text's UTF-8 bytes and a
	 * closing NUL), resultLength (without the NUL), and for a part of a structured-append QR code
	 * total, index (from 1) and groupId (the parity); a single code has total 0. Returns
	 * resultLength, 0 when nothing was found.
	 */
	@Implementation
	protected int getBarCodeResult(byte[] image, int width, int height, byte type, int size) {
		bc.success = false;
		bc.result = null;
		bc.resultLength = 0;
		bc.total = 0;
		bc.index = 0;
		bc.groupId = 0;
		Result decoded;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image, width, height,
					0, 0, width, height, false);
			decoded = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException | IllegalArgumentException e) {
			return 0;
		}
		byte[] text = decoded.getText().getBytes(StandardCharsets.UTF_8);
		bc.result = new byte[text.length + 1];
		System.arraycopy(text, 0, bc.result, 0, text.length);
		bc.resultLength = text.length;
		Map<ResultMetadataType, Object> meta = decoded.getResultMetadata();
		if (meta != null && meta.containsKey(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE)) {
			// High nibble: the part's position from 0; low nibble: the number of parts less one.
			int sequence = (Integer) meta.get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE);
			bc.index = (sequence >> 4) + 1;
			bc.total = (sequence & 0x0F) + 1;
			bc.groupId = (Integer) meta.get(ResultMetadataType.STRUCTURED_APPEND_PARITY);
		}
		bc.success = true;
		return bc.resultLength;
	}
}
