// Stand-in for the EZVIZ SDK's EZDemoRealPlayer: plays a shared camera's RTSP URL. The stream
// would come from the camera through the native RTSP client, which isn't here: a well-formed
// rtsp:// URL is taken as opened (its step times recorded) and nothing is drawn; any other URL
// fails with an RtspClientException.
package com.videogo.demo;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.common.PlayTimeInfo;
import com.videogo.exception.RtspClientException;
import com.videogo.openapi.EZDataConsumer;

public class EZDemoRealPlayer {
	public static final int ERROR_BAD_URL = 340002;

	private final PlayTimeInfo playTimeInfo = new PlayTimeInfo();
	/** Step times (ms): 2 describe, 3 setup, 5 play. */
	private final long[] rtspTimes = new long[6];
	private volatile Handler handler;
	/** A stage of the real-play helper (its PlayStage); null before the first one. */
	private volatile Enum<?> realPlayStage;
	private volatile boolean stopStatus;
	private volatile SurfaceHolder playSurface;
	private volatile EZDataConsumer dataConsumer;
	private volatile int soundStatus;
	private volatile String playing;

	public EZDemoRealPlayer(Context context) {
	}

	public Handler getHandler() { return handler; }
	public void setHandler(Handler handler) { this.handler = handler; }
	public Enum<?> getRealPlayStage() { return realPlayStage; }
	public void setRealPlayStage(Enum<?> stage) { realPlayStage = stage; }
	public boolean getStopStatus() { return stopStatus; }
	public void setStopStatus(boolean stop) { stopStatus = stop; }
	public void setPlaySurface(SurfaceHolder surface) { playSurface = surface; }
	public void setDataConsumer(EZDataConsumer consumer) { dataConsumer = consumer; }
	public void setSoundStatus(int status) { soundStatus = status; }
	public PlayTimeInfo getPlayTimeInfo() { return playTimeInfo; }
	public long[] getRtspTimes() { return rtspTimes; }

	public void startPlay(String url) throws RtspClientException {
		if (url == null || !url.startsWith("rtsp://") || url.length() <= "rtsp://".length()) {
			throw new RtspClientException("not an rtsp URL: " + url, ERROR_BAD_URL);
		}
		long now = System.currentTimeMillis();
		rtspTimes[2] = now;
		rtspTimes[3] = now;
		rtspTimes[5] = now;
		playing = url;
	}

	public void stopPlay() {
		playing = null;
	}
}
