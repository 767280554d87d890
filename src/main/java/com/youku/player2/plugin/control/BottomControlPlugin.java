/*
 * Drives the bottom control bar. Player events from the event bus become updates to the view's
 * seek bar, time labels and play button, and the view's clicks and drags become player calls.
 * Position, buffering, start, pause and seek callbacks arrive through the inherited PlaybackPlugin
 * handlers, while duration, screen mode and visibility events are subscribed to here. The view may
 * be inflated after events have already arrived, so onInflate re-reads the duration and playing
 * state from the player service.
 */
package com.youku.player2.plugin.control;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;

import java.util.Map;

public class BottomControlPlugin extends PlaybackPlugin implements OnInflateListener {

    private BottomControlView bottomView;


    public BottomControlPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        bottomView = new BottomControlView(playerContext.getActivity(),
                playerContext.getLayerManager(), config.getLayer());
        bottomView.setOnInflateListener(this);
        bottomView.setListener(this);
        // Registering is what lets the Subscribe methods here and in PlaybackPlugin receive
        // events. The view calls back into this plugin, set as its listener, for clicks and seeks.
        playerContext.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Override
    protected void onPositionUpdate(int position) {
        bottomView.setPosition(position);
    }

    @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING)
    public void onGetVideoInfoSuccess(Event event) {
        Map data = (Map) event.data;
        VideoPlayData videoUrlInfo = (VideoPlayData) data.get("video_url_info");
        // The duration is in milliseconds, and the view divides it by 1000 for the seek bar max.
        // The view drops the call if its layout is not inflated yet.
        bottomView.setDuration(videoUrlInfo.getDuration());
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event) {
        Integer screenMode = (Integer) event.data;
        // A null mode is ignored, because unboxing it into applyScreenMode's int parameter would
        // throw.
        if (screenMode != null) {
            applyScreenMode(screenMode);
        }
    }

    protected void applyScreenMode(int screenMode) {

    }

    public void setControlsVisible(boolean visible) {
        if (visible) {
            bottomView.show();
        } else {
            bottomView.hide();
        }
    }


    @Subscribe(eventType = {"kubus://player/notification/notify_control_show_change",
            "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onControlShowChange(Event event) {
        // Both the whole-control and bottom-only visibility events carry a Boolean and are handled
        // the same way.
        boolean visible = (boolean) event.data;
        setControlsVisible(visible);
    }

    @Override
    public void onInflate() {
        // The view dropped any calls made before inflation, so the current duration and play state
        // are pulled here to catch up.
        bottomView.setDuration(getPlayerContext().getPlayerService().getDuration());
        if (getPlayerContext().getPlayerService().isPlaying()) {
            bottomView.showPauseButton();
        } else {
            bottomView.showPlayButton();
        }
    }

    @Override
    public void onBufferingUpdate(int buffer) {
        bottomView.setBufferProgress(buffer);
    }

    @Override
    protected void onRealVideoStarted() {
        bottomView.showPauseButton();
    }

    @Override
    protected void onPlayerPause() {
        bottomView.showPlayButton();
    }

    @Override
    protected void onPlayerStarted() {
        bottomView.showPauseButton();
    }

    @Override
    public void togglePlayPause() {
        PlayerApi playerService = getPlayerContext().getPlayerService();
        // This only asks the player to change state. The icon is switched later in onPlayerStarted
        // or onPlayerPause, not here.
        if (playerService.isPlaying()) {
            playerService.pause();
        } else {
            playerService.start();
        }
    }

    @Override
    protected void onSeekProgress(int progress) {
        bottomView.setPosition(progress);

    }

    public void toggleScreenMode() {
        // Passes mode 2 when the video info's phone stream flag is set, otherwise mode 1.
        if (getPlayerContext().getPlayerService().getVideoInfo().isPhoneStreamFlag()) {
            ModeManager.changeScreenMode(getPlayerContext(), 2);
        } else {
            ModeManager.changeScreenMode(getPlayerContext(), 1);
        }
    }
}
