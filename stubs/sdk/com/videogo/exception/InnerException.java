// Stand-in for the EZVIZ SDK's InnerException: a failure inside the SDK (bad parameter, file error).
package com.videogo.exception;

public class InnerException extends BaseException {
	public static final int ERROR_INNER = 400000;

	public InnerException(String message) {
		super(message, ERROR_INNER);
	}

	public InnerException(String message, int errorCode) {
		super(message, errorCode);
	}
}
