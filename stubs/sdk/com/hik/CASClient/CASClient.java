// Stand-in for the Hikvision CAS client SDK's CASClient (native, talking to the cloud access
// server and cameras there): a plain camera server. It hands out each device's operation code and
// key (derived from its serial and the session), and accepts PTZ, flip and switch commands that
// carry them; getLastError() tells why the last call failed (0 none, 2 bad parameter, 42 bad code).
package com.hik.CASClient;

import java.util.List;

public class CASClient {

	private int lastError;

	public synchronized boolean getDevOperationCodeEx(ST_SERVER_INFO server, String sessionId, String hardwareCode,
			String[] serials, int count, List<ST_DEV_INFO> out) {
		if (server == null || empty(sessionId) || serials == null || out == null) return fail(2);
		for (int i = 0; i < Math.min(count, serials.length); i++) {
			if (empty(serials[i])) return fail(2);
			ST_DEV_INFO d = new ST_DEV_INFO();
			d.szDevSerial = serials[i];
			d.szOperationCode = code(serials[i], sessionId);
			d.szKey = code(serials[i], "key");
			d.enEncryptType = 0;
			out.add(d);
		}
		lastError = 0;
		return true;
	}

	/**
	 * Only checks the command and the device's operation code, ignoring p2p, and no camera moves;
	 * the real SDK sends the command on through the CAS server to the device.
	 */
	public synchronized boolean ptzCtrl(String sessionId, ST_SERVER_INFO server, ST_DEV_INFO dev, ST_PTZ_INFO ptz, boolean p2p) {
		if (ptz == null || empty(ptz.szCommand)) return fail(2);
		return checked(sessionId, server, dev);
	}

	public synchronized boolean displayCtrl(String sessionId, ST_SERVER_INFO server, ST_DEV_INFO dev, ST_DISPLAY_INFO display, boolean p2p) {
		if (display == null || empty(display.szCommand)) return fail(2);
		return checked(sessionId, server, dev);
	}

	public synchronized boolean setSwitchEnable(String sessionId, ST_SERVER_INFO server, ST_DEV_INFO dev, int channel,
			int enable, int type, boolean p2p) {
		if (channel < 0 || (enable != 0 && enable != 1)) return fail(2);
		return checked(sessionId, server, dev);
	}

	public synchronized int getLastError() {
		return lastError;
	}

	private boolean checked(String sessionId, ST_SERVER_INFO server, ST_DEV_INFO dev) {
		if (server == null || empty(sessionId) || dev == null || empty(dev.szDevSerial)) return fail(2);
		if (!code(dev.szDevSerial, sessionId).equals(dev.szOperationCode)) return fail(42);
		lastError = 0;
		return true;
	}

	private boolean fail(int error) {
		lastError = error;
		return false;
	}

	private static String code(String serial, String salt) {
		return Integer.toHexString((serial + "/" + salt).hashCode());
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
