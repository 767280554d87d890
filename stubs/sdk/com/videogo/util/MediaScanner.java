// Stand-in for the EZVIZ SDK's MediaScanner: hands a new recording or picture to Android's media scanner.
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {
	private final Context context;

	public MediaScanner(Context context) {
		this.context = context;
	}

	public void scanFile(String path, String extension) {
		String mime = "mp4".equalsIgnoreCase(extension) ? "video/mp4" : "image/" + ("jpg".equalsIgnoreCase(extension) ? "jpeg" : extension);
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mime }, null);
	}
}
