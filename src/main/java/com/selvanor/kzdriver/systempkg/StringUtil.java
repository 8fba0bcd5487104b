/*
 * Returns null for null input; otherwise delegates to String.trim.
 */
package com.selvanor.kzdriver.systempkg;

public class StringUtil {
	/**
	 * 去掉首尾空白
	 */
	public static String filterHeadAndEndTrim(String str) {
		return str == null ? null : str.trim();
	}
}
