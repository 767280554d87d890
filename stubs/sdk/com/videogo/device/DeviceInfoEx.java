// Stand-in for the EZVIZ SDK's DeviceInfoEx: a camera device (serial, where to reach it locally or
// through the cloud access server, its password and command credentials).
package com.videogo.device;

public class DeviceInfoEx {
	private String deviceID;
	private String userName;
	private String password;
	private String encryptPwd;
	private int isEncrypt;
	private String operationCode;
	private String encryptKey;
	private int encryptType;
	private String casIp;
	private int casPort;
	private String localDeviceIp;
	private int localDevicePort;
	private int localCmdPort;
	private int inLan;
	private int supportPtzModel;
	private boolean supportV17;
	private int realPlayType;
	private int loginID = -1;

	public String getDeviceID() { return deviceID; }
	public void setDeviceID(String id) { deviceID = id; }
	public void setUserName(String name) { userName = name; }
	public String getPassword() { return password; }
	public void setPassword(String pwd) { password = pwd; }
	/** MD5(MD5(password)) of an encrypting device. */
	public String getEncryptPwd() { return encryptPwd; }
	public int getIsEncrypt() { return isEncrypt; }
	public String getOperationCode() { return operationCode; }
	public void setOperationCode(String code) { operationCode = code; }
	public String getEncryptKey() { return encryptKey; }
	public void setEncryptKey(String key) { encryptKey = key; }
	public void setEncryptType(int type) { encryptType = type; }
	public String getCasIp() { return casIp; }
	public int getCasPort() { return casPort; }
	public String getLocalDeviceIp() { return localDeviceIp; }
	public void setLocalDeviceIp(String ip) { localDeviceIp = ip; }
	public void setLocalDevicePort(int port) { localDevicePort = port; }
	public int getLocalCmdPort() { return localCmdPort; }
	public int getInLan() { return inLan; }
	public int getSupportPtzModel() { return supportPtzModel; }
	/** Whether the device speaks the newer (V17) protocol. */
	public boolean isSupportV17() { return supportV17; }
	public void setRealPlayType(int type) { realPlayType = type; }
	/** -1 until a login to the device succeeded. */
	public int getLoginID() { return loginID; }
}
