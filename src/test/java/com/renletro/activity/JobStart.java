/*
 * Shared helpers for the job tests. startAt fixes the location from a {latitude, longitude} pair
 * before starting the app, next reads and consumes the next activity an activity started, and
 * logOut ends any session a test left behind.
 */
package com.renletro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;

import org.robolectric.Robolectric;

/** Starts the app as a new process would on a device with a GPS fix. */
public final class JobStart {
    /**
     * Pairs in {latitude, longitude} order; startAt reads index 0 as latitude and index 1 as
     * longitude.
     */
    public static final double[] SHENYANG = {41.7891, 123.4205};
    public static final double[] DALIAN = {38.9186, 121.6447};

    private JobStart() {
    }

    public static MainActivity startAt(double[] latLng) throws InterruptedException {
        // The fix must be in place before the app starts, so its first location read already sees
        // the chosen city.
        TestLocation.at(latLng[0], latLng[1]);
        return StartDriver.start();
    }

    /** The class name of the next activity the given one started, or null. */
    public static String next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the
        // following one, or null once none are left.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Logs out a test's account as the app does (from an activity), if one is logged in. */
    public static void logOut() {
        if (UserManager.getInstance().isLogined()) {
            // logout needs an activity, so a bare one is built here, letting teardown run in tests
            // that kept no activity of their own.
            UserManager.getInstance().logout(Robolectric.buildActivity(Activity.class).create().get());
        }
    }
}
