// Stand-in for the EZVIZ open SDK's EZCameraInfo: a camera of the account as the open platform
// lists it.
package com.videogo.openapi.bean;

public class EZCameraInfo {
	private String cameraId;
	private String cameraName;
	private int channelNo;
	private String deviceId;
	private String deviceSerial;
	private int onlineStatus;
	private int displayStatus;
	private int shareStatus;
	private int encryptStatus;
	private int defence;
	private String picUrl;

	public String getCameraId() { return cameraId; }
	public void setCameraId(String v) { cameraId = v; }
	public String getCameraName() { return cameraName; }
	public void setCameraName(String v) { cameraName = v; }
	public int getChannelNo() { return channelNo; }
	public void setChannelNo(int v) { channelNo = v; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String v) { deviceId = v; }
	public String getDeviceSerial() { return deviceSerial; }
	public void setDeviceSerial(String v) { deviceSerial = v; }
	public int getOnlineStatus() { return onlineStatus; }
	public void setOnlineStatus(int v) { onlineStatus = v; }
	public int getDisplayStatus() { return displayStatus; }
	public void setDisplayStatus(int v) { displayStatus = v; }
	public int getShareStatus() { return shareStatus; }
	public void setShareStatus(int v) { shareStatus = v; }
	public int getEncryptStatus() { return encryptStatus; }
	public void setEncryptStatus(int v) { encryptStatus = v; }
	public int getDefence() { return defence; }
	public void setDefence(int v) { defence = v; }
	public String getPicUrl() { return picUrl; }
	public void setPicUrl(String v) { picUrl = v; }
}
