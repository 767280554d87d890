/*
 * Receives the pause-ad image load result from the shared image loader. A loaded bitmap makes the
 * ad visible through showAd. A failed load goes to onAdTapped, which tells the view's listener
 * that the ad has ended.
 */
package com.youku.cloud.player.overlay;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class AdPauseImageListener extends SimpleImageLoadingListener {

  final AdPauseView adPauseView;

  AdPauseImageListener(AdPauseView adPauseView) {
    super();
    this.adPauseView = adPauseView;
  }

  @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    super.onLoadingComplete(imageUri, view, loadedImage);
    adPauseView.showAd();
  }

  @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    super.onLoadingFailed(imageUri, view, failReason);
    adPauseView.onAdTapped();
  }
}
