// Stand-in for the EZVIZ SDK's Utils: dp to pixels, and the camera id out of a camera reference.
package com.videogo.util;

import android.content.Context;

public class Utils {
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The id with blanks trimmed; "" for none. */
	public static String getCameraId(String cameraRef) {
		return cameraRef == null ? "" : cameraRef.trim();
	}
}
