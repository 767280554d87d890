// Stand-in for the EZVIZ SDK's AppManager: hands out the one cloud access (CAS) client.
package com.videogo.main;

import com.hik.CASClient.CASClient;

public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final CASClient casClient = new CASClient();

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public CASClient getCASClientSDKInstance() {
		return casClient;
	}
}
