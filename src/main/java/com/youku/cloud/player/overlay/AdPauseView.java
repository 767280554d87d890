/*
 * Lazily inflated overlay that shows a pause-screen image ad and reports its lifecycle to the
 * AdPausePlugin passed to setListener. loadImage hands the image to the image loader, and
 * AdPauseImageListener then calls showAd on success or onAdTapped on failure. showAd makes the
 * root visible and calls startAd. A tap on the image calls onAdEnd, and the close button hides the
 * root and calls releaseAd. Only hideAd checks for inflation, so the other methods need the view
 * inflated and the listener set first.
 */
package com.youku.cloud.player.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.layermanager.ILMLayerManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.cloud.base.UrlOpener;
import com.youku.cloud.module.VideoItem;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class AdPauseView extends LazyInflatedView {
  private View rootView;

  public AdPauseView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
    super(context, layerManager, layerName, R.layout.ycloud_layout_ad_pause);
  }

  AdPausePlugin listener;

  public void setListener(AdPausePlugin listener) {
    this.listener = listener;
  }

  @Override protected void onInflate(View rootView) {
    this.rootView =  rootView.findViewById(R.id.ycloud_layout_ad_pause_root);
    adImage = (ImageView) rootView.findViewById(R.id.ycloud_ad_pause_img_iv);
    adImage.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onAdTapped();
      }
    });
    rootView.findViewById(R.id.ycloud_ad_pause_close_iv).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onCloseClicked();
      }
    });
  }

  public void hideAd() {
    if (!isInflated()) {
      return;
    }
    rootView.setVisibility(View.GONE);
  }

  void onCloseClicked() {
    rootView.setVisibility(View.GONE);
    listener.releaseAd();
  }

  void onAdTapped() {
    listener.onAdEnd();
  }

  private ImageView adImage;

  public void loadImage(String url) {
    ImageLoader.getInstance().displayImage(url, adImage, new AdPauseImageListener(this));
  }

  void showAd() {
    rootView.setVisibility(View.VISIBLE);
    listener.startAd();
  }

  /**
   * Opens the current video's CU link; if the opener reports success, AdPauseCallback shows the ad
   * again. A missing video, an empty link, no inflated root or no context ends the method without
   * opening anything.
   */
  void openAdLink() {
    VideoItem videoInfo = listener.getCurrentVideo();
    if (videoInfo == null) {
      return;
    }
    String url = videoInfo.CU;
    if (TextUtils.isEmpty(url)) {
      return;
    }

    if (rootView == null || mContext == null) {
      return;
    }
    UrlOpener urlOpener = new UrlOpener(mContext);
    urlOpener.openUrl(url, new AdPauseCallback(this));
  }
}
