/*
 * Resumes playback after AdPreView.onBackClicked has opened its service page, undoing that
 * method's pause whether the open succeeded or failed.
 */
package com.youku.cloud.player.overlay;

import com.youku.cloud.base.ActionCallback;

class AdPreActionListener implements ActionCallback {

  final AdPreView adPreView;

  AdPreActionListener(AdPreView adPreView) {
    this.adPreView = adPreView;
  }

  @Override public void onSuccess() {
    adPreView.plugin.getPlayerContext().getPlayerService().start();
  }

  @Override public void onFailure() {
    adPreView.plugin.getPlayerContext().getPlayerService().start();
  }
}
