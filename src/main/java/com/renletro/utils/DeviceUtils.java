/*
 * Gives a device id that stays fixed for the process. The first call reads the system id, falls
 * back to a saved or newly made one, and caches the result in a static field that later calls
 * return.
 */
package com.renletro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
	/**
	 * Once set, this id is returned without reading settings or preferences again.
	 */
	private static String sDeviceId;

	/**
	 * A stable id of this device: the system's Android id, or else an id made once and kept in
	 * the app's preferences.
	 */
	public static synchronized String getDeviceId(Context context) {
		// The method is synchronized, so two first calls on different threads cannot each create
		// and save a different id.
		if (sDeviceId == null) {
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				SharedPreferences prefs = context.getSharedPreferences("app_global_prefs",
						Context.MODE_PRIVATE);
				id = prefs.getString("device_id", null);
				if (TextUtils.isEmpty(id)) {
					// A random UUID without dashes (32 hex characters), saved so the same value
					// comes back after the app restarts.
					id = UUID.randomUUID().toString().replace("-", "");
					prefs.edit().putString("device_id", id).apply();
				}
			}
			sDeviceId = id;
		}
		return sDeviceId;
	}
}
