/*
 * Wraps android.util.Base64 for text: encode turns a string into UTF-8 bytes and then single-line
 * Base64, decodeAsString reverses that, and null in gives null out.
 */
package com.renletro.utils.base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text, as comments travel to and from the server.
 */
public class Base64 {

	public static String encode(String text) {
		if (text == null) {
			return null;
		}
		// NO_WRAP gives one line with no trailing newline, so the result can sit inside a JSON
		// string as it is.
		return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
				android.util.Base64.NO_WRAP);
	}

	/**
	 * Decodes to text; text that is not Base64 is returned as it is.
	 */
	public static String decodeAsString(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			return new String(android.util.Base64.decode(encoded, android.util.Base64.DEFAULT),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			// Only the IllegalArgumentException thrown for bad Base64 leads to this fallback.
			return encoded;
		}
	}
}
