/*
 * Only names the two strategies; the file naming they describe is done by the code that reads the
 * chosen constant.
 */
package com.taobao.tao.log;

/**
 * ONEFILE: one file a day per process. MOREFILE: a new file whenever one is full, named to the minute.
 */
public enum TLogFileSaveStrategy {
	ONEFILE, MOREFILE
}
