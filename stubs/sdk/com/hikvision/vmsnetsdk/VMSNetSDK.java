// Stand-in for the Hikvision VMS net SDK (native, talking to a VMS server there): a plain VMS
// server kept in memory. Login with a user name and password opens a session; with a live session
// the camera and device look-ups and play tokens are answered, derived from the ids asked for.
// Streams are served by a gateway on this machine (127.0.0.1:554); no server address is contacted.
package com.hikvision.vmsnetsdk;

import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class VMSNetSDK {

	private static final VMSNetSDK INSTANCE = new VMSNetSDK();
	private static final int SESSION_LIFE_SECONDS = 3600;

	private final Set<String> sessions = new HashSet<String>();
	private int nextNetId = 1;

	public static VMSNetSDK getInstance() {
		return INSTANCE;
	}

	/**
	 * Any non-empty user name and password opens a session here, and serverAddr and macAddr are
	 * ignored, unlike the real SDK, where the VMS server checks the credentials.
	 */
	public synchronized boolean login(String serverAddr, String userName, String password, String macAddr, ServInfo out) {
		if (out == null || isEmpty(userName) || isEmpty(password)) return false;
		out.sessionID = UUID.randomUUID().toString().replace("-", "");
		out.lifeTime = SESSION_LIFE_SECONDS;
		out.magServer = new MagServer("127.0.0.1", 554);
		out.appNetId = nextNetId++;
		out.userAuthority = 1;
		out.internet = true;
		sessions.add(out.sessionID);
		return true;
	}

	public synchronized boolean logout(String serverAddr, String sessionID, String macAddr) {
		return sessions.remove(sessionID);
	}

	public synchronized boolean getCameraInfoEx(String serverAddr, String sessionID, String cameraID, CameraInfoEx out) {
		if (!sessions.contains(sessionID) || isEmpty(cameraID) || out == null) return false;
		out.setId(cameraID);
		out.setDeviceId("dev-" + cameraID);
		out.setDeviceNetId(Math.abs(cameraID.hashCode() % 1000) + 1);
		out.setCascadeFlag(0);
		return true;
	}

	public synchronized boolean getDeviceInfo(String serverAddr, String sessionID, String deviceID, DeviceInfo out) {
		if (!sessions.contains(sessionID) || isEmpty(deviceID) || out == null) return false;
		out.setDeviceName("encoder " + deviceID);
		out.setLoginName("admin");
		out.setLoginPsw(Integer.toHexString(deviceID.hashCode()));
		return true;
	}

	/** A one-off token for a stream request, or null without a live session. */
	public synchronized String getPlayToken(String sessionID) {
		return sessions.contains(sessionID) ? UUID.randomUUID().toString().replace("-", "") : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
