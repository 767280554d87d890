/*
 * Takes a GeoLocation; GPSLocationHelper passes null when the stored fix is requested before any
 * exists.
 */
package com.renletro.interfaces;

import com.renletro.models.GeoLocation;

public interface OnReceiveGeoLocation {
    void onReceivedLocation(GeoLocation location);
}
