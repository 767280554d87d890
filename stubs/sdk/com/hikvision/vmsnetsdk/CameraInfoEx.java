// Stand-in for the Hikvision VMS net SDK's CameraInfoEx: a camera's details as the VMS server
// stand-in fills them (its device, the device's network id, whether it sits on a cascaded server).
package com.hikvision.vmsnetsdk;

public class CameraInfoEx {
	private String id;
	private String deviceId;
	private int deviceNetId;
	private int cascadeFlag;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public int getDeviceNetId() { return deviceNetId; }
	public void setDeviceNetId(int deviceNetId) { this.deviceNetId = deviceNetId; }
	public int getCascadeFlag() { return cascadeFlag; }
	public void setCascadeFlag(int cascadeFlag) { this.cascadeFlag = cascadeFlag; }
}
