/*
 * Implements LogAdapter by passing each call straight to android.util.Log at the matching level
 * and returning Log's int result.
 */
package com.youku.player.log;

import android.util.Log;

/**
 * android log adapter
 *
 */
class AndroidLogAdapter implements LogAdapter {

	final PlayerLogHub owner;

	AndroidLogAdapter(PlayerLogHub playerLogger) {
		this.owner = playerLogger;
	}

	@Override
	public int verbose(String tag, String msg) {
		return Log.v(tag, msg);
	}

	@Override
	public int debug(String tag, String msg) {
		return Log.d(tag, msg);
	}

	@Override
	public int debugThrowable(String tag, String msg, Throwable tr) {
		// The Throwable variants let Log print the stack trace after the message.
		return Log.d(tag, msg, tr);
	}

	@Override
	public int error(String tag, String msg) {
		return Log.e(tag, msg);
	}

	@Override
	public int errorThrowable(String tag, String msg, Throwable tr) {
		return Log.e(tag, msg, tr);
	}
}
