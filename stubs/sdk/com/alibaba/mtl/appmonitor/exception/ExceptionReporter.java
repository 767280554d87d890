// Stand-in for com.alibaba.mtl.appmonitor.exception.ExceptionReporter of Alibaba's AppMonitor SDK (not served):
// the exception goes to the log instead of the monitoring server.
package com.alibaba.mtl.appmonitor.exception;

import android.util.Log;

public class ExceptionReporter {

	public static void report(Exception e) {
		Log.w("AppMonitor", "internal exception", e);
	}
}
