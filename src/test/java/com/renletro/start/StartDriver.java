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

    /** The app's singletons, as a new process has them: none yet (they live on across tests in one sandbox). */
    public static void newProcess() {
        String[][] singletons = {{"com.renletro.manager.UserManager", "mInstance"}, {"com.renletro.youtu.AppApi", "instance"},
                {"com.renletro.manager.GPSLocationHelper", "mInstance"}, {"com.renletro.manager.PushNoticesManager", "mInstance"},
                {"com.renletro.manager.DBLoadStaticInfoManager", "instance"}, {"com.renletro.actmodels.TTSController", "instance"},
                {"com.renletro.utils.ToastFactory", "instance"}, {"com.renletro.services.YTService", "instance"},
                {"com.renletro.services.MusicService", "instance"}, {"com.amap.api.navi.AMapNavi", "instance"}};
        try {
            for (String[] singleton : singletons) {
                java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            // The bus outlives the test too: screens of earlier tests must not hear this one's events.
            for (String map : new String[] {"handlersByType", "producersByType"}) {
                java.lang.reflect.Field field = com.squareup.otto.Bus.class.getDeclaredField(map);
                field.setAccessible(true);
                ((java.util.Map<?, ?>) field.get(com.renletro.events.AppBus.main)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Launches AYSplash in a new process (the app's singletons reset) with the permissions granted,
     * and returns the MainActivity it opens (null if none within the bound).
     */
    public static MainActivity start() throws InterruptedException {
        newProcess();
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

    /** Steps a test takes while the server cannot be reached. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the backend's proxy port pointed at a port where nothing listens. */
    public static void serverUnreachable(Steps steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        int closed;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            closed = free.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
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
