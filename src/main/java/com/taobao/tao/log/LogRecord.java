/*
 * A mutable set of public fields with no behaviour. message starts as the empty string rather than
 * null, every other reference field starts null, and the numbers start at 0. class_.toRecord fills
 * only some of them.
 */
package com.taobao.tao.log;

import java.io.File;

/**
 * One log record, as queued by LogCache and LogStorage.
 */
public class LogRecord {
	public LogLevel level;
	public String tag;
	/** "C" for a plain record, "F" flushes the storage queue, "D" is stored in a file of its own. */
	public String type;
	public String module;
	public String action;
	/** Format string for args; when empty, args are joined by spaces. */
	public String format;
	public Object[] args;
	public String message = "";
	public String extra;
	public String sessionId;
	public long timestamp;
	public long duration;
	/** Estimated length, from TLogFileUtils.computeLength. */
	public int length;
	/** Size in bytes counted against LogStorage's limit. */
	public int size;
	public File file;
	public int pid;
	public int line;
	public String time;
	public String thread;
}
