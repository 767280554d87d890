// Stand-in for the EZVIZ open SDK's EZDataConsumer: what consumes a camera's stream (draws it on
// a surface, plays its sound, records it, captures pictures). The app supplies none.
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.widget.CustomRect;

import java.util.Calendar;

public interface EZDataConsumer {
	SurfaceHolder getPlaySurface();

	void setHandler(Handler handler);

	byte[] capturePictureData();

	Calendar getOSDTime();

	boolean openSound();

	void closeSound();

	void startRecord(String filePath);

	void stopRecord();

	void setDisplayRegion(boolean allScreen, CustomRect source, CustomRect target);
}
