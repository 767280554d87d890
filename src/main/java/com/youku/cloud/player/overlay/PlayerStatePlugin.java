/*
 * Shows a status overlay over the player for loading, error and completion, driven only by player
 * bus events. Request, preparing and loading-start events show a loading state, and prepared and
 * loading-end hide the overlay. A player error or a failed video-info fetch shows a retry state,
 * and completion shows a replay state. The overlay calls back into togglePlayPause.
 */
package com.youku.cloud.player.overlay;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class PlayerStatePlugin extends AbsPlugin {

  private NoPlayingView stateView;

  public PlayerStatePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
    super(playerContext, pluginConfig);
    stateView = new NoPlayingView(playerContext.getActivity(), playerContext.getLayerManager(), pluginConfig.getLayer());

    stateView.setPlugin(this);
    playerContext.getEventBus().register(this);
    mAttachToParent = true;
  }

  @Subscribe(
      eventType = {
          "kubus://player/notification/on_new_request", "kubus://player/notification/on_loading_start",
          "kubus://player/notification/on_loading_end", "kubus://player/notification/on_player_preparing",
          "kubus://player/notification/on_player_prepared", "kubus://player/notification/on_player_error",
          "kubus://player/notification/on_player_completion", "kubus://player/notification/on_player_pause"
      },
      priority = 1,
      threadMode = ThreadMode.POSTING) public void onPlayerStateChanged(Event event) {
    // on_player_pause is subscribed but has no case here, so a pause leaves the overlay as it is.
    switch (event.type) {
      case "kubus://player/notification/on_new_request":
      case "kubus://player/notification/on_player_preparing":
      case "kubus://player/notification/on_loading_start":
        stateView.show();
        stateView.showLoading();
        break;
      case "kubus://player/notification/on_player_prepared":
      case "kubus://player/notification/on_loading_end":
        stateView.hide();
        break;
      case "kubus://player/notification/on_player_error":
        stateView.show();
        stateView.showRetry();
        break;
      case "kubus://player/notification/on_player_completion":
        stateView.show();
        stateView.showReplay();
        break;
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_get_video_info_failed", priority = 1, threadMode = ThreadMode.POSTING) public void onGetVideoInfoFailed(
      Event event) {
    // A failed video-info fetch gets the same retry state as a player error.
    stateView.show();
    stateView.showRetry();
  }

  public void togglePlayPause() {
    // Hands the player service's current getPlayerStatus result to its own setRequest.
    getPlayerContext().getPlayerService().setRequest(getPlayerContext().getPlayerService().getPlayerStatus());
  }
}
