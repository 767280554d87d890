/*
 * Wraps the global SharedPreferences that AppApi hands out, fetching them on every call, so each
 * getter or setter is one read or one write of a single key.
 */
package com.renletro.utils;

import android.content.SharedPreferences;

import com.renletro.youtu.AppApi;

/**
 * Reads and writes single values in the app's global preferences.
 */
public class PreferenceHelper {

	/**
	 * Key of the push-notification switch; its default is whatever the caller passes to
	 * getBooleanValue.
	 */
	public static final String PREF_ENABLE_PUSH = "pref_enable_push";

	private static SharedPreferences prefs() {
		return AppApi.getInstance().getGlobalSharedPreferences();
	}

	public static String getStringValue(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void setStringValue(String key, String value) {
		// apply() writes to disk in the background and returns at once; a read right after still
		// sees the new value from memory.
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBooleanValue(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void setBooleanValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
