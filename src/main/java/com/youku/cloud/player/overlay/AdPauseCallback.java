/*
 * Shows the pause ad through AdPauseView.showAd when a URL open succeeds; a failed open leaves the
 * view as it is.
 */
package com.youku.cloud.player.overlay;

import com.youku.cloud.base.ActionCallback;

class AdPauseCallback implements ActionCallback {

  final AdPauseView adPauseView;

  AdPauseCallback(AdPauseView adPauseView) {
    this.adPauseView = adPauseView;
  }

  @Override public void onSuccess() {
    adPauseView.showAd();
  }

  @Override public void onFailure() {
  }
}
