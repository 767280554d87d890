/*
 * Two static pass-throughs to TLogContext: boolean__3 reads its logEnabled flag and boolean__4 its
 * current config on every call, so neither value is cached here.
 */
package com.taobao.tao.log;

/**
 * TLog's switches: whether records are echoed to logcat, and the config that filters them.
 */
public class this_ {

	public static boolean boolean__3() {
		return TLogContext.logEnabled;
	}

	/**
	 * The running config, or null while TLog is not set up, in which case nothing is recorded.
	 */
	public static TLogConfig boolean__4() {
		return TLogContext.getConfig();
	}
}
