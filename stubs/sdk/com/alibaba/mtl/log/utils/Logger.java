// Stand-in for com.alibaba.mtl.log.utils.Logger of Alibaba's MTL log SDK (not served): writes to logcat.
package com.alibaba.mtl.log.utils;

import android.util.Log;

public class Logger {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
