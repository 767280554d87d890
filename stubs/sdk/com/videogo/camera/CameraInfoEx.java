// Stand-in for the EZVIZ SDK's CameraInfoEx: one camera channel of a device.
package com.videogo.camera;

public class CameraInfoEx {
	private String cameraID;
	private String deviceID;
	private int channelNo;
	private int videoLevel;
	private String adUrl;

	public String getCameraID() { return cameraID; }
	public void setCameraID(String id) { cameraID = id; }
	public String getDeviceID() { return deviceID; }
	/** The device serial names the device. */
	public void setDeviceSN(String serial) { deviceID = serial; }
	public int getChannelNo() { return channelNo; }
	public void setChannelNo(int no) { channelNo = no; }
	public int getVideoLevel() { return videoLevel; }
	public void setVideoLevel(int level) { videoLevel = level; }
	public String getAdUrl() { return adUrl; }
}
