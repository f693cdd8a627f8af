/*
 * Declares two native methods implemented in the xmBarcode library, which the static block loads
 * once when the class is first initialized, plus public fields that no Java code here assigns.
 */
package com.zenmerel.barcode;

public class BarCode {
	public boolean success;
	public int type;
	public byte[] result;
	public int resultLength;
	public byte[] cpright;
	public byte[] CutImageData;
	public int CutImageSize;
	public int CutImageWidth;
	public int CutImageHeight;
	public byte CutImageType;
	public int groupId;
	public int index;
	public int total;
	public int version;
	public native int getBarCodeResult(byte[] yuv,
			int width_yuv, int height_yuv, byte byTest,int param);
	public native int CutImage(byte[] yuv,int width_yuv, int height_yuv, 
			byte byTest, int dwX, int dwY,int dwWidth, int dwHeight, int nRotateType);
	static 
	{
		// If the library cannot be loaded, class initialization fails before any native method can
		// be called.
		System.loadLibrary("xmBarcode");//xmBarcode
	}
}
