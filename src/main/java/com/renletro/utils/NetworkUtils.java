/*
 * Reads the active network from ConnectivityManager to tell whether the device is online and to
 * name the connection type. Both answers come from one lookup, which yields null when the service
 * or the active network is missing.
 */
package com.renletro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	public static boolean isOnline(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// A network that exists but is still connecting counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * One of the constant strings "wifi", "2g", "3g", "4g" or "none".
	 */
	public static String getCurrentNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any Wi-Fi connection is "wifi" whatever its speed; only mobile subtypes are ranked
		// below.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_LTE:
		// NR (5G) is counted with LTE as "4g", the fastest label here.
		case TelephonyManager.NETWORK_TYPE_NR:
			return "4g";
		// Every subtype not named above is reported as "3g". This includes unknown ones and
		// non-Wi-Fi types such as ethernet.
		default:
			return "3g";
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
