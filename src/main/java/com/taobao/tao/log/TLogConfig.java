/*
 * Holds the switches that decide whether a record is written. boolean__8 rejects everything while
 * TLog is disabled or destroyed, then compares the record's level index against the module's
 * level, falling back to the global level. All fields are volatile, so values set on one thread
 * are seen by loggers on other threads without locks.
 */
package com.taobao.tao.log;

import java.util.Map;

/**
 * What TLog records: on or off, the level for all modules and per module, and until when a level
 * set by command holds. After that time only E and above are let through.
 */
public class TLogConfig {

	private volatile boolean enabled = true;
	private volatile boolean destroyed = false;
	/**
	 * Starts at E, so until setLevel is called only records with index 1 or less pass.
	 */
	private volatile LogLevel level = LogLevel.E;
	private volatile Map<String, LogLevel> moduleLevels;
	/**
	 * -1, or any value not above 0, means there is no end time, and a set level then holds with no
	 * limit.
	 */
	private volatile long endTime = -1;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setDestroyed(boolean destroyed) {
		this.destroyed = destroyed;
	}

	/** A name such as "DEBUG" or "error"; see TLogFileUtils.parseLogLevel. */
	public void setLevel(String level) {
		this.level = TLogFileUtils.parseLogLevel(level);
	}

	/** Keyed by lower-case module name, as TLogFileUtils.parseLogLevelMap gives. */
	public void setModuleLevels(Map<String, LogLevel> moduleLevels) {
		this.moduleLevels = moduleLevels;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * The level that applies to a module, by its name; null gives the level for all modules.
	 */
	public String getInfo(String module) {
		return levelOf(module).getName();
	}

	/**
	 * Whether a record of this level from this module (its tag) is to be written.
	 */
	public boolean boolean__8(LogLevel recordLevel, String module) {
		if (!enabled || destroyed || recordLevel == null) {
			return false;
		}
		LogLevel limit = levelOf(module);
		// Example: module level D (4), end time passed, record level I (3): the limit drops to E
		// (1), and since 3 > 1 the record is rejected. A limit already at or below E stays as it
		// is.
		if (endTime > 0 && System.currentTimeMillis() > endTime && limit.getIndex() > LogLevel.E.getIndex()) {
			limit = LogLevel.E;
		}
		// A lower index means more severe, and a record passes when it is at least as severe as
		// the limit; e.g. W (2) under a limit of I (3) passes.
		return recordLevel.getIndex() <= limit.getIndex();
	}

	private LogLevel levelOf(String module) {
		// Copied into a local, so one check reads one map even if setModuleLevels replaces it in
		// the meantime.
		Map<String, LogLevel> levels = moduleLevels;
		if (module != null && levels != null) {
			// Lower-cased to match the stored keys; a null module or one with no entry uses the
			// global level.
			LogLevel l = levels.get(module.toLowerCase());
			if (l != null) {
				return l;
			}
		}
		return level;
	}

	/**
	 * Block encoding of the log files. No key is configured, so blocks are stored as they are.
	 */
	public byte[] encrypt(byte[] data) {
		// Returns the very array passed in, so writing the result writes the caller's bytes
		// unchanged.
		return data;
	}

	/** The same block encoding, for the assist data files. */
	public byte[] encode(byte[] data) {
		return encrypt(data);
	}
}
