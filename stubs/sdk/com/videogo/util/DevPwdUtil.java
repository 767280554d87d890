// Stand-in for the EZVIZ SDK's DevPwdUtil: device passwords this client has been told, by device
// serial, kept in memory.
package com.videogo.util;

import android.app.Application;

import com.videogo.device.DeviceInfoEx;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DevPwdUtil {
	private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();

	public static void savePwd(DeviceInfoEx device, String password) {
		savePwd(device.getDeviceID(), password);
	}

	public static void savePwd(String deviceId, String password) {
		if (deviceId != null && password != null) PASSWORDS.put(deviceId, password);
	}

	/** The saved password of the device, or "" when none was given. */
	public static String getVerifyCodePwd(Application app, String deviceId, String userName) {
		String pwd = deviceId == null ? null : PASSWORDS.get(deviceId);
		return pwd == null ? "" : pwd;
	}
}
