// Stand-in for the EZVIZ SDK's HCNetSDKException: a failure of the device network SDK.
package com.videogo.exception;

public class HCNetSDKException extends BaseException {
	public HCNetSDKException(String message, int errorCode) {
		super(message, errorCode);
	}
}
