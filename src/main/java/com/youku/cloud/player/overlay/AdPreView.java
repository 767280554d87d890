/*
 * Lazily inflated pre-roll ad overlay controlled by AdPrePlugin, which must be set through
 * setPlugin before inflation because onInflate reads the player context's extras. A tap on the ad
 * opens the current ad's link, and a tap on the countdown area opens a service page. Each tap
 * pauses the player first, and the callbacks resume it. Button visibility follows boolean extras
 * that default to visible, while plugin events refresh the countdown and the full-screen icon.
 */
package com.youku.cloud.player.overlay;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.base.UrlOpener;
import com.youku.cloud.module.VideoItem;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class AdPreView extends LazyInflatedView {

  public AdPreView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
    super(context, layerManager, layerName, R.layout.ycloud_layout_ad_pre);
  }

  View volumeButton;

  private View backButton;

  private TextView countdownText;

  AdPrePlugin plugin;

  public void setPlugin(AdPrePlugin plugin) {
    this.plugin = plugin;
  }

  @Override protected void onInflate(View inflated) {
    backButton = inflated.findViewById(R.id.ycloud_ad_back_btn);
    // The listener sits on the inflated root, so any tap not taken by a child view counts as an ad
    // click.
    inflated.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onAdClicked();
      }
    });
    volumeButton = inflated.findViewById(R.id.ycloud_ad_audio_vol_btn);
    // Selected means sound on, matching AdPrePlugin's volumeOn starting true; VolumeToggleListener
    // flips the plugin flag and this state together.
    volumeButton.setSelected(true);
    volumeButton.setOnClickListener(new VolumeToggleListener(this));
    countdownText = (TextView) inflated.findViewById(R.id.ycloud_ad_countdown_txt_tv);
    inflated.findViewById(R.id.ycloud_ad_countdown_layout).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackClicked();
      }
    });
    fullScreenButton = (ImageView) inflated.findViewById(R.id.ycloud_ad_fullscreen_iv);
    updateButtonVisibility();
  }

  public void updateButtonVisibility() {
    if (!isInflated()) return;
    // A missing key leaves the button shown, since both extras reads default to true.
    boolean backVisible = plugin.getPlayerContext().getExtras().getBoolean("backButtonVisibility", true);
    if (backVisible) {
      backButton.setOnClickListener(new BackButtonRefresher(this));
      backButton.setVisibility(View.VISIBLE);
    } else {
      backButton.setVisibility(View.GONE);
      backButton.setOnClickListener(null);
    }

    boolean fullScreenVisible = plugin.getPlayerContext().getExtras().getBoolean("fullScreenButtonVisibility", true);
    if (fullScreenVisible) {
      fullScreenButton.setVisibility(View.VISIBLE);
      fullScreenButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          plugin.toggleFullScreen();
        }
      });
    } else {
      // INVISIBLE keeps the button's space in the layout, unlike the back button, which is set to
      // GONE.
      fullScreenButton.setVisibility(View.INVISIBLE);
      fullScreenButton.setOnClickListener(null);
    }
  }

  public void setCountdown(int seconds) {
    // Negative counts are ignored and the last text stays shown.
    if (seconds < 0) {
      return;
    }
    String countdown = String.valueOf(seconds) ;
    // For 15 the text is "15", then a space and a suffix character; keywordEnd is 2, so only the
    // two digits get the color span.
    String countdownText = countdown + " \u79d2";
    int keywordEnd = countdown.length();
    SpannableString spannableString = new SpannableString(countdownText);
    // Highlight only the number of seconds.
    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4222")), 0, keywordEnd,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    this.countdownText.setText(spannableString);
  }

  private ImageView fullScreenButton;

  public void setSmallScreenIcon() {
    if (isInflated()) {
      fullScreenButton.setImageResource(R.drawable.ycloud_icon_smallscreen);
    }
  }

  public void setFullScreenIcon() {
    if (isInflated()) {
      fullScreenButton.setImageResource(R.drawable.ycloud_icon_fullscreen);
    }
  }

  void onBackClicked() {
    // Pausing before the page opens keeps the ad from running behind it; AdPreActionListener
    // starts the player again on either outcome.
    plugin.getPlayerContext().getPlayerService().pause();
    UrlOpener urlOpener = new UrlOpener(mContext);
    urlOpener.openUrl("https://cloud.example/services/info?serid=1", new AdPreActionListener(this));
  }

  void onAdClicked() {
    plugin.getPlayerContext().getPlayerService().pause();
    try {
      // Errors in the lookup, such as a missing ad list or an index past the end of VAL, are
      // caught by the Throwable handler below.
      VideoItem videoItem = plugin.getAdList().VAL.get(plugin.getAdIndex());
      UrlOpener urlOpener = new UrlOpener(mContext);
      urlOpener.openUrl(videoItem.CU, new AdPreInfoCallback(this, videoItem));
    } catch (Throwable e) {
    }
  }
}
