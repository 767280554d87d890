// Stand-in for the AMap map SDK's AMapException (the SDK is a native renderer): an error with
// the message the app shows.
package com.amap.api.maps;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
