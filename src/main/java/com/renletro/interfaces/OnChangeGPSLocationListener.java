/*
 * Takes each AMap update; GPSLocationHelper sends it every result, including null or failed ones.
 */
package com.renletro.interfaces;

import com.amap.api.location.AMapLocation;

public interface OnChangeGPSLocationListener {
	public void onGPSLocationChanged(AMapLocation location);
}
