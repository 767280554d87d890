/*
 * Flips the ad sound on each tap of the volume button, whose selected state stands for sound on;
 * AdPrePlugin is told first, then the button is updated.
 */
package com.youku.cloud.player.overlay;

import android.view.View;

class VolumeToggleListener implements View.OnClickListener {
  final AdPreView adPreView;

  VolumeToggleListener(AdPreView adPreView) {
    this.adPreView = adPreView;
  }

  @Override public void onClick(View v) {
    boolean volumeOn = adPreView.volumeButton.isSelected();
    adPreView.plugin.setVolumeOn(!volumeOn);
    adPreView.volumeButton.setSelected(!volumeOn);
  }
}
