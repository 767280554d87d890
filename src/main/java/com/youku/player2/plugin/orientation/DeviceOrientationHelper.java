/*
 * Turns raw sensor angles from OrientationEventListener into one of four coarse orientations and
 * calls the OrientationCallback only when the reading moves into a different bucket. Angles in the
 * gaps between buckets (31–59, 121–149, 211–239, 301–329) change nothing, so a phone held near a
 * boundary does not flip back and forth. The remembered bucket in currentOrientation is shared
 * with the controller and its observer: they overwrite it through setOrientation, and
 * skipNextChange sets a one-shot flag so the next portrait or landscape reading is absorbed
 * instead of reported.
 */
package com.youku.player2.plugin.orientation;

import android.app.Activity;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

/**
 *说明：辅助类，使用OrientationEventListener来监听，发送屏幕方向的消息给控制类
 */
public class DeviceOrientationHelper extends OrientationEventListener {

    /**
     * UNKONWN is only the starting value; the first reading inside a bucket replaces it, and no
     * code path sets it back.
     */
    enum DeviceOrientation {
        ORIENTATION_PORTRAIT, //竖
        ORIENTATION_REVERSE_PORTRAIT,
        ORIENTATION_LANDSCAPE, //横
        ORIENTATION_REVERSE_LANDSCAPE,
        UNKONWN
    }

    private OrientationCallback callback;

    /**
     * Last bucket seen or set from outside; each new reading is compared against it to decide
     * whether a callback fires.
     */
    private DeviceOrientation currentOrientation = DeviceOrientation.UNKONWN;
    /**
     * Public because the controller also clears it in applyConfiguration when it leaves full
     * screen.
     */
    public boolean ignoreNextChange = false;
    private boolean pendingPortrait = false;

    private boolean autoRotateEnabled = true;

    public DeviceOrientationHelper(Activity activity, OrientationCallback callback) {
        // Readings arrive at the sensor's normal rate, but only while the listener is enabled; the
        // controller creates it and disables it at once.
        super(activity, SensorManager.SENSOR_DELAY_NORMAL);
        this.callback = callback;
    }

    /**
     * Uses the same ranges as onOrientationChanged, so a first reading in a gap (for example 45)
     * leaves the bucket UNKONWN.
     */
    private void detectOrientation(int orientation) {
        if ((orientation >= 0 && orientation <= 30) || (orientation >= 330 && orientation <= 360))
            currentOrientation = DeviceOrientation.ORIENTATION_PORTRAIT;
        else if (orientation >= 60 && orientation <= 120)
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
        else if (orientation >= 150 && orientation <= 210)
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
        else if (orientation >= 240 && orientation <= 300)
            currentOrientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Seeds the bucket from the first reading so the starting position does not count as a
        // change: a first reading of 10 sets PORTRAIT, and the portrait branch below then sees no
        // change and calls nothing.
        if (currentOrientation == DeviceOrientation.UNKONWN) {
            detectOrientation(orientation);
        }
        if ((orientation >= 0 && orientation <= 30) || (orientation >= 330 && orientation <= 360)) {
            // requestPortrait fires only when the skip flag is clear, the bucket is not already
            // portrait and no portrait is pending.
            if (!ignoreNextChange && currentOrientation != DeviceOrientation.ORIENTATION_PORTRAIT && !pendingPortrait) { // 竖屏
                if (callback != null) {
                    callback.requestPortrait();
                }
            } else if (ignoreNextChange) {
                // The flag is consumed by a single reading, so only one portrait or landscape
                // reading is absorbed per skipNextChange call.
                ignoreNextChange = false;
            } else if (pendingPortrait) {
                if (callback != null) {
                    callback.onPortraitRestored();
                    pendingPortrait = false;
                }
            }
            // The bucket is updated even when no callback fired, for example when the reading was
            // absorbed by the skip flag.
            currentOrientation = DeviceOrientation.ORIENTATION_PORTRAIT;
        } else if (orientation >= 60 && orientation <= 120) {  	/* reverse landscape */
            // The reverse buckets ignore ignoreNextChange; they report on every change, and the
            // flag stays set for a later portrait or landscape reading.
            if (currentOrientation != DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE) {
                if (callback != null) {
                    callback.requestReverseLandscape();
                }
            }
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation >= 150 && orientation <= 210) {  /*reverse portrait*/
            if (currentOrientation != DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT) {
                if (callback != null) {
                    callback.requestReversePortrait();
                }
            }
            currentOrientation = DeviceOrientation.ORIENTATION_REVERSE_PORTRAIT;
        } else if (orientation >= 240 && orientation <= 300) { // 横屏
            // Landscape shares the one-shot skip with portrait but has no pending state.
            if (!ignoreNextChange && currentOrientation != DeviceOrientation.ORIENTATION_LANDSCAPE) {
                if (callback != null) {
                    callback.requestLandscape();
                }
            } else if (ignoreNextChange) {
                ignoreNextChange = false;
            }
            currentOrientation = DeviceOrientation.ORIENTATION_LANDSCAPE;
        }


    }

    public void skipNextChange() {
        // Called by the controller right after it requests an orientation itself.
        ignoreNextChange = true;
    }

    public void setOrientation(DeviceOrientation orientation) {
        // Lets the observer and controller align the bucket with the orientation the activity
        // actually requested, so the next reading in that bucket does not trigger a callback.
        currentOrientation = orientation;
    }
}
