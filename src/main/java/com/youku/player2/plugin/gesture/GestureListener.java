/*
 * Turns detector callbacks from the owning GestureView into plugin notifications: taps are
 * forwarded as they come, while a scroll picks one mode on its first movement and keeps it until
 * the next down event resets it. The mode lives in the view's shared scrollMode field, which the
 * view also reads on release to send the scroll-end notice.
 */
package com.youku.player2.plugin.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.youku.player.log.PlayerLogger;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final GestureView gestureView;

    GestureListener(GestureView gestureView) {
        this.gestureView = gestureView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        PlayerLogger.debug("GestureView", "GestureListener.onSingleTapUp()");
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        PlayerLogger.debug("GestureView", "GestureListener.onSingleTapConfirmed()");
        gestureView.plugin.notifySingleTap();
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PlayerLogger.debug("GestureView", "GestureListener.onDoubleTap");
        // notifyDoubleTap as shown returns false, so the detector's default double-tap handling
        // still runs.
        final boolean zoom = gestureView.plugin.notifyDoubleTap();
        if (zoom)
            return true;
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1,
                            MotionEvent e2, float distanceX, float distanceY) {
        // -1 means no mode has been chosen yet for this gesture; onDown sets it at each new touch.
        if (gestureView.scrollMode == -1) { // 判断方向
            // A mostly horizontal first movement seeks; otherwise the side the touch started on
            // decides, e.g. in a 1000-pixel-wide view a vertical drag from x=600 sets volume and
            // from x=400 sets brightness.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                gestureView.scrollMode = GestureView.SCROLL_ON_PROGRESS;
                gestureView.plugin.notifyScrollStart(gestureView.scrollMode);
            } else if (e1.getX() > (gestureView.getInflatedView().getWidth() / 2)) {
                gestureView.scrollMode = GestureView.SCROLL_ON_VOLUME;
                gestureView.plugin.notifyScrollStart(gestureView.scrollMode);
            } else {
                gestureView.scrollMode = GestureView.SCROLL_ON_BRIGHTNESS;
                gestureView.plugin.notifyScrollStart(gestureView.scrollMode);
            }
        }
        float value;
        if (gestureView.scrollMode == GestureView.SCROLL_ON_PROGRESS) {
            // Progress follows horizontal distance, volume and brightness vertical; the float is
            // truncated to int, so a 0.7 pixel step sends 0.
            value = distanceX;
        } else {
            value = distanceY;
        }
        gestureView.plugin.notifyScroll(gestureView.scrollMode, (int) value);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture so the detector keeps delivering scroll and tap
        // callbacks for it.
        gestureView.scrollMode = -1;
        return true;
    }

}
