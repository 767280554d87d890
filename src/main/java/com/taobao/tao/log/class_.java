/*
 * Copies a double_ field by field into a new LogRecord. boolean__20 builds a whole record only to
 * measure it, so every call allocates one.
 */
package com.taobao.tao.log;

/**
 * Turns TLog's records into the LogRecord that the cache and the files take.
 */
public class class_ {

	/**
	 * The record's estimated length, from TLogFileUtils.computeLength.
	 */
	public static int boolean__20(double_ record) {
		return TLogFileUtils.computeLength(toRecord(record));
	}

	public static LogRecord toRecord(double_ r) {
		LogRecord record = new LogRecord();
		record.level = r.boolean__5;
		record.tag = r.boolean__6;
		record.type = r.byte__4;
		record.module = r.short__3;
		record.action = r.char__3;
		record.format = r.int__3;
		// int__3 serves as both format and message; when it is null, message keeps LogRecord's
		// empty-string default.
		if (r.int__3 != null) {
			record.message = r.int__3;
		}
		record.args = r.boolean__7;
		record.timestamp = r.boolean__4;
		// extra is always the empty string here, never null.
		record.extra = "";
		// The sequence number becomes a decimal string; e.g. 42 gives "42".
		record.sessionId = String.valueOf(r.byte__3);
		record.length = r.boolean__3;
		return record;
	}
}
