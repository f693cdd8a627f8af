/*
 * Validates mobile numbers with one regular expression; null returns false instead of throwing.
 */
package com.zenmerel.tdBusiness.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {
	/** 手机号：1开头的11位数字 */
	public static boolean isMobileNum(String mobile) {
		return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
	}
}
