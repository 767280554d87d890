// Stand-in for the obfuscated counter class of Alibaba's AppMonitor SDK (com.alibaba.mtl.appmonitor),
// which is not served. The monitoring server can't be had, so nothing is recorded or sent.
package com.alibaba.mtl.appmonitor;

public class char_ {

	/** Counter: module, monitor point, argument, value. */
	public static void boolean__3(String module, String monitorPoint, String arg, double value) {
	}
}
