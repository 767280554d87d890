// Stand-in for the Hikvision VMS net SDK's DeviceInfo: an encoder device (name, login).
package com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo;

public class DeviceInfo {
	private String deviceName;
	private String loginName;
	private String loginPsw;

	public String getDeviceName() { return deviceName; }
	public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
	public String getLoginName() { return loginName; }
	public void setLoginName(String loginName) { this.loginName = loginName; }
	public String getLoginPsw() { return loginPsw; }
	public void setLoginPsw(String loginPsw) { this.loginPsw = loginPsw; }
}
