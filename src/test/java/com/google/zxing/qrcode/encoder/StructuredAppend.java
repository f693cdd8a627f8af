/*
 * Builds one part of a structured-append QR symbol by hand at version 3, level L. It writes the
 * structured-append header and a byte-mode segment, terminates and pads to the data capacity,
 * interleaves with error-correction bytes, and places the modules with mask 0. The modules are
 * then scaled to 3 px each, inside a 4-module quiet zone, in a BitMatrix.
 */
package com.google.zxing.qrcode.encoder;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

import java.nio.charset.StandardCharsets;

/**
 * Test helper: one part of a structured-append QR code, which ZXing's writer doesn't make. It
 * sits in ZXing's encoder package to build the symbol with the encoder's own steps.
 */
public final class StructuredAppend {

	/** Part index (from 1) of total, of the group of that parity: the text in byte mode, 3 px a module. */
	public static BitMatrix part(String text, int index, int total, int parity) throws WriterException {
		Version version = Version.getVersionForNumber(3);
		ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
		BitArray bits = new BitArray();
		Encoder.appendModeInfo(Mode.STRUCTURED_APPEND, bits);
		// One byte carries index-1 in the high nibble and total-1 in the low one, e.g. part 2 of 3
		// gives (1 << 4) | 2 = 18.
		bits.appendBits((index - 1) << 4 | (total - 1), 8);
		// The parity byte follows; all parts of a group carry the same value.
		bits.appendBits(parity, 8);
		Encoder.appendModeInfo(Mode.BYTE, bits);
		// The count is in chars, which matches the byte count because ISO-8859-1 writes one byte
		// per char.
		Encoder.appendLengthInfo(text.length(), version, Mode.BYTE, bits);
		Encoder.appendBytes(text, Mode.BYTE, bits, StandardCharsets.ISO_8859_1);
		Version.ECBlocks blocks = version.getECBlocksForLevel(level);
		// For version 3-L this is 70 total codewords minus 15 error-correction codewords, giving
		// 55 data bytes. terminateBits throws a WriterException when the bits do not fit.
		int dataBytes = version.getTotalCodewords() - blocks.getTotalECCodewords();
		Encoder.terminateBits(dataBytes, bits);
		ByteMatrix modules = new ByteMatrix(version.getDimensionForVersion(), version.getDimensionForVersion());
		MatrixUtil.buildMatrix(Encoder.interleaveWithECBytes(bits, version.getTotalCodewords(), dataBytes,
				blocks.getNumBlocks()), level, version, 0, modules);
		int quiet = 4;
		// Version 3 has 29 modules a side, plus 4 on each side gives 37, and 3 px a module gives a
		// 111-pixel square.
		int size = modules.getWidth() + 2 * quiet;
		BitMatrix code = new BitMatrix(size * 3);
		for (int y = 0; y < modules.getHeight(); y++) {
			for (int x = 0; x < modules.getWidth(); x++) {
				if (modules.get(x, y) == 1) {
					// setRegion takes left, top, width, height, so each dark module fills a 3x3
					// block shifted past the quiet zone.
					code.setRegion((x + quiet) * 3, (y + quiet) * 3, 3, 3);
				}
			}
		}
		return code;
	}
}
