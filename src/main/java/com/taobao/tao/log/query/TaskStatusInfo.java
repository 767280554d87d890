/*
 * A new instance always reports the NORMAL trace mode and a Strategy whose queryFrequency is 0.
 * getStrategy returns the live object, so callers change it in place.
 */
package com.taobao.tao.log.query;

/**
 * The state of the current log task: how it is traced and how often it is polled.
 */
public class TaskStatusInfo {

	public enum TraceMode {
		NORMAL, REALTIME
	}

	public static class Strategy {
		/** Seconds between two polls of a real-time task. */
		public int queryFrequency;
	}

	private TraceMode traceMode = TraceMode.NORMAL;
	private Strategy strategy = new Strategy();

	public TraceMode getTraceMode() {
		return traceMode;
	}

	public Strategy getStrategy() {
		return strategy;
	}
}
