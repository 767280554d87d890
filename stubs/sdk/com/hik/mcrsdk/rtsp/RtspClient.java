// Stand-in for the Hikvision RTSP client SDK's RtspClient (native there): composes the rtsp URL of
// a live stream on the stream gateway from the request's parameters; null when a part is missing.
package com.hik.mcrsdk.rtsp;

public class RtspClient {

	private static final RtspClient INSTANCE = new RtspClient();

	public static RtspClient getInstance() {
		return INSTANCE;
	}

	public String generateLiveUrl(LiveInfo info) {
		if (info == null || info.magIp == null || info.cameraIndexCode == null || info.token == null) return null;
		return "rtsp://" + info.magIp + ":" + info.magPort + "/live/" + info.cameraIndexCode
				+ "?streamtype=" + info.streamType + "&token=" + info.token
				+ "&device=" + info.deviceNetID + "&client=" + info.mcuNetID
				+ "&priority=" + info.iPriority + "&cascade=" + info.cascadeFlag
				+ "&internet=" + info.isInternet + "&transcode=" + (info.bTranscode ? 1 : 0);
	}
}
