/*
 * Static helpers for the scanner: they convert dp to pixels and format the current time two ways,
 * one readable for logs and one without separators for file names. FILE_RO is a global switch that
 * other code reads.
 */
package com.zenmerel.barcode;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers of the scanner: dp to pixels and the dates used in its log and debug file names.
 */
public class Cache {
	/**
	 * When true, DecodeHandler writes each cropped frame to /sdcard; off, nothing is written.
	 */
	public static boolean FILE_RO = false;

	/**
	 * dp to pixels at the screen's density, rounded: 15dp is 45px at density 3.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10dp
		// at density 2.75 is 27.5, plus 0.5 is 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The current time as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getStringDate() {
		// A new formatter is made on each call, in the default locale and time zone, so no
		// instance is ever shared between callers.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * The current time as yyyyMMddHHmmss, usable in a file name.
	 */
	public static String getNowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(new Date());
	}
}
