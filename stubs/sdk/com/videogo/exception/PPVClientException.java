// Stand-in for the EZVIZ SDK's PPVClientException: a failure of the device password check.
package com.videogo.exception;

public class PPVClientException extends BaseException {
	public PPVClientException(String message, int errorCode) {
		super(message, errorCode);
	}
}
