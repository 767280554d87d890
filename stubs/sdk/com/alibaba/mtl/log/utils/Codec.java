// Stand-in for com.alibaba.mtl.log.utils.Codec of Alibaba's MTL log SDK (not served): the digest and
// text form that request signing needs, MD5 written as lower-case hex.
package com.alibaba.mtl.log.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Codec {

	public static byte[] digest(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
