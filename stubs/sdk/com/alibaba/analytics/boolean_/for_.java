// Stand-in for the obfuscated logger of Alibaba's analytics SDK (com.alibaba.analytics), which is not
// served: writes to logcat.
package com.alibaba.analytics.boolean_;

import android.util.Log;

public class for_ {

	public static void boolean__8(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void boolean__8(String tag, Throwable e) {
		Log.w(tag, e);
	}
}
