/*
 * A singleton, made eagerly when the class loads, that forwards to LogCache. boolean__6 converts a
 * double_ with class_.toRecord before queueing it, and boolean__7 asks whether the cache is over
 * its limit.
 */
package com.taobao.tao.log.cache;

import com.taobao.tao.log.class_;
import com.taobao.tao.log.double_;

/**
 * TLog's way into the LogCache.
 */
public class boolean_ {

	private static final boolean_ instance = new boolean_();

	public static boolean_ boolean__3() {
		return instance;
	}

	/** Queues the record; type "normal" goes to the log file, any other to LogStorage. */
	public void boolean__6(double_ record, String type) {
		LogCache.getInstance().enqueue(class_.toRecord(record), type);
	}

	/** True while the cache holds more than its limit. */
	public boolean boolean__7() {
		return LogCache.getInstance().isCacheFull();
	}
}
