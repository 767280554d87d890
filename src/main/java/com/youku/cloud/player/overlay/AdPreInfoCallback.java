/*
 * Resumes playback after AdPreView.onAdClicked has tried to open an ad's link. Only a successful
 * open also reports a click for that ad, using its CUM value.
 */
package com.youku.cloud.player.overlay;

import com.youku.cloud.base.ActionCallback;
import com.youku.cloud.base.StatisticsReporter;
import com.youku.cloud.module.VideoItem;

class AdPreInfoCallback implements ActionCallback {

  final AdPreView adPreView;
  final VideoItem adInfo;

  AdPreInfoCallback(AdPreView adPreView, VideoItem adInfo) {
    this.adPreView = adPreView;
    this.adInfo = adInfo;
  }

  @Override public void onSuccess() {
    StatisticsReporter.reportClick(adInfo.CUM);
    adPreView.plugin.getPlayerContext().getPlayerService().start();
  }

  @Override public void onFailure() {
    adPreView.plugin.getPlayerContext().getPlayerService().start();
  }
}
