/*
 * Base player plugin that subscribes to player notifications on the event bus and forwards them to
 * overridable hooks, most of which do nothing here. Its one piece of shared state is the seeking
 * flag. A seek started by a gesture event or by startSeek sets it, and the matching stop clears
 * it. While the flag is set, position and buffering events are dropped. startSeek, seekTo and
 * finishSeek post seek events back onto the bus.
 */
package com.youku.player2.plugin.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.gesture.SeekController;
import com.youku.playerservice.PlayRequest;

import java.util.Map;

public class PlaybackPlugin extends AbsPlugin {

    // While true, position and buffering updates from the player are ignored.
    protected boolean seeking;

    public PlaybackPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
    }

    protected void onPlayerPause() {

    }

    protected void onRealVideoStarted() {

    }

    protected void onPositionUpdate(int position) {

    }

    protected void onVideoInfo(PlayRequest request) {

    }

    @Subscribe(eventType = "kubus://player/notification/on_player_error", priority = 1, threadMode = ThreadMode.POSTING)
    public void onError(Event event) {
        Map data = (Map) event.data;
        Integer what = (Integer) data.get("what");
        Integer extra = (Integer) data.get("extra");

    }

    @Subscribe(eventType = "kubus://player/notification/on_new_request", priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        Map data = (Map) event.data;
        PlayRequest playRequest = (PlayRequest) data.get("play_video_info");
        // The request is passed through unchanged, so onVideoInfo receives null if the map lacks
        // the key.
        onVideoInfo(playRequest);
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        onRealVideoStarted();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event event) {
        onPlayerStarted();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPause(Event event) {
        onPlayerPause();
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekChanged(Event event) {
        Map data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean gesture = (Boolean) data.get("is_gesture");
        // Only gesture-driven seeks reach the hooks. Events whose is_gesture entry is false are
        // ignored here.
        if (gesture) {
            onSeekProgress(progress);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_stop", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStop(Event event) {
        Map data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean gesture = (Boolean) data.get("is_gesture");
        if (gesture) {
            onSeekEnded(progress);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_seek_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onSeekStart(Event event) {
        Map data = (Map) event.data;
        Integer progress = (Integer) data.get("progress");
        Boolean gesture = (Boolean) data.get("is_gesture");
        if (gesture) {
            onSeekStarted(progress);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onCurrentPositionUpdate(Event event) {
        // During a seek, the player's reported position would overwrite the dragged position, so
        // updates are skipped until the seek ends.
        if (seeking) {
            return;
        }
        Map data = (Map) event.data;
        if (data != null) {
            // Values are unboxed straight to int. The position is passed on in the player's units,
            // which the view treats as milliseconds.
            int currentPosition = (int) data.get("currentPosition");
            int buffer = (int) data.get("buffer");
            onPositionUpdate(currentPosition);
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_buffering_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onBufferingChange(Event event) {
        // The buffering percent is held back during a seek for the same reason as position
        // updates.
        if (seeking) {
            return;
        }
        Map data = (Map) event.data;
        if (data != null) {
            int buffer = (int) data.get("percent");
            onBufferingUpdate(buffer);
        }
    }


    protected void onSeekEnded(int progress) {
        // Clears the flag set by onSeekStarted. An override that does not call super leaves
        // position updates blocked.
        seeking = false;
    }

    protected void onSeekStarted(int progress) {
        seeking = true;
    }

    protected void onSeekProgress(int progress) {

    }

    public void togglePlayPause() {

    }

    protected void onPlayerStarted() {

    }

    public void onBufferingUpdate(int buffer) {

    }

    /**
     * Posts a seek change with the position in milliseconds and leaves the seeking flag unchanged.
     */
    public void seekTo(int progressMs) {

        SeekController.postSeekChanged(getPlayerContext().getEventBus(), progressMs, false);
    }


    public void finishSeek(int progressMs) {

        SeekController.postSeekStop(getPlayerContext().getEventBus(), progressMs, false);
        // The flag is cleared only after the stop event is posted, so position updates stay
        // suppressed until then.
        seeking = false;
    }

    public void startSeek(int progress) {
        // The flag is set before posting, so position updates that arrive after the start event
        // are already dropped.
        seeking = true;
        SeekController.postSeekStart(getPlayerContext().getEventBus(), progress, false);
    }

}
