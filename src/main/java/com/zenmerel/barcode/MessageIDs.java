/*
 * Integer message codes from 1 to 22 with no methods. Both restart_preview and quit are 8, so a
 * switch over these values can hold only one case label for that value.
 */
package com.zenmerel.barcode;

public class MessageIDs {
	public static final int auto_focus = 1;
	public static final int decode = 2;
	public static final int decode_failed = 3;
	public static final int decode_succeeded = 4;
	public static final int encode_failed = 5;
	public static final int encode_succeeded = 6;
	public static final int launch_product_query = 7;
	public static final int restart_preview = 8;
	public static final int quit = 8;
	public static final int return_scan_result = 9;
	public static final int search_book_contents_failed = 10;
	public static final int search_book_contents_succeeded = 11;
	public static final int decode_jiegou = 12;
	public static final int decode_change = 13;
	public static final int ponints_mall = 14;
	public static final int sign_inter = 15;
	public static final int sign = 16;

	/**
	 * Numbering carries on from 17 with no gap after sign.
	 */
	public static final int record = 17;
	public static final int historyrecode = 18;
	public static final int advertisement = 19;
	public static final int adTime = 20;
	public static final int WHITELIST = 21;
	public static final int exchange_failed = 22;
}
