package com.youku.httpcommunication;

import android.content.Context;

/**
 * Configuration
 * 
 */
public class HttpConfig {

	/**
	 * 
	 * Context
	 */

	public static Context context;
	/**
	 * App name
	 */
	public static String appName;

	/**
	 * App version
	 */
	public static String appVersion;
	/**
	 * Channel id
	 */
	public static String channelId;

	/**
	 * Logging switch
	 */
	public static boolean enabled = true;

	/**
	 * init basic parameters
	 */
	public static void init(Context context, String appName, String appVersion, String channelId) {
		// Each call replaces all four values, even with nulls. Logging stays on until enabled is
		// set false.
		HttpConfig.context = context;
		HttpConfig.appName = appName;
		HttpConfig.appVersion = appVersion;
		HttpConfig.channelId = channelId;
	}

}
