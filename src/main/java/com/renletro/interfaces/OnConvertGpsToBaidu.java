/*
 * Callback that takes a latitude and longitude pair as doubles.
 */
package com.renletro.interfaces;

public interface OnConvertGpsToBaidu {
	public void onReceivedLocation(double lat,double lng);
}
