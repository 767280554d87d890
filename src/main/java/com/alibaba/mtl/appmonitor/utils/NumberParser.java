/*
 * Parses an int, returning 0 for blank or unparseable input.
 */
package com.alibaba.mtl.appmonitor.utils;

public class NumberParser {
	
	public static int parseIntOrZero(String number) {
		if(StringUtils.isNotBlank(number)) {
			try {
				return Integer.parseInt(number);
			}catch(NumberFormatException exp) {
			}
		}
		return 0;
	}
}
