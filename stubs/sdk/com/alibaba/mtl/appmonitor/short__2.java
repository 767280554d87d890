// Stand-in for the obfuscated alarm/commit class of Alibaba's AppMonitor SDK (com.alibaba.mtl.appmonitor),
// which is not served. The monitoring server can't be had, so nothing is recorded or sent.
package com.alibaba.mtl.appmonitor;

public class short__2 {

	/** Alarm success: module, monitor point, argument. */
	public static void boolean__3(String module, String monitorPoint, String arg) {
	}

	/** Alarm failure: module, monitor point, error code, error message. */
	public static void boolean__4(String module, String monitorPoint, String errorCode, String errorMsg) {
	}

	/** Counter or statistic: module, monitor point, measure, count, value. */
	public static void boolean__5(String module, String monitorPoint, String measure, String count, String value) {
	}
}
