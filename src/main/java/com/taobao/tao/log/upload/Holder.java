/*
 * Holds the one RealtimeUploader, created when this class is first loaded, which the JVM does once
 * and thread-safely.
 */
package com.taobao.tao.log.upload;

class Holder {
	static final RealtimeUploader INSTANCE = new RealtimeUploader();
}
