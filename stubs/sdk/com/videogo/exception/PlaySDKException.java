// Stand-in for the EZVIZ SDK's PlaySDKException: a failure of the play SDK (decoding and display).
package com.videogo.exception;

public class PlaySDKException extends BaseException {
	public PlaySDKException(String message, int errorCode) {
		super(message, errorCode);
	}
}
