/*
 * Lazily inflated playback bar with a seek bar, current and total time labels, a play button and a
 * full-screen button. It is driven by ControlBarPlugin2, which must be set before inflation. Times
 * arrive in milliseconds, while the seek bar works in whole seconds. Values are therefore divided
 * by 1000 on the way in and multiplied by 1000 on the way back to the plugin. Update methods
 * return early until inflation, so the plugin refills state in its onInflate.
 */
package com.youku.cloud.player.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.cloud.player.R;
import com.youku.oneplayer.view.LazyInflatedView;

public class PlayerControlView extends LazyInflatedView
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  public PlayerControlView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerName) {
    super(context, layerManager, layerName, R.layout.ycloud_layout_player_ready);
  }

  private SeekBar progressBar;
  private TextView currentTimeText;

  private TextView totalTimeText;

  ControlBarPlugin2 plugin;

  public void setPlugin(ControlBarPlugin2 plugin) {
    this.plugin = plugin;
  }

  @Override protected void onInflate(View rootView) {
    progressBar = (SeekBar) rootView.findViewById(R.id.sb_player_progress);
    progressBar.setOnSeekBarChangeListener(this);
    currentTimeText = (TextView) rootView.findViewById(R.id.txt_player_ctime);
    totalTimeText = (TextView) rootView.findViewById(R.id.txt_player_ttime);
    playButton = (ImageView) rootView.findViewById(R.id.btn_player_play);
    fullScreenButton = (ImageView) rootView.findViewById(R.id.btn_player_fullscreen);
    playButton.setOnClickListener(this);
    updateFullScreenButton();
  }

  public void updateFullScreenButton() {
    if (!isInflated()) return;
    // A missing "fullScreenButtonVisibility" extra leaves the button shown; a hidden button is
    // INVISIBLE, so the layout keeps its space.
    boolean visible = plugin.getPlayerContext().getExtras().getBoolean("fullScreenButtonVisibility", true);
    if (visible) {
      fullScreenButton.setVisibility(View.VISIBLE);
      fullScreenButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          plugin.toggleFullScreen();
        }
      });
    } else {
      fullScreenButton.setVisibility(View.INVISIBLE);
      fullScreenButton.setOnClickListener(null);
    }
  }

  public void updateProgress(int progress) {
    if (!isInflated()) return;
    // For 65400 ms the bar goes to 65 and the label to "01:05"; the bar position is cut to whole
    // seconds.
    progressBar.setProgress(progress / 1000);
    currentTimeText.setText(formatTime(progress));
  }

  public void setDuration(int duration) {
    if (!isInflated()) return;
    progressBar.setMax(duration / 1000);
    totalTimeText.setText(formatTime(duration));
  }

  /**
   * Zero-pads minutes and seconds to at least two digits each: 125000 ms is 125 s, which is 2
   * minutes and 5 seconds, giving "02:05". Minutes are not folded into hours, so 6000000 ms gives
   * "100:00".
   */
  public static String formatTime(long time) {
    long duration = time / 1000;
    StringBuffer sb = new StringBuffer();
    long minute = duration / 60;
    long second = duration - minute * 60;
    if (minute < 10) {
      sb.append("0");
    }
    sb.append(minute);
    sb.append(":");
    if (second < 10) {
      sb.append("0");
    }
    sb.append(second);
    return sb.toString();
  }

  private ImageView playButton;

  private ImageView fullScreenButton;

  @Override public void onClick(View view) {
    if (view == playButton) {
      plugin.togglePlayPause();
    } else if (view == fullScreenButton) {
      plugin.toggleFullScreen();
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags seek. The setProgress calls from updateProgress also arrive here with
    // fromUser false and are skipped, so position updates never trigger seeks. A drag to 65 seeks
    // to 65000 ms.
    if (fromUser) {
      currentTimeText.setText(PlayerControlView.formatTime(1000 * progress));
      plugin.seekTo(1000 * progress);
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    // startSeek receives the bar value scaled to milliseconds, as finishSeek below does.
    plugin.startSeek(seekBar.getProgress() * 1000);
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    // The bar value is scaled to milliseconds, so a release at 65 finishes the seek at 65000.
    plugin.finishSeek(seekBar.getProgress() * 1000);
  }

  public void showPlayIcon() {
    if (isInflated()) {
      playButton.setImageResource(R.drawable.ycloud_icon_play);
    }
  }

  public void showPauseIcon() {
    if (isInflated()) {
      playButton.setImageResource(R.drawable.ycloud_icon_pause);
    }
  }

  public void showSmallScreenIcon() {
    if (isInflated()) {
      fullScreenButton.setImageResource(R.drawable.ycloud_icon_smallscreen);
    }
  }

  public void showFullScreenIcon() {
    if (isInflated()) {
      fullScreenButton.setImageResource(R.drawable.ycloud_icon_fullscreen);
    }
  }
}
