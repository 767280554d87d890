// Stand-in for the EZVIZ SDK's MD5Util: lower-case hex MD5 of a string's UTF-8 bytes.
package com.videogo.util;

import java.security.MessageDigest;

public class MD5Util {
	public static String getMD5String(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
