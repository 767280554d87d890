// Stand-in for the Hikvision RTSP client SDK's LiveInfo: the parameters of a live stream request.
package com.hik.mcrsdk.rtsp;

public class LiveInfo {
	String magIp;
	int magPort;
	String cameraIndexCode;
	String token;
	int streamType;
	int mcuNetID;
	int deviceNetID;
	int iPriority;
	int cascadeFlag;
	int isInternet;
	boolean bTranscode;

	public void setMagIp(String magIp) { this.magIp = magIp; }
	public void setMagPort(int magPort) { this.magPort = magPort; }
	public void setCameraIndexCode(String code) { cameraIndexCode = code; }
	public void setToken(String token) { this.token = token; }
	public void setStreamType(int streamType) { this.streamType = streamType; }
	public void setMcuNetID(int id) { mcuNetID = id; }
	public void setDeviceNetID(int id) { deviceNetID = id; }
	public void setiPriority(int priority) { iPriority = priority; }
	public void setCascadeFlag(int flag) { cascadeFlag = flag; }
	public void setIsInternet(int internet) { isInternet = internet; }
	public void setbTranscode(boolean transcode) { bTranscode = transcode; }
}
