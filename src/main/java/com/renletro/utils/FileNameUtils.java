/*
 * Builds a timestamped path in a subfolder of Const.YOUTU_CACHEFILEPATH and creates the folder
 * first; only the path is returned, and no file is created.
 */
package com.renletro.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes new file paths under the app's folder for photos taken and sounds recorded.
 */
public class FileNameUtils {

	public static String newPhotoFileName() {
		return newFileName("photo/", ".jpg");
	}

	/** Sounds are recorded as AMR. */
	public static String newSoundFileName() {
		return newFileName("sound/", ".amr");
	}

	private static String newFileName(String folder, String extension) {
		File dir = new File(Const.YOUTU_CACHEFILEPATH + folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Milliseconds in the name keep files made within the same second apart.
		String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return new File(dir, name + extension).getPath();
	}
}
