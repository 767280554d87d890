/*
 * Keeps one offset, server time minus device time, set from a server timestamp through
 * changeDiffCSTime. That offset is added to the device clock whenever the server's current time is
 * asked for. Parsing tries the shared dash formats from longest to shortest, and getDiffTime uses
 * both to measure how long ago a server time was. SimpleDateFormat is not thread-safe, so each
 * shared format is locked while it is used.
 */
package com.renletro.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the app and the clock shared with the server: the difference between the
 * server's time and this device's is kept, and "current time" means the server's time.
 */
public class DateTimeUtils {

	public static final SimpleDateFormat DATE_FORMAT_DASH_YMD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_DASH_YMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_DASH_YMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_DOT_YMDHM = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_CHINA_YMD = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_CHINA_YMDHM = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
	public static final SimpleDateFormat DATE_FORMAT_CHINA_MDHM = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);

	/** Server time minus client time, in milliseconds. */
	private static long sDiffCSTime = 0;

	/**
	 * Takes the server's time ("yyyy-MM-dd HH:mm:ss") and keeps its difference from this clock.
	 * An unreadable value leaves the difference as it was.
	 */
	public static void changeDiffCSTime(String serverTime) {
		Date date = getDateParse(serverTime);
		if (date != null) {
			changeDiffCSTime(date);
		}
	}

	public static void changeDiffCSTime(Date serverTime) {
		// Example: the server says 12:00:05 while the device reads 12:00:00, so the offset is
		// +5000 ms and every later server-time read adds 5 seconds.
		sDiffCSTime = serverTime.getTime() - System.currentTimeMillis();
	}

	/** This device's own time. */
	public static Date getCurrentClientTime() {
		return new Date();
	}

	/** The server's current time in milliseconds. */
	public static long getCurrentMilliSeconds() {
		// Equals the device clock until changeDiffCSTime has run once, because the offset starts
		// at 0.
		return System.currentTimeMillis() + sDiffCSTime;
	}

	/** The server's current time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTime() {
		synchronized (DATE_FORMAT_DASH_YMDHMS) {
			return DATE_FORMAT_DASH_YMDHMS.format(new Date(getCurrentMilliSeconds()));
		}
	}

	/** The server's current time as "yyyyMMddHHmmss". */
	public static String getCurrentTimeNoSymbol() {
		// A new format on each call means no SimpleDateFormat is shared between threads here.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(getCurrentMilliSeconds()));
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when the text is none
	 * of them.
	 */
	public static Date getDateParse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		String value = text.trim();
		// Longest pattern first, because parse(String) ignores trailing text: "yyyy-MM-dd" would
		// accept a full timestamp and drop its time, and "yyyy-MM-dd HH:mm" would drop the
		// seconds.
		SimpleDateFormat[] formats = { DATE_FORMAT_DASH_YMDHMS, DATE_FORMAT_DASH_YMDHM, DATE_FORMAT_DASH_YMD };
		for (SimpleDateFormat format : formats) {
			// The lock is held per format, for the single parse attempt only.
			synchronized (format) {
				try {
					return format.parse(value);
				} catch (ParseException e) {
					// try the next, shorter form
				}
			}
		}
		return null;
	}

	/**
	 * Milliseconds from the given time to the server's current time; 0 when the time can't be
	 * read.
	 */
	public static long getDiffTime(String time) {
		Date date = getDateParse(time);
		if (date == null) {
			// Unreadable text gives 0, the same result as a time equal to now.
			return 0;
		}
		// Positive for a past time: a time one minute before the server's now gives 60000.
		return getCurrentMilliSeconds() - date.getTime();
	}
}
