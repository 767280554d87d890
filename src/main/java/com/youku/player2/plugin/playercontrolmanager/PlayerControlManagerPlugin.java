/*
 * Keeps the player's controls shown or hidden by posting a sticky notify_control_show_change event
 * whose boolean data is the new state. It reads that same sticky event back to learn the current
 * state. Show and hide requests, taps, ad start, lock changes, DLNA changes and new playback
 * requests all funnel into displayControls or hideControls. Each display restarts a five-second
 * Handler timer that hides the controls again. In DLNA mode taps are ignored and no timer is set.
 */
package com.youku.player2.plugin.playercontrolmanager;

import android.os.Handler;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class PlayerControlManagerPlugin extends AbsPlugin {
    /**
     * Built with Handler(), so it is bound to the constructing thread's looper. It holds at most
     * one pending auto-hide, because scheduleAutoHide clears it first.
     */
    private Handler hideHandler;

    public PlayerControlManagerPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        getPlayerContext().getEventBus().register(this);
        mAttachToParent = true;
        hideHandler = new Handler();
    }

    public void toggleControls() {
        if (ModeManager.isDlna(mPlayerContext)) {
            return;
        }
        Event controlShowChangeEvent = mPlayerContext.getEventBus().getStickyEvent(
                "kubus://player/notification/notify_control_show_change");
        // A missing sticky event counts as hidden, so the first tap shows the controls.
        if (controlShowChangeEvent != null && (boolean) controlShowChangeEvent.data) {
            hideControls();
        } else {
            displayControls();
        }
    }

    public void displayControls() {
        Event playerCtrlShowChangeEvent = new Event("kubus://player/notification/notify_control_show_change");
        playerCtrlShowChangeEvent.data = true;
        // Posted sticky so toggleControls and onNewRequest can read the last state later.
        mPlayerContext.getEventBus().postSticky(playerCtrlShowChangeEvent);
        scheduleAutoHide();
    }

    public void hideControls() {
        Event playerCtrlShowChangeEvent = new Event("kubus://player/notification/notify_control_show_change");
        playerCtrlShowChangeEvent.data = false;
        mPlayerContext.getEventBus().postSticky(playerCtrlShowChangeEvent);
    }

    protected void scheduleAutoHide() {
        // Clearing pending callbacks first means repeated displays or continue requests restart
        // the 5000 ms countdown instead of stacking hides.
        hideHandler.removeCallbacksAndMessages(null);
        if (!ModeManager.isDlna(mPlayerContext)) {
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            }, 5000);
        }
    }

    @Subscribe(eventType = "kubus://player/request/show_control_continue", priority = 1, threadMode = ThreadMode.POSTING)
    public void continueShowControl(Event event) {
        // Only restarts the auto-hide countdown; it posts no show event itself.
        scheduleAutoHide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStartPlayAD(Event event) {
        hideControls();
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://player/request/show_control", priority = 1, threadMode = ThreadMode.POSTING)
    public void showControl(Event event) {
        // While the screen is locked, show requests are dropped. Unlocking shows the controls
        // through onScreenLockStateChange instead.
        if (ModeManager.isLockScreen(getPlayerContext())) {
            return;
        }
        displayControls();
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://player/request/hide_control", priority = 1, threadMode = ThreadMode.POSTING)
    public void hideControl(Event event) {
        hideControls();
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenLockStateChange(Event event) {
        // The data must be a Boolean. true (locked) hides the controls, and false shows them and
        // starts the countdown.
        if ((Boolean) event.data) {
            hideControls();
        } else {
            displayControls();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://gesture/notification/on_gesture_single_tap", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGestureSingleTap(Event event) {
        toggleControls();
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://dlna/notification/on_dlna_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onDlnaModeChange(Event event) {
        // Entering DLNA cancels any pending hide and shows the controls; because scheduleAutoHide
        // skips DLNA, they stay up. Leaving DLNA changes nothing here.
        if ((Boolean) event.data) {
            hideHandler.removeCallbacksAndMessages(null);
            displayControls();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        // Goes through the bus rather than calling displayControls, so showControl's lock-screen
        // check still applies.
        getPlayerContext().getEventBus().post(new Event("kubus://player/request/show_control"));
    }

    @SuppressWarnings("unused")
    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Event playerCtrlShowChangeEvent = mPlayerContext.getEventBus().getStickyEvent(
                "kubus://player/notification/notify_control_show_change");
        // Hides only when the last sticky state was shown, so no redundant hide event is posted.
        if (playerCtrlShowChangeEvent != null && (boolean) playerCtrlShowChangeEvent.data) {
            hideControls();
        }
    }
}
