// Stand-in for the EZVIZ open SDK's EzvizAPI: the access token of the EZVIZ open platform account.
package com.videogo.openapi;

import com.videogo.util.LocalInfo;

public class EzvizAPI {
	private static final EzvizAPI INSTANCE = new EzvizAPI();

	public static EzvizAPI getInstance() {
		return INSTANCE;
	}

	public String getAccessToken() {
		return LocalInfo.getInstance().getAccessToken();
	}

	public void setAccessToken(String token) {
		LocalInfo.getInstance().setAccessToken(token);
	}
}
