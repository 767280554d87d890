/*
 * Takes the address string; GPSLocationHelper passes the regeocode JSON text, or null when none
 * was obtained.
 */
package com.renletro.interfaces;

public interface OnReceiveCityFromLocation {
    void onReceivedCityFromLocation(String addrRet);
}
