/*
 * Holds one SessionInfo, created when this class is first loaded, which the JVM does once and
 * thread-safely.
 */
package com.taobao.tao.log.session;

class SessionInfoHolder {
	static final SessionInfo instance = new SessionInfo();
}
