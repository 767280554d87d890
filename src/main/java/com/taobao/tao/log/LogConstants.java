/*
 * String and byte constants shared by TLog's writers and readers: the file prefix, the file magic,
 * field separators and line endings. HEADER_TYPE refers to the very array FILE_MAGIC does, so a
 * header check against FILE_MAGIC always compares equal bytes.
 */
package com.taobao.tao.log;

public class LogConstants {

	/** File name prefix of the main process's log files. */
	public static final String DEFAULT_NAME = "main";

	/** First four bytes of every .tlog file. */
	public static final byte[] FILE_MAGIC = {'T', 'L', 'O', 'G'};

	/** Written at the start of a file's header; LogFileManager checks it against FILE_MAGIC. */
	public static final byte[] HEADER_TYPE = FILE_MAGIC;

	/** Field separator of the log cache's lines. */
	public static final String SEPARATOR = "|";

	/** Field separator of the log storage's lines. */
	public static final String SEPERATOR = "|";

	/**
	 * NEWLINE and LINE_END hold the same one-character string.
	 */
	public static final String NEWLINE = "\n";

	public static final String LINE_END = "\n";
}
