/*
 * Blank check in which null, "" and whitespace-only text such as "  " all count as empty.
 */
package com.eldero.android.platform.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null 或去掉空白后为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
