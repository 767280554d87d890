// Stand-in for the EZVIZ SDK's EZVoiceTalkManager: two-way talk with a camera's device. The talk
// would go through the device's native audio link, which isn't here: a talk to a known device is
// taken as open, and with no device a talk fails.
package com.videogo.voicetalk;

import android.os.Handler;

import com.videogo.camera.CameraInfoEx;
import com.videogo.common.PlayTimeInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;

public class EZVoiceTalkManager {
	private final PlayTimeInfo playTimeInfo = new PlayTimeInfo();
	private volatile Handler handler;
	/** A stage of the real-play helper (its PlayStage); null before the first one. */
	private volatile Enum<?> voiceTalkStage;
	private volatile boolean stopStatus;
	private volatile boolean talking;
	private volatile CameraInfoEx cameraInfo;
	private volatile DeviceInfoEx deviceInfo;

	public EZVoiceTalkManager(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() { return handler; }
	public Enum<?> getVoiceTalkStage() { return voiceTalkStage; }
	public void setVoiceTalkStage(Enum<?> stage) { voiceTalkStage = stage; }
	public boolean getStopStatus() { return stopStatus; }
	public void setStopStatus(boolean stop) { stopStatus = stop; }
	public void setVoiceTalkStatus(boolean talking) { this.talking = talking; }
	public PlayTimeInfo getPlayTimeInfo() { return playTimeInfo; }
	public DeviceInfoEx getDeviceInfoEx() { return deviceInfo; }

	/** The device is the camera's own: its serial names it. */
	public void setCameraInfo(CameraInfoEx camera, int realPlayType) {
		cameraInfo = camera;
		if (camera == null) {
			deviceInfo = null;
		} else {
			deviceInfo = new DeviceInfoEx();
			deviceInfo.setDeviceID(camera.getDeviceID());
			deviceInfo.setRealPlayType(realPlayType);
		}
	}

	public void startVoiceTalk() throws BaseException {
		if (cameraInfo == null || deviceInfo == null) throw new InnerException("no device to talk to", 400001);
		talking = true;
	}

	public void stopAllTalk() {
		talking = false;
	}
}
