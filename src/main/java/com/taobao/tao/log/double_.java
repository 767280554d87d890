/*
 * Plain public fields with no checks; any of them may be null or 0, and class_.toRecord maps each
 * to its LogRecord counterpart.
 */
package com.taobao.tao.log;

/**
 * A record as TLog's entry points fill it in; class_.toRecord turns it into a LogRecord.
 */
public class double_ {
	/** Estimated length. */
	public int boolean__3;
	/** Time in milliseconds. */
	public long boolean__4;
	/**
	 * Level of the record, copied to LogRecord.level.
	 */
	public LogLevel boolean__5;
	/** Tag. */
	public String boolean__6;
	/** Arguments. */
	public Object[] boolean__7;
	/** Sequence number. */
	public int byte__3;
	/** Type. */
	public String byte__4;
	/** Method name. */
	public String char__3;
	/** Message, used as the format of the arguments. */
	public String int__3;
	/** Class name. */
	public String short__3;
}
