/*
 * Draws the seek preview overlay: a time label, plus a progress bar in the non-full-screen mode.
 * Its views are found in onInflate, so setMode, showProgress and updateSeekPreview require the
 * layout to be inflated first. The plugin calls setMode once per seek, and later updates render
 * the time according to the mode that setMode chose.
 */
package com.youku.player2.plugin.seekpreview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.player2.videoinfo.PlayerVideoInfo;

public class ThumbnailView extends LazyInflatedView implements ThumbnailPresenter {
	private static final String TAG = "char";
	
	private PlayerVideoInfo controller;
	private ProgressBar progressBar;
	/** 时间 **/
	private TextView timeText;
	
	private TextView titleText;

	public ThumbnailView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
		super(context, layerManager, layerId, R.layout.fullscreen_thumbnail_view);
	}

	@Override
	public void setPresenter(BasePresenter presenter) {
		setController((SeekPreviewController) presenter);
	}

	public void reset() {

	}

	public void setController(SeekPreviewController seekController) {

	}

	public void setMode(PlayerVideoInfo seekOffset,int modeType){
		// Mode 0 shows the bar, hides the title and sets the bar's maximum to the player's seek
		// offset divided by 1000. That gives the bar the same seconds unit that showProgress
		// receives.
		if (0 == modeType){
			progressBar.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
			progressBar.setMax(seekOffset.getPlayer().getSeekOffset()/1000);
		}else{
			progressBar.setVisibility(View.GONE);
			// The video info is stored only in mode 1, and updateSeekPreview does nothing while it
			// is null.
			controller = seekOffset;
		}
	}

	public void updateSeekPreview(int positionMs, int realPositionMs, int offsetMs, boolean isPlayingAd) {
		if (null == controller){
			return;
		}
		updateTimeText(positionMs);
	}

	public void showProgress(int positionMs){
		updateTimeText(positionMs);
		// The value is in seconds, because the plugin divides by 1000 before calling, which
		// matches the seconds-based maximum set in setMode.
		progressBar.setProgress(positionMs);
		progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.plugin_seek_time_progressbar));
	}

	/**
	 * Formats a count of seconds as two-digit minutes and two-digit seconds, using division and
	 * remainder by 60. For example, 125 gives 2 and 5, which display as "02:05". A value of 6000
	 * or more produces three digits before the colon.
	 */
	private void updateTimeText(int positionMs){
		String str = null;
		int sec_h = positionMs / 60;
		String str_h;
		if (sec_h>=10){
			str_h = ""+"" + sec_h;
		}else{
			str_h = "0" + sec_h;
		}
		int sec_m = positionMs % 60;
		String str_m;
		if (sec_m >= 10){
			str_m = ""+sec_m;
		}else{
			str_m = "0" + sec_m;
		}
		str = str_h + ":" + str_m;
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(str);
	}

	@Override
	protected void onInflate(View inflatedView) {
		// The colour is ARGB, so the whole overlay gets a half-transparent black background.
		inflatedView.setBackgroundColor(Color.parseColor("#80000000"));
		timeText = (TextView) inflatedView.findViewById(R.id.thumbnailtime);
		titleText = (TextView) inflatedView.findViewById(R.id.thumbnailtext);
		progressBar = (ProgressBar) inflatedView.findViewById(R.id.progress);
	}
}
