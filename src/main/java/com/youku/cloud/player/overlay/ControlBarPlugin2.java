/*
 * Connects the player's playback bar to PlayerControlView. PlaybackPlugin hooks pass position,
 * seek progress and play or pause changes to the view. Bus events supply the duration, show or
 * hide the bar, and switch the full-screen icon. The view calls back into togglePlayPause,
 * toggleFullScreen and the inherited seek methods. Because the view ignores updates until it is
 * inflated, onInflate copies in the current duration and play state once inflation is done.
 */
package com.youku.cloud.player.overlay;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.control.PlaybackPlugin;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;

import java.util.Map;

public class ControlBarPlugin2 extends PlaybackPlugin implements OnInflateListener {

  private PlayerControlView controlView;

  public ControlBarPlugin2(PlayerContext playerContext, PluginConfig pluginConfig) {
    super(playerContext,pluginConfig);
    controlView = new PlayerControlView(playerContext.getActivity(), playerContext.getLayerManager(), pluginConfig.getLayer());

    controlView.setOnInflateListener(this);
    controlView.setPlugin(this);
    playerContext.getEventBus().register(this);
    mAttachToParent = true;
  }

  @Override public void onInflate() {
    controlView.setDuration(getPlayerContext().getPlayerService().getDuration());
    // The icon follows isPlaying: a playing player shows the pause icon, and any other state shows
    // the play icon.
    if (getPlayerContext().getPlayerService().isPlaying()) {
      controlView.showPauseIcon();
    } else {
      controlView.showPlayIcon();
    }
  }

  @Override protected void onPositionUpdate(int currentPosition){
    controlView.updateProgress(currentPosition);
  }

  @Subscribe(eventType = "kubus://player/notification/on_get_video_info_success", priority = 1, threadMode = ThreadMode.POSTING) public void onGetVideoInfoSuccess(
      Event event) {
    Map data = (Map) event.data;
    // The duration comes from the "video_url_info" entry of the event's map as a VideoPlayData;
    // setDuration treats it as milliseconds.
    VideoPlayData playData = (VideoPlayData) data.get("video_url_info");
    controlView.setDuration(playData.getDuration());
  }

  @Subscribe(
      eventType = { "kubus://player/notification/notify_control_show_change",
          "kubus://player/notification/notify_control_bottom_show_change" },
      priority = 1,
      threadMode = ThreadMode.POSTING) public void onControlShowChange(Event event) {
    // Two bus events share this handler and each carries a boolean: true shows the whole bar,
    // false hides it.
    boolean shown = (boolean) event.data;
    if (shown) {
      controlView.show();
    } else {
      controlView.hide();
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING) public void onScreenModeChange(
      Event event) {
    int mode = (int) event.data;
    // Mode 0 shows the icon for entering full screen, and modes 1 and 2 the icon for leaving it;
    // other values change nothing.
    switch (mode) {
      case 0:
        controlView.showFullScreenIcon();
        break;
      case 1:
      case 2:
        controlView.showSmallScreenIcon();
        break;
    }
  }

  @Subscribe(eventType = "kubus://player/notification/button/visibility/", priority = 1, threadMode = ThreadMode.POSTING) public void onButtonVisibilityChanged(
      Event event) {
    controlView.updateFullScreenButton();
  }

  @Override protected void onRealVideoStarted() {
    controlView.showPauseIcon();
  }

  @Override protected void onPlayerPause() {
    controlView.showPlayIcon();
  }

  @Override protected void onPlayerStarted() {
    controlView.showPauseIcon();
  }

  @Override public void togglePlayPause() {
    PlayerApi player = getPlayerContext().getPlayerService();
    // The choice follows the player's isPlaying state, not the icon currently shown.
    if (player.isPlaying()) {
      player.pause();
    } else {
      player.start();
    }
  }

  // Screen mode 0 is the small screen, 1 the full screen.
  public void toggleFullScreen() {
    if (ModeManager.isFullScreen(getPlayerContext())) {
      ModeManager.changeScreenMode(getPlayerContext(), 0);
    } else {
      ModeManager.changeScreenMode(getPlayerContext(), 1);
    }
  }

  @Override protected void onSeekProgress(int progress) {
    controlView.updateProgress(progress);
  }
}
