// Stand-in for the EZVIZ SDK's CASClientSDKException: a failure of the cloud access (CAS) client.
package com.videogo.exception;

public class CASClientSDKException extends BaseException {
	public CASClientSDKException(String message, int errorCode) {
		super(message, errorCode);
	}
}
