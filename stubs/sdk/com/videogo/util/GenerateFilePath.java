// Stand-in for the EZVIZ SDK's GenerateFilePath: where a recording of a camera and its thumbnail
// go (root/yyyyMMdd/device_camera_HHmmssSSS, and a thumbnails folder beside it), folders made.
package com.videogo.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GenerateFilePath {
	public static String generateFilePath(String root, String cameraId, String deviceId) throws IOException {
		Date now = new Date();
		File dir = new File(root, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
		if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
		return new File(dir, deviceId + "_" + cameraId + "_" + new SimpleDateFormat("HHmmssSSS", Locale.US).format(now)).getPath();
	}

	public static String generateThumbnailPath(String filePath) {
		File f = new File(filePath);
		File dir = new File(f.getParentFile(), "thumbnails");
		if (!dir.isDirectory() && !dir.mkdirs()) return null;
		return new File(dir, f.getName()).getPath();
	}
}
