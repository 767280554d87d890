/*
 * Holds the single TLogSender, created when this class is first loaded, which the JVM does once
 * and thread-safely.
 */
package com.taobao.tao.log;

class InstanceHolder {
	static final TLogSender INSTANCE = new TLogSender();
}
