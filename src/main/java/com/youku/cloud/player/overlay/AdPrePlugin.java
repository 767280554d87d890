/*
 * Drives the pre-roll ad overlay from player bus events. An ad start records the ad's index,
 * reports statistics and shows AdPreView. A real-video start hides the overlay and turns sound
 * back on. Countdown events update both the view's text and the PlayerHost count. The ad list and
 * the current index are exposed for AdPreView's click handling, and the volume flag is kept here
 * so it can be reapplied each time an ad starts.
 */
package com.youku.cloud.player.overlay;

import com.youku.cloud.base.StatisticsReporter;
import com.youku.cloud.module.VideoResponse;
import com.youku.cloud.player.PlayerHost;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

import java.util.HashMap;
import java.util.Map;

public class AdPrePlugin extends AbsPlugin implements OnInflateListener {

  private AdPreView adPreView;

  public AdPrePlugin(PlayerContext playerContext, PluginConfig pluginConfig) {
    super(playerContext, pluginConfig);
    adPreView = new AdPreView(playerContext.getActivity(), playerContext.getLayerManager(), pluginConfig.getLayer());

    adPreView.setOnInflateListener(this);
    adPreView.setPlugin(this);
    playerContext.getEventBus().register(this);
    mAttachToParent = true;
  }

  @Override public void onInflate() {
  }

  /**
   * Position in the ad list of the ad now playing, which AdPreView reads when the ad is tapped; it
   * stays 0 until the first ad-start event.
   */
  private int adIndex = 0;

  @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING) public void onAdPlayStart(
      Event event) {
    // The index falls back to 0 when the event data is not a HashMap or has no int under "index";
    // the Throwable catch covers each case.
    int index = 0;
    try {
      HashMap data = (HashMap) event.data;
      index = (int) data.get("index");
    } catch (Throwable e) {
    }
    adIndex = index;
    // Reporting sits in its own try, so a missing ad list or an index past the end of VAL still
    // lets the view show below.
    try {
      VideoResponse videoResponse = getAdList();
      StatisticsReporter.reportAdPlay(videoResponse.VAL.get(index));
      if (videoResponse.VAL.get(index) != null && videoResponse.VAL.get(index).VSC == null || videoResponse.VAL.get(index).VSC.equalsIgnoreCase("")) {
        StatisticsReporter.reportAdFallback(videoResponse.VAL.get(index));
      }
    } catch (Throwable e) {

    }
    adPreView.show();
    // Reapplies the stored choice so that a muted ad stays muted when the next ad in the list
    // starts.
    setVolumeOn(volumeOn);
  }

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING) public void onRealPlay(Event event) {
    adPreView.hide();
  }

  @Subscribe(eventType = "kubus://player/notification/on_ad_count_change", priority = 1, threadMode = ThreadMode.POSTING) public void onAdCountUpdate(
      Event event) {
    Map data = (Map) event.data;
    int count = (int) data.get("count");
    // The same count goes to the visible countdown and to PlayerHost, which is reached through the
    // object that getQualityList returns.
    adPreView.setCountdown(count);
    setAdCount(count);
  }

  private void setAdCount(int count) {
    PlayerHost playerHost = (PlayerHost) mPlayerContext.getPlayerService().getQualityList();
    playerHost.setAdCount(count);
  }
  /**
   * Sound flag shared with VolumeToggleListener; it starts true to match the volume button's
   * initial selected state in AdPreView.
   */
  boolean volumeOn = true;

  @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING) public void onRealVideoStart(
      Event event) {
    // Forces sound on for the main video even after a muted ad; onRealPlay handles the same event
    // and hides the view.
    setVolumeOn(true);
  }

  @Subscribe(eventType = "kubus://advertisement/notification/ad_state_change", priority = 1, threadMode = ThreadMode.POSTING) public void onAdStateChanged(
      Event event) {
  }

  @Subscribe(eventType = "kubus://player/notification/button/visibility/", priority = 1, threadMode = ThreadMode.POSTING) public void onButtonVisibilityChanged(
      Event event) {
    adPreView.updateButtonVisibility();
  }

  @Subscribe(eventType = "kubus://player/notification/on_ad_play_end", priority = 1, threadMode = ThreadMode.POSTING) public void onAdPlayEnd(Event event) {
  }

  public void postBackEvent() {
    Event event = new Event("kubus://button/back/");
    mPlayerContext.getEventBus().post(event);
  }

  public void setVolumeOn(boolean volumeOn) {
    // seekTo is called only when getWidth on the player service returns 7 or 5, with 1 for on and
    // 0 for off; the flag is stored in every case so it can be reapplied later.
    if (mPlayerContext.getPlayerService().getWidth() == 7 || mPlayerContext.getPlayerService().getWidth() == 5) {
      mPlayerContext.getPlayerService().seekTo(volumeOn ? 1 : 0);
    }
    this.volumeOn = volumeOn;
  }

  // Screen mode 0 is the small screen, 1 the full screen.
  public void toggleFullScreen() {
    if (ModeManager.isFullScreen(getPlayerContext())) {
      ModeManager.changeScreenMode(getPlayerContext(), 0);
    } else {
      ModeManager.changeScreenMode(getPlayerContext(), 1);
    }
  }

  @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", priority = 1, threadMode = ThreadMode.POSTING) public void onScreenModeChange(
      Event event) {
    int mode = (int) event.data;
    // Mode 0 gets the icon for entering full screen, and modes 1 and 2 the icon for leaving it;
    // any other value leaves the icon unchanged.
    switch (mode) {
      case 0:
        adPreView.setFullScreenIcon();
        break;
      case 1:
      case 2:
        adPreView.setSmallScreenIcon();
        break;
    }
  }

  public int getAdIndex() {
    return adIndex;
  }

  public VideoResponse getAdList() {
    PlayerHost playerHost = (PlayerHost) mPlayerContext.getPlayerService().getQualityList();
    return playerHost.getVideoResponse();
  }
}
