/*
 * Plugin side of touch gestures: it builds the GestureView, receives its tap, scroll and pinch
 * callbacks, and turns them into event-bus notifications. Horizontal progress scrolls go to a
 * SeekController instead of the bus; that controller is only created when the view inflates, so
 * seek calls rely on onInflate having run. Every scroll notification is dropped in DLNA mode. Tap
 * and scale-end notifications do not check the mode.
 */
package com.youku.player2.plugin.gesture;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

import java.util.HashMap;

public class GesturePlugin extends AbsPlugin implements OnInflateListener {
    private SeekController seekController;

    public void notifySingleTap() {
        // Posted with no data, so listeners only learn that a single tap happened.
        mPlayerContext.getEventBus().post(new Event("kubus://gesture/notification/on_gesture_single_tap"));
    }

    public boolean notifyDoubleTap() {
        getPlayerContext().getEventBus().post(new Event("kubus://gesture/notification/on_gesture_double_tap"));
        // Always false, so GestureListener leaves the double tap to the detector's default
        // handling.
        return false;
    }

    public void notifyScrollStart(int what) {
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        // Seek gestures are handled locally; volume and brightness are broadcast with the mode
        // code under "what" for other listeners to act on.
        switch (what) {
            case GestureView.SCROLL_ON_PROGRESS:
                seekController.start();
                break;
            default:
                Event event = new Event("kubus://gesture/notification/on_gesture_scroll_start");
                HashMap<String, Object> data = new HashMap<>(2);
                data.put("what", what);
                event.data = data;
                mPlayerContext.getEventBus().post(event);
                break;
        }
    }

    public void notifyScrollEnd(int what) {
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        switch (what) {
            case GestureView.SCROLL_ON_PROGRESS:
                seekController.stop();
                break;
            default:
                if (ModeManager.isDlna(mPlayerContext)) {
                    return;
                }
                Event event = new Event("kubus://gesture/notification/on_gesture_scroll_end");
                HashMap<String, Object> data = new HashMap<>(2);
                data.put("what", what);
                event.data = data;
                mPlayerContext.getEventBus().post(event);
                break;
        }
    }

    public void notifyScroll(int what, float value) {
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        switch (what) {
            case GestureView.SCROLL_ON_PROGRESS:
                seekController.scrollSeek(value);
                break;
            default:
                Event event = new Event("kubus://gesture/notification/on_gesture_scroll");
                HashMap<String, Object> data = new HashMap<>(2);
                data.put("what", what);
                // value is the per-callback pixel distance, already truncated to a whole number by
                // GestureListener.
                data.put("value", value);
                event.data = data;
                mPlayerContext.getEventBus().post(event);
                break;
        }
    }

    private GestureView gestureView;
    /**
     * Gates only the scale-end notification; scroll and tap paths ignore it.
     */
    private boolean gestureEnabled = true;

    public GesturePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        // The view is created here but inflated lazily; onInflate below wires the seek controller
        // to the inflated view.
        gestureView = new GestureView(getPlayerContext().getActivity(), mPlayerContext.getLayerManager(), mLayerId);
        gestureView.setPlugin(this);
        gestureView.setOnInflateListener(this);
        mAttachToParent = true;
        // Registration lets onRealVideoStart receive the player's start event.
        getPlayerContext().getEventBus().register(this);
    }

    public void notifyScaleEnd(boolean scaledUp) {
        if (gestureEnabled) {
            Event event = new Event("kubus://gesture/notification/on_gesture_scale_end");
            // data is a bare Boolean: true when the two fingers ended farther apart than they
            // began.
            event.data = scaledUp;
            getPlayerContext().getEventBus().post(event);
        }
    }

    @Override
    public void onInflate() {
        // Built against the inflated view because SeekController scales scroll distance by that
        // view's width.
        seekController = new SeekController(this, gestureView.getInflatedView());
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        gestureView.show();
    }

}
