/*
 * Watches a system setting through ContentObserver and, on each change, copies the orientation the
 * activity currently requests into the helper's remembered bucket. This keeps
 * DeviceOrientationHelper from reporting a change for a position the activity is already locked
 * to. It reads the controller's package-private activity and orientationHelper fields directly, so
 * the controller must assign both before a change can arrive.
 */
package com.youku.player2.plugin.orientation;

import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;

import com.youku.player2.plugin.orientation.DeviceOrientationHelper.DeviceOrientation;

class OrientationObserver extends ContentObserver {
    final ScreenOrientationControlImp controller;

    OrientationObserver(ScreenOrientationControlImp controller, Handler handler) {
        // The handler decides which thread onChange runs on; the controller passes its own
        // Handler.
        super(handler);
        this.controller = controller;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Default for requested orientations the switch does not list, such as unspecified or full
        // sensor; these all end up as PORTRAIT.
        DeviceOrientation orientation = DeviceOrientation.ORIENTATION_PORTRAIT;

        // Skipped when the helper is missing or the activity is finishing, so a late notification
        // does not touch a closing screen.
        if (controller.orientationHelper != null && !controller.activity.isFinishing()) {
            int pendingOrientation = controller.activity.getRequestedOrientation();
            switch (pendingOrientation) {
                // Fixed and sensor variants map to the same bucket, because the helper only tracks
                // the physical side, not whether rotation is sensor-driven.
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    orientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    orientation = DeviceOrientation.ORIENTATION_PORTRAIT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    orientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    orientation = DeviceOrientation.ORIENTATION_PORTRAIT;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    orientation = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    orientation = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
                    break;

            }
            // Only the bucket changes here; no callback fires and the skip flag is left as it was.
            controller.orientationHelper.setOrientation(orientation);
        }
    }

}
