/*
 * Sets the GPS position of the Robolectric application's LocationManager for tests. at() enables
 * the provider, pushes the fix to listeners and drops the GPSLocationHelper singleton so it is
 * rebuilt. lastKnown() only sets the stored last fix. Both build the fix with fix() and reach the
 * manager through locationManager().
 */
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
        LocationManager lm = locationManager();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The provider is enabled first, so the simulated fix is delivered through an enabled GPS
        // provider.
        shadowOf(lm).simulateLocation(fix(latitude, longitude));
        // The old helper is released before the static reference is cleared, and the next one made
        // is bound to the current application.
        if (GPSLocationHelper.mInstance != null) {
            GPSLocationHelper.mInstance.release();
            GPSLocationHelper.mInstance = null;
        }
    }

    /** Only the device's last known GPS fix, which the location stand-in reads; no listener hears of it. */
    public static void lastKnown(double latitude, double longitude) {
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, longitude));
    }

    private static LocationManager locationManager() {
        // Looked up on each call, so it always belongs to the application of the running test.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current wall-clock time alongside the given position.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
