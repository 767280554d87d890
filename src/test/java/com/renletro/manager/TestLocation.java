package com.renletro.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

/**
 * A GPS fix for tests: the GPS provider on and this position known. The app's location helper is a
 * singleton; one left by an earlier test reads that test's application, so it is let go and the
 * app makes its own again.
 */
public final class TestLocation {
    private TestLocation() {
    }

    public static void at(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        if (GPSLocationHelper.mInstance != null) {
            GPSLocationHelper.mInstance.release();
            GPSLocationHelper.mInstance = null;
        }
    }
}
