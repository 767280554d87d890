// Stand-in for the EZVIZ SDK's BaseException: a failure of the SDK with its error code.
package com.videogo.exception;

public class BaseException extends Exception {
	private final int errorCode;

	public BaseException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** How often the failed step was retried; the stand-ins never retry. */
	public int getRetryCount() {
		return 0;
	}
}
