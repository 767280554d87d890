/*
 * Registers itself on the context's event bus when constructed, so its @Subscribe methods receive
 * the player's notification events. Each method reads the event's payload and calls the matching
 * PlayerListener method on every added listener. All subscriptions use the MAIN thread mode, so
 * listeners run on the main thread wherever the bus posts from. Listeners are held in a
 * copy-on-write list, so a callback may add or remove listeners; the loop already in progress
 * still walks the list as it was when it began.
 */
package com.youku.cloud.player;

import com.youku.cloud.module.VideoInfo;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Turns the player's bus events into the host's PlayerListener callbacks, on the main thread.
 */
class PlayerEventDispatcher {
    /** UPS error codes of a video that needs its password, or was given a wrong one. */
    static final int ERROR_PASSWORD_NEEDED = -2002;
    static final int ERROR_PASSWORD_WRONG = -2003;

    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();

    /**
     * The bus holds a reference to this dispatcher from here on; nothing in this class unregisters
     * it.
     */
    PlayerEventDispatcher(YoukuPlayerContext playerContext) {
        playerContext.getEventBus().register(this);
    }

    void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads an int from a Map payload. It falls back to 0 when the payload isn't a Map, the key is
     * missing or the value isn't an Integer; a Long 5 under the key, for instance, yields 0.
     */
    private static int intOf(Event event, String key) {
        Object value = event.data instanceof Map ? ((Map<?, ?>) event.data).get(key) : null;
        return value instanceof Integer ? (Integer) value : 0;
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", threadMode = ThreadMode.MAIN)
    public void onVideoInfo(Event event) {
        // The payload must be a Map holding a VideoPlayData under "video_url_info". Otherwise the
        // cast or the null access throws, the bus logs the failure, and no listener is called.
        VideoPlayData data = (VideoPlayData) ((Map<?, ?>) event.data).get("video_url_info");
        VideoInfo info = new VideoInfo(data.getVid(), data.getVideoTitle(), data.getDuration());
        for (PlayerListener listener : listeners) {
            listener.onVideoInfoGot(info);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", threadMode = ThreadMode.MAIN)
    public void onVideoInfoFailed(Event event) {
        PlayerError error = (PlayerError) ((Map<?, ?>) event.data).get("go_play_exception");
        // A failure without a PlayerError counts as code 0 and is reported below as a timeout.
        int code = error == null ? 0 : error.getErrorCode();
        for (PlayerListener listener : listeners) {
            // Codes -2002 and -2003 go to onVideoNeedPassword, with the code as its argument,
            // instead of onError. Every other code, 0 included, becomes an error.
            if (code == ERROR_PASSWORD_NEEDED || code == ERROR_PASSWORD_WRONG) {
                listener.onVideoNeedPassword(code);
            } else {
                listener.onError(code, error == null ? "video info timed out" : error.getMessage());
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", threadMode = ThreadMode.MAIN)
    public void onPlayerError(Event event) {
        int what = intOf(event, "what");
        int extra = intOf(event, "extra");
        for (PlayerListener listener : listeners) {
            // Only what is passed as the code, and extra appears only in the message: what 1 and
            // extra 2 give code 1 and "player error 1/2".
            listener.onError(what, "player error " + what + "/" + extra);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", threadMode = ThreadMode.MAIN)
    public void onAdPlayStart(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onAdVideoStart();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.MAIN)
    public void onRealVideoStart(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onRealVideoStart();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", threadMode = ThreadMode.MAIN)
    public void onPlayerStart(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onPlayerStart();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", threadMode = ThreadMode.MAIN)
    public void onPlayerPause(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onPlayerPause();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", threadMode = ThreadMode.MAIN)
    public void onPositionChange(Event event) {
        // A missing or non-Integer position is reported as 0.
        int position = intOf(event, "currentPosition");
        for (PlayerListener listener : listeners) {
            listener.onCurrentPositionChanged(position);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_seek_complete", threadMode = ThreadMode.MAIN)
    public void onSeekComplete(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onSeekComplete();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_completion", threadMode = ThreadMode.MAIN)
    public void onCompletion(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onComplete();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_start", threadMode = ThreadMode.MAIN)
    public void onLoadingStart(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onLoadingStart();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_loading_end", threadMode = ThreadMode.MAIN)
    public void onLoadingEnd(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onLoadingEnd();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_video_size_change", threadMode = ThreadMode.MAIN)
    public void onVideoSizeChange(Event event) {
        // Width and height each fall back to 0 when absent.
        int width = intOf(event, "width");
        int height = intOf(event, "height");
        for (PlayerListener listener : listeners) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_quality_change_success", threadMode = ThreadMode.MAIN)
    public void onQualityChanged(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onVideoQualityChanged();
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.MAIN)
    public void onScreenModeChanged(Event event) {
        // Full screen only when the payload is the Integer 1; 0, null, a Long 1 or the string "1"
        // all mean not full screen.
        boolean fullScreen = Integer.valueOf(1).equals(event.data);
        for (PlayerListener listener : listeners) {
            listener.onScreenModeChanged(fullScreen);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/notify_control_show_change", threadMode = ThreadMode.MAIN)
    public void onControlShowChange(Event event) {
        // Visible only for Boolean.TRUE; a null or non-Boolean payload means hidden.
        boolean visible = Boolean.TRUE.equals(event.data);
        for (PlayerListener listener : listeners) {
            listener.onControlVisibilityChange(visible);
        }
    }

    @Subscribe(eventType = "kubus://button/back/", threadMode = ThreadMode.MAIN)
    public void onBackButton(Event event) {
        for (PlayerListener listener : listeners) {
            listener.onBackButtonPressed();
        }
    }
}
