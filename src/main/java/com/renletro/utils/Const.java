/*
 * Constants shared across the app: the external-storage root for app files (its trailing slash
 * lets FileNameUtils append a subfolder directly), the mobile number prefix table and the camera
 * server login.
 */
package com.renletro.utils;

import android.os.Environment;

/**
 * App-wide constant values.
 */
public class Const {

	/** Root folder of the app's own files (photos, sounds) on external storage. */
	public static final String YOUTU_CACHEFILEPATH = Environment.getExternalStorageDirectory().getPath() + "/youtu/";

	/** China Mobile number prefixes; a phone starting with one of them is a Yidong phone. */
	public static final int[] YIDONG_LIST = { 134, 135, 136, 137, 138, 139, 147, 150, 151, 152,
			157, 158, 159, 178, 182, 183, 184, 187, 188, 198 };

	/** Login of the camera (VMS) server. Placeholder values: the real account is not known. */
	public static final String qb_id = "qb_user";
	public static final String qb_pw = "qb_password";
}
