/*
 * Offers one null-tolerant check for whether text has any character other than whitespace.
 */
package com.alibaba.mtl.appmonitor.utils;

public class StringUtils {

	/**
	 * False for null, empty or whitespace-only text.
	 */
	public static boolean isNotBlank(String str) {
		return str != null && str.trim().length() > 0;
	}
}
