/*
 * Keeps the per-camera play state that the helper reads and writes: camera and device info, play
 * stage, stop flag, surface, handler and data consumer, through plain setters and getters. The
 * state fields are volatile, so a stop flag or stage set on one thread is seen by a play running
 * on another. startPlay and setVedioMode run checkDevice and then throw InnerException with code
 * 400003. The f1 light methods throw CASClientSDKException with code 400003 without any check.
 */
package com.videogo.realplay;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.realplay.EZRealPlayerHelper.PlayStage;

/**
 * State of one camera's real play for EZRealPlayerHelper: camera and device, stage, stop flag,
 * surface and the handler that gets the results. The streams themselves come from the cameras
 * through the EZVIZ native SDK, which this build doesn't have (see the com.videogo stand-ins):
 * every operation on a device fails with a BaseException, which the helper reports as a failure.
 */
public class EZRealPlayerManager {

	/** Error code of an operation that needs a connection to the device. */
	static final int ERROR_NO_DEVICE_CONNECTION = 400003;

	/**
	 * Made once per manager and never replaced, so the timing objects returned through
	 * getRealPlayer stay the same across plays.
	 */
	private final EZRealPlayer realPlayer = new EZRealPlayer();
	private volatile Handler handler;
	/**
	 * Starts at STOP_STAGE, so a fresh manager reads as not playing.
	 */
	private volatile PlayStage realPlayStage = PlayStage.STOP_STAGE;
	private volatile boolean stopStatus;
	private volatile SurfaceHolder playSurface;
	private volatile CameraInfoEx cameraInfo;
	private volatile DeviceInfoEx deviceInfo;
	private EZDataConsumer dataConsumer;

	public EZRealPlayerManager(Context context) {
	}

	/**
	 * Returns this, so setCameraInfo and setRealPlayDataConsumer can be chained.
	 */
	public EZRealPlayerManager setCameraInfo(CameraInfoEx cameraInfo) {
		this.cameraInfo = cameraInfo;
		return this;
	}

	public EZRealPlayerManager setRealPlayDataConsumer(EZDataConsumer dataConsumer) {
		this.dataConsumer = dataConsumer;
		return this;
	}

	public CameraInfoEx getCameraInfoEx() {
		return cameraInfo;
	}

	public void setDeviceInfoEx(DeviceInfoEx deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfoEx getDeviceInfoEx() {
		return deviceInfo;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public PlayStage getRealPlayStage() {
		return realPlayStage;
	}

	public void setRealPlayStage(PlayStage realPlayStage) {
		this.realPlayStage = realPlayStage;
	}

	public boolean getStopStatus() {
		return stopStatus;
	}

	public void setStopStatus(boolean stopStatus) {
		this.stopStatus = stopStatus;
	}

	public SurfaceHolder getPlaySurface() {
		return playSurface;
	}

	public void setPlaySurface(SurfaceHolder playSurface) {
		this.playSurface = playSurface;
	}

	public EZRealPlayer getRealPlayer() {
		return realPlayer;
	}

	/** The kind of connection the play went through (3: RTSP); 0, as none is made here. */
	public int getRealPlayType() {
		return 0;
	}

	/** Plays the camera's advertisement first; false when none is played. */
	public boolean startAdPlay() {
		return false;
	}

	public void stopAdPlay() {
	}

	public void startPlay() throws BaseException {
		// checkDevice runs first, so missing info gives code 400001 instead of 400003, and
		// deviceInfo is known to be non-null when the message reads its id.
		checkDevice();
		throw new InnerException("no connection to device " + deviceInfo.getDeviceID(), ERROR_NO_DEVICE_CONNECTION);
	}

	/** Play through the newer (V17) device protocol. */
	public void newDeviceStartPlay() throws BaseException {
		// Takes the same path as startPlay, so it fails with the same codes.
		startPlay();
	}

	/** No stream is ever opened here, so there is none to stop. */
	public void stopAllRealPlay() {
	}

	public void setVedioMode(CameraInfoEx cameraInfo, int mode) throws BaseException {
		// Same checks and codes as startPlay: 400001 for missing info, otherwise 400003.
		checkDevice();
		throw new InnerException("no connection to device " + deviceInfo.getDeviceID(), ERROR_NO_DEVICE_CONNECTION);
	}

	public int f1GetLight() throws CASClientSDKException {
		// There is no checkDevice here, so it throws 400003 even when no camera or device is set.
		throw new CASClientSDKException("no connection to the device", ERROR_NO_DEVICE_CONNECTION);
	}

	public void f1SetLight(int value) throws CASClientSDKException {
		throw new CASClientSDKException("no connection to the device", ERROR_NO_DEVICE_CONNECTION);
	}

	private void checkDevice() throws InnerException {
		// Both must be set; if either is null, InnerException is thrown with code 400001.
		if (cameraInfo == null || deviceInfo == null) {
			throw new InnerException("camera or device info missing", 400001);
		}
	}
}
