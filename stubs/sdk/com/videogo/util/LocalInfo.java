// Stand-in for the EZVIZ SDK's LocalInfo: this client's EZVIZ settings (access token, user name,
// where recordings go, a hardware code naming this device).
package com.videogo.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class LocalInfo {
	private static final LocalInfo INSTANCE = new LocalInfo();

	private volatile String accessToken = "";
	private String userName = "";

	public static LocalInfo getInstance() {
		return INSTANCE;
	}

	public String getAccessToken() { return accessToken; }
	public void setAccessToken(String token) { accessToken = token == null ? "" : token; }
	public String getUserName() { return userName; }

	public String getFilePath() {
		return new File(Environment.getExternalStorageDirectory(), "EZOpenSDK").getPath();
	}

	public String getHardwareCode() {
		return MD5Util.getMD5String(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.FINGERPRINT);
	}
}
