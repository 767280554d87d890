/*
 * Thin forwarders to the com.alibaba.mtl.appmonitor library. recordEvent and recordAlarm call the
 * same method with identical arguments, and recordStatistic inserts a fixed "1" before the value.
 * recordMonitorEvent, the method the command code uses, goes through char_ with a fixed value of
 * 1.0.
 */
package com.taobao.tao.log;

import com.alibaba.mtl.appmonitor.char_;

/**
 * TLog监控报警工具类
 * 
 */
public class MonitorReporter {
	/**
	 * 上报TLog事件
	 */
	public static void recordEvent(String module, String monitorPoint, String arg) {
		com.alibaba.mtl.appmonitor.short__2.boolean__3(module, monitorPoint, arg);
	}

	public static void recordEventWithArg(String module, String monitorPoint, String arg, String msg) {
		com.alibaba.mtl.appmonitor.short__2.boolean__4(module, monitorPoint, arg, msg);
	}

	public static void recordAlarm(String module, String monitorPoint, String arg) {
		com.alibaba.mtl.appmonitor.short__2.boolean__3(module, monitorPoint, arg);
	}

	public static void recordStatistic(String module, String monitorPoint, String measure, String value) {
		com.alibaba.mtl.appmonitor.short__2.boolean__5(module, monitorPoint, measure, "1", value);
	}

	public static void recordMonitorEvent(String module, String monitorPoint, String arg) {
		char_.boolean__3(module, monitorPoint, arg, 1.0);
	}
}
