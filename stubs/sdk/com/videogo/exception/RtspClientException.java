// Stand-in for the EZVIZ SDK's RtspClientException: a failure of the RTSP client.
package com.videogo.exception;

public class RtspClientException extends BaseException {
	public RtspClientException(String message, int errorCode) {
		super(message, errorCode);
	}
}
