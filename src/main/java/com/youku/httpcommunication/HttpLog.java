/*
 * Wraps the android.util.Log levels behind the HttpConfig.enabled switch: when it is false each
 * call returns without logging, and a null message or title is logged as an empty string.
 */
package com.youku.httpcommunication;

import android.util.Log;

/**
 *
 * @category Facade of {@link android.util.Log}
 * 
 */
public class HttpLog {

	public static void logVerbose(String tag, String msg) {
		if (!HttpConfig.enabled)
			return;
		Log.v(tag, msg == null ? "" : msg);
	}

	public static void logDebug(String tag, String msg) {
		if (!HttpConfig.enabled)
			return;
		Log.d(tag, msg == null ? "" : msg);
	}

	public static void logError(String tag, String msg) {
		if (!HttpConfig.enabled)
			return;
		Log.e(tag, msg == null ? "" : msg);
	}

	public static void logErrorWithThrowable(String tag, String msg, Throwable e) {
		if (!HttpConfig.enabled)
			return;
		Log.e(tag, msg == null ? "" : msg, e);
	}

	/**
	 * Uses the fixed tag HttpCommunication, so callers pass only a title and the throwable.
	 */
	public static void logThrowable(String title, Throwable exception) {
		if (!HttpConfig.enabled)
			return;
		Log.e("HttpCommunication", title == null ? "" : title, exception);
	}
}
