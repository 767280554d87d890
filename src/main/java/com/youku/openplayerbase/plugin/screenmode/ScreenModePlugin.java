/*
 * Turns back presses and pinch-scale gestures into screen-mode changes. A player back click and an
 * activity back press both read the sticky screen-mode event. Mode 0, or no sticky event at all,
 * finishes the activity, and modes 1 and 2 switch to mode 0. A pinch that enlarges switches to
 * mode 1, and one that shrinks switches to mode 0.
 */
package com.youku.openplayerbase.plugin.screenmode;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class ScreenModePlugin extends AbsPlugin {
    public ScreenModePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
        super(playerContext, pluginConfig);
        mAttachToParent = true;
        getPlayerContext().getEventBus().register(this);
    }

    @Subscribe(eventType = {"kubus://player/notification/on_player_back_click"},
            threadMode = ThreadMode.POSTING, priority = 1)
    public void back(Event event) {
        applyStickyScreenMode();
    }

    @Subscribe(eventType = {"kubus://gesture/notification/on_gesture_scale_end"},
            threadMode = ThreadMode.POSTING, priority = 1)
    public void onGestureScaleEnd(Event event) {
        // The gesture event must carry a Boolean; true means the scale gesture enlarged.
        boolean enlarge = (Boolean) event.data;
        if (enlarge) {
            ModeManager.changeScreenMode(mPlayerContext, 1);
        } else {
            ModeManager.changeScreenMode(mPlayerContext, 0);
        }
    }

    public void applyStickyScreenMode() {
        // An inactive plugin ignores back handling entirely.
        if (!isActive()) {
            return;
        }
        Event event = getPlayerContext().getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if (event != null) {
            applyScreenMode((Integer) event.data);
        } else {
            // With no sticky mode recorded, the player is treated as being in mode 0, so the
            // activity finishes.
            applyScreenMode(0);
        }
    }

    public void applyScreenMode(int mode) {
        // Any mode other than 0, 1 or 2 falls through and does nothing.
        switch (mode) {
            case 0: {
                getPlayerContext().getActivity().finish();
                break;
            }
            case 1:
            case 2: {
                ModeManager.changeScreenMode(mPlayerContext, 0);
                break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://activity/notification/on_activity_back_press"},
    		threadMode = ThreadMode.POSTING, priority = 25)
    public void onBackPressed(Event event) {
        applyStickyScreenMode();
        // The back-press event is released only when the plugin is active, after the mode has
        // already been applied.
        if (isActive()) {
            mPlayerContext.getEventBus().release(event);
        }
    }
}
