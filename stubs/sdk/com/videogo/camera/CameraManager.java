// Stand-in for the EZVIZ SDK's CameraManager: the cameras added to the signed-in EZVIZ account.
// That list comes from the EZVIZ cloud, which isn't here, so no camera is ever found.
package com.videogo.camera;

public class CameraManager {
	private static final CameraManager INSTANCE = new CameraManager();

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	public CameraInfoEx getAddedCameraById(String cameraId) {
		return null;
	}
}
