/*
 * Buffers log records in memory and writes them, encoded and length-prefixed, to a dated assist
 * data file; records of type "D" instead go each to their own memory data file. addEntry opens the
 * file lazily through openFile, queues the record with enqueue and calls flush at once for type
 * "F", and flush drains the whole queue. The queue, the streams, the current file and the rotation
 * time are instance state shared by these methods, and formatEntry reuses one builder and one
 * formatter across calls.
 */
package com.taobao.tao.log.storage;

import android.text.TextUtils;

import com.taobao.tao.log.LogConstants;
import com.taobao.tao.log.LogRecord;
import com.taobao.tao.log.TLogConfig;
import com.taobao.tao.log.TLogContext;
import com.taobao.tao.log.TLogFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class LogStorage {

	private static LogStorage instance = new LogStorage();

	public static LogStorage getInstance() {
		return instance;
	}

	/**
	 * Size limit from TLogFileUtils.getFileSizeLimit, compared with the file length in bytes; a
	 * negative value makes openFile fail.
	 */
	private static long fileStamp;
	private BufferedOutputStream bufferedStream;
	private FileOutputStream fileStream;
	private File currentFile;
	/**
	 * Queued records are capped at 300 and queued bytes at 300 * 1024 = 307200.
	 */
	private static int maxEntries = 300;
	private static int maxFileSize = 300 * 1024;
	private List<LogRecord> entries = new ArrayList<LogRecord>(maxEntries);
	private StringBuilder builder;
	private StringBuilder formatBuffer;
	private Formatter formatter;
	/**
	 * Sum of size over the queued records, kept in step by enqueue and reset to 0 by flush.
	 */
	private int pendingBytes = 0;
	private boolean full = false;
	/**
	 * head and tail advance modulo maxEntries on each removal and addition, and tail meeting head
	 * after an add means 300 records are queued, which sets full.
	 */
	private int head = 0;
	private int tail = 0;
	private boolean ready = false;
	/**
	 * Stays -1 until openFile sets it from getMidnightMillis; flush rotates to a new file once the
	 * current time passes it.
	 */
	private long nextRotateTime = -1;

	private LogStorage() {
		builder = new StringBuilder(512);
		formatBuffer = new StringBuilder(512);
		formatter = new Formatter(formatBuffer, Locale.getDefault());
	}

	/**
	 * Opens the file only once: after a success, ready stays true and later calls return at once;
	 * after an exception, ready stays false, so the next addEntry tries again.
	 */
	private boolean openFile() {
		if (ready) {
			return true;
		}
		try {
			fileStamp = TLogFileUtils.getFileSizeLimit(TLogContext
					.getContext());
			if (fileStamp < 0) {
				return false;
			}

			String currentDateString = "assist_data_"
					+ TLogFileUtils.getCurrentDateString()
					+ ".tlog";

			File baseDir = new File(TLogContext.getAssistDataDir());
			currentFile = new File(baseDir, currentDateString);
			if (!baseDir.exists()) {
				baseDir.mkdirs();
			}

			// A newly created file gets the header bytes first and triggers deletion of extra
			// assist_data files; an existing file is appended to without a second header.
			if (!currentFile.exists()) {
				currentFile.createNewFile();
				fileStream = new FileOutputStream(currentFile, true);
				bufferedStream = new BufferedOutputStream(fileStream);

				byte[] header = TLogFileUtils.buildHeaderBytes();
				bufferedStream.write(header);

				TLogFileUtils.deleteExtraLogFiles(
						TLogContext.getAssistDataDir(), "assist_data",
						3);
			} else {
				fileStream = new FileOutputStream(currentFile, true);
				bufferedStream = new BufferedOutputStream(fileStream);
			}

			nextRotateTime = TLogFileUtils.getMidnightMillis();

			ready = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			ready = false;
		}
		return ready;
	}

	/**
	 * Adds a log entry to the short term storage
	 * 
	 * @param logEntry
	 *            log entry to be added into file
	 */
	public void addEntry(LogRecord logEntry) {
		// Records are dropped rather than queued while the file cannot be opened.
		if (!openFile()) {
			return;
		}

		if (logEntry != null) {
			enqueue(logEntry);
			// Type "F" records write the whole queue straight away; other types wait for the next
			// flush.
			if (logEntry.type.equals("F")) {
				flush();
			}
		}
	}

	private void enqueue(LogRecord e) {
		if (e == null) {
			return;
		}
		try {
			// A record bigger than the byte cap could never fit, so it is dropped.
			if (e.size > maxFileSize) {
				return;
			}
			// Each pass removes one record and retries, so this ends once the new record fits; for
			// example, with 300000 bytes queued and a 10000-byte record, 310000 exceeds 307200,
			// and removing a 5000-byte oldest record leaves 295000 + 10000 = 305000, which fits.
			if (full || pendingBytes + e.size > maxFileSize) {
				// drop the oldest entry to make room
				LogRecord temp = entries.remove(0);
				head = (head + 1) % maxEntries;
				pendingBytes -= temp.size;
				full = false;
				enqueue(e);
			} else {
				pendingBytes += e.size;
				entries.add(e);
				tail = (tail + 1) % maxEntries;
				if (head == tail) {
					full = true;
				} else {
					full = false;
				}
			}
		} catch (Exception e2) {
		}
	}

	/**
	 * Flushes all log entries to the short term storage file
	 * 
	 * @return flush result
	 */
	public boolean flush() {
		try {
			// Nothing is written before openFile has succeeded.
			if (!ready) {
				return false;
			}
			TLogConfig config = TLogContext.getConfig();
			long time = System.currentTimeMillis();
			// Past the rotation time, the current streams are closed and a new file named for the
			// current date is opened with a header, in the same way openFile starts a new file.
			if (nextRotateTime < time) {
				if(bufferedStream != null)
				{
					bufferedStream.close();
					fileStream.close();
				}
				
				String currentDateString = "assist_data_"
						+ TLogFileUtils.getCurrentDateString()
						+ ".tlog";

				File baseDir = new File(TLogContext.getAssistDataDir());
				currentFile = new File(baseDir, currentDateString);
				currentFile.createNewFile();
				fileStream = new FileOutputStream(currentFile, true);
				bufferedStream = new BufferedOutputStream(fileStream);

				byte[] header = TLogFileUtils.buildHeaderBytes();
				bufferedStream.write(header);

				TLogFileUtils.deleteExtraLogFiles(TLogContext.getAssistDataDir(),
						"assist_data", 3);

				nextRotateTime = TLogFileUtils.getMidnightMillis();
			}

			for (int ii = 0; ii < entries.size(); ++ii) {
				// Without a config no record can be encoded, so the loop stops, though the queue
				// is still cleared below.
				if (config == null) {
					break;
				}
				LogRecord logEntry = entries.get(ii);
				if (logEntry == null) {
					continue;
				}
				
				// Entries of type "D" are written to their own memory data file
				if (logEntry.type.equals("D")) {
					// Type "D" records with arguments are written by writeSingleEntry to a
					// separate file; those without arguments are dropped.
					if (logEntry.args != null) {
						writeSingleEntry(logEntry);
					}
				} else {
					String entry = formatEntry(logEntry);
					if (entry != null) {
						byte[] entryBytes = entry.getBytes();
						byte[] encryptedBytes = config.encode(entryBytes);
						if (encryptedBytes != null) {
							// Each record is stored as a prefix built from the encoded length,
							// followed by the encoded bytes.
							int currentCount = encryptedBytes.length;
							byte[] header = TLogFileUtils
									.intToBytes(currentCount);

							// Because every record is flushed right after it is written, the
							// length on disk is current when checked against fileStamp; once the
							// limit is reached, the file is deleted and restarted with only a
							// header.
							if (currentFile != null)
							{
								if (currentFile.length() >= fileStamp) // Size limit reached:
																		// drop the old data
								{
									bufferedStream.close();
									fileStream.close();

									currentFile.delete();

									currentFile.createNewFile();
									fileStream = new FileOutputStream(
											currentFile, true);
									bufferedStream = new BufferedOutputStream(
											fileStream);

									byte[] headerBytes = TLogFileUtils
											.buildHeaderBytes();
									bufferedStream.write(headerBytes);

									TLogFileUtils.deleteExtraLogFiles(
											TLogContext.getAssistDataDir(),
											"assist_data", 3);
								}
							}

							bufferedStream.write(header);
							bufferedStream.write(encryptedBytes);
							bufferedStream.flush();
						}
					}
				}
			}

			// The queue is emptied only when the loop finishes; an exception returns false and
			// leaves the records queued.
			entries.clear();
			pendingBytes = 0;
			head = 0;
			tail = 0;
			full = false;

			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Creates the directory if it is missing, and deletes at most one file per call, the one
	 * findOldestIndex picks, once the directory holds 10 or more files.
	 */
	private void pruneOldFiles(String internalDataDir) {
		if (internalDataDir == null)
			return;

		File cacheFilePath = new File(internalDataDir);

		if (!cacheFilePath.exists()) {
			cacheFilePath.mkdirs();
		}

		File[] files = cacheFilePath.listFiles();

		if (files.length >= 10) {
			int index = findOldestIndex(files);
			if (index >= 0) {
				files[index].delete();
			}
		}
	}

	private void writeSingleEntry(LogRecord logEntry) {
		if (logEntry == null)
			return;
		try {
			File internalDirFile = new File(TLogContext.getExtDataDir());

			// Delete the oldest file when the number of files reaches the
			// threshold
			pruneOldFiles(TLogContext.getExtDataDir());

			// The name joins the current milliseconds and the date, so each record gets its own
			// file; if that name already exists, createNewFile returns false and the record is
			// skipped.
			File file = new File(
					internalDirFile,
					"memory_data"
							+ System.currentTimeMillis()
							+ "_"
							+ TLogFileUtils.getCurrentDateString()
							+ ".tlog");

			if (!file.createNewFile()) {
				return;
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos);

			byte[] headerBytes = TLogFileUtils.buildHeaderBytes();
			bos.write(headerBytes);

			String entry = formatEntry(logEntry);
			byte[] entryBytes = entry.getBytes();
			byte[] encryptedBytes = TLogContext.getConfig().encode(entryBytes);

			if (encryptedBytes != null) {
				// The prefix here is built from the unencoded length, whereas flush uses the
				// encoded length.
				byte[] bytes = TLogFileUtils.intToBytes(entryBytes.length);
				bos.write(bytes);
				bos.write(encryptedBytes);
				bos.flush();
			}
			bos.close();
			fos.close();
		} catch (Exception ex) {

		}

	}

	/**
	 * Returns the index of the smallest lastModified value, keeping the first on ties, or -1 for a
	 * null or empty array.
	 */
	private int findOldestIndex(File[] files) {
		if (files == null || files.length <= 0) {
			return -1;
		}
		int index = 0;
		File oldest = files[index];
		for (int i = 1; i < files.length; ++i) {
			if ((oldest.lastModified() - files[i].lastModified()) > 0) {
				index = i;
				oldest = files[i];
			}
		}
		return index;
	}

	/**
	 * Builds one line: the file name, tag, type, pid and line joined by a comma, then time and
	 * thread, each field followed by SEPERATOR, and finally the message and LINE_END.
	 */
	private String formatEntry(LogRecord logEntry) {
		if (logEntry == null) {
			return null;
		}
		try {
			builder.setLength(0);
			if (logEntry.file != null) {
				builder.append(logEntry.file.getName());
			}
			builder.append(LogConstants.SEPERATOR);
			builder.append(logEntry.tag);
			builder.append(LogConstants.SEPERATOR);
			builder.append(logEntry.type);
			builder.append(LogConstants.SEPERATOR);
			builder.append(logEntry.pid);
			builder.append(",");
			builder.append(logEntry.line);
			builder.append(LogConstants.SEPERATOR);
			builder.append(logEntry.time);
			builder.append(LogConstants.SEPERATOR);

			builder.append(logEntry.thread);

			builder.append(LogConstants.SEPERATOR);
			// With no format, the arguments are joined by single spaces, so args a and 1 give "a
			// 1"; otherwise the formatter's shared buffer is cleared first, so output from earlier
			// calls is not repeated.
			if (TextUtils.isEmpty(logEntry.format)) {
				if (logEntry.args != null) {
					for (int i = 0; i < logEntry.args.length; ++i) {
						builder.append(logEntry.args[i]);

						if (i != logEntry.args.length - 1)
							builder.append(" ");
					}
				}
			} else {
				formatBuffer.setLength(0);
				builder.append(formatter.format(logEntry.format, logEntry.args)
						.toString());
			}
			builder.append(LogConstants.LINE_END);
			// A separate string is returned because builder is reused by the next call; any
			// exception, such as a format that does not match the arguments, yields null, which
			// flush skips.
			return builder.substring(0);
		} catch (Exception ex) {
			return null;
		}
	}

}
