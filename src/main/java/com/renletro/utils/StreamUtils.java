/*
 * Closes any Closeable in one call, so finally blocks need no null check or nested try.
 */
package com.renletro.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/**
	 * Closes the stream, ignoring null and any error on close.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
