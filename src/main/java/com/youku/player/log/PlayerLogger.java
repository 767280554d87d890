/*
 * Gates all player logging behind static level flags and hands each message to the logger supplied
 * by PlayerLogHub. The flags come from setLoggingEnabled, which the static initializer first calls
 * with PlayerInit.enabled; any later call replaces them for all callers. The Tag variants use
 * defaultTag in place of a caller-supplied tag.
 */
package com.youku.player.log;

import com.youku.nativeplayer.PlayerInit;

public class PlayerLogger  {
	public static String defaultTag = "PLAYER";
	
	/** log level 控制，所以级别都由此决定*/
	public static int level;

	/** verbose总开关*/
	public static boolean verboseEnabled;
	/** debug总开关*/
	public static boolean debugEnabled;
	/** info总开关*/
	public static boolean infoEnabled;
	/** warn总开关*/
	public static boolean warnEnabled;
	/** error总开关*/
	public static boolean errorEnabled;

	static {
		// Runs once when the class is first used, so the flags reflect PlayerInit.enabled at that
		// moment; later changes to it need an explicit setLoggingEnabled call.
		setLoggingEnabled(PlayerInit.enabled);
	}

	public static void setLoggingEnabled(boolean enabled) {
		// Enabled sets level 5 and all five flags to true; disabled sets level 1, leaving only
		// errorEnabled true, so verbose and debug calls are dropped while errors are still logged.
		level = enabled ? 5 : 1;
		verboseEnabled = level > 4;
		debugEnabled = level > 3;
		infoEnabled = level > 2;
		warnEnabled = level > 1;
		errorEnabled = level > 0;
	}

	public static void verbose(String tag, String msg) {
		// Verbose output follows debugEnabled, so it turns on and off with debug logging.
		if (debugEnabled) {
			// A null message becomes an empty string, so the adapter never receives null.
			PlayerLogHub.getInstance().getLogger().verbose(tag, msg == null ? "" : msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (debugEnabled) {
			PlayerLogHub.getInstance().getLogger().debug(tag, msg == null ? "" : msg);
		}
	}

	public static void debugThrowable(String tag, String msg, Throwable tr) {
		if (debugEnabled) {
			PlayerLogHub.getInstance().getLogger().debugThrowable(tag, msg == null ? "" : msg, tr);
		}
	}

	public static void debugTag(String msg) {
		if (debugEnabled) {
			PlayerLogHub.getInstance().getLogger().debug(defaultTag, msg == null ? "" : msg);
		}
	}

	public static void error(String tag, String msg) {
		if (errorEnabled) {
			PlayerLogHub.getInstance().getLogger().error(tag, msg == null ? "" : msg);
		}
	}

	public static void errorThrowable(String tag, String msg, Throwable tr) {
		if (errorEnabled) {
			PlayerLogHub.getInstance().getLogger().errorThrowable(tag, msg == null ? "" : msg, tr);
		}
	}

	public static void errorTag(String msg) {
		if (errorEnabled) {
			PlayerLogHub.getInstance().getLogger().error(defaultTag, msg == null ? "" : msg);
		}
	}

	public static void errorTagThrowable(String msg, Throwable tr) {
		if (errorEnabled) {
			PlayerLogHub.getInstance().getLogger().errorThrowable(defaultTag, msg == null ? "" : msg, tr);
		}
	}
}
