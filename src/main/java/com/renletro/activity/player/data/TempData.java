/*
 * Holds the login server info and the currently chosen camera info in one process-wide object.
 * Callers reach it through getIns or getInstance, which return the same instance. Values are plain
 * fields that are set and read with no locking, so a reader gets whatever object was last stored,
 * or null before any set.
 */
package com.renletro.activity.player.data;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.ServInfo;

public final class TempData {

	/**
	 * Created when the class loads, so both accessors return a non-null instance from the first
	 * call.
	 */
	private static TempData ins = new TempData();
	
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Public Method
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static TempData getIns() {
		return ins;
	}
	
	public static TempData getInstance(){
		return ins;
	}

	public void setLoginData(ServInfo arg) {
		this.servInfo = arg;
	}

	public ServInfo getLoginData() {
		return this.servInfo;
	}

	public void setCameraInfo(CameraInfo arg) {
		this.cameraInfo = arg;
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfoEx(CameraInfoEx arg) {
		this.cameraInfoEx = arg;
	}

	public CameraInfoEx getCameraInfoEx() {
		return cameraInfoEx;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Private Data
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private ServInfo servInfo;

	private CameraInfo cameraInfo;
	private CameraInfoEx cameraInfoEx;
}
