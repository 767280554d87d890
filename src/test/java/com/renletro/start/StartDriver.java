package com.renletro.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.AYSplash;
import com.renletro.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.Backend;

/** Starts the app as the launcher does, and follows the splash chain to the main screen. */
public final class StartDriver {
    private StartDriver() {
    }

    /** Idles the main looper in steps (real time passes too) until the condition holds; false at the bound. */
    public static boolean idleUntil(java.util.function.BooleanSupplier done, long maxMillis) throws InterruptedException {
        for (long t = 0; t < maxMillis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Launches AYSplash with the permissions granted, and returns the MainActivity it opens (null if none within the bound). */
    public static MainActivity start() throws InterruptedException {
        Backend.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ActivityController<AYSplash> splash = Robolectric.buildActivity(AYSplash.class).setup();
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 15000);
        if (next[0] == null || !MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            return null;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idleUntil(() -> false, 1500);
        return main;
    }

    /** The texts of the visible text views under the activity's content, one per line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
