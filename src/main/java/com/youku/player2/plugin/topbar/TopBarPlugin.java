/*
 * Drives the full-screen top bar, which holds the title, a playback speed button and a quality
 * button. Screen mode and control visibility events show or hide the bar. Video info and quality
 * change events refresh its texts. TopBarView reports clicks back through exitFullScreen,
 * toggleSpeed and showQualityPanel. Because the view inflates lazily, the plugin listens for
 * inflation and pushes the title, speed and quality state once the child views exist.
 */
package com.youku.player2.plugin.topbar;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;
import com.youku.player2.plugin.changequality.ChangeQualityUtil;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.Arrays;
import java.util.Map;

public class TopBarPlugin extends AbsPlugin implements OnInflateListener {
	
	private TopBarView topBarView;
	private String[] unsupportedModels = new String[]{
		"SM-G9200","vivo X7","HUAWEI NXT-TL00","OPPO R9sk","NX563J",
		"OPPO R7sm","OPPO R9s Plus","vivo X9Plus","MI 5","MHA-AL00",
		"PRO 6 Plus","ONEPLUS A5000"
	};
	
	public TopBarPlugin(PlayerContext context, PluginConfig config) {
		super(context, config);
		
		topBarView = new TopBarView(context.getAppContext(), context.getLayerManager(), config.getLayer());
		topBarView.setListener(this);
		topBarView.setOnInflateListener(this);
		context.getEventBus().register(this);
		
		mAttachToParent = true;
	}
	
	public void exitFullScreen() {
		// Requests mode 0, which onScreenModeChange then handles by hiding the bar.
		ModeManager.changeScreenMode(getPlayerContext(), 0);
	}
	
	protected void setBarVisibility(int mode){
		if (mode == 0) {
			topBarView.hide();
		}else{
			topBarView.show();
		}
	}
	
	@Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScreenModeChange(Event event) {
		Integer mode = (Integer) event.data;
		// Mode 0 hides the bar and every other value shows it; a null value leaves the bar as it
		// is.
		if (mode != null) {
			setBarVisibility(mode);
		}
	}
	
	/**
	 * 控件inflate回调
	 */
	@Override
	public void onInflate() {
		// Any title set before inflation is dropped by TopBarView.setTitle, so all three texts are
		// applied again here.
		topBarView.setTitle(getPlayerContext().getPlayerService().getVideoInfo().getVideoTitle());
		refreshSpeedButton();
		refreshQualityText();
	}
	
	//拿到视频信息之后刷新标题
	@Subscribe(eventType = {"kubus://player/notification/on_get_video_info_success"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onGetVideoInfoSuccess(Event event){
		// The event data must be a map whose "video_url_info" entry holds the play data that
		// supplies the title.
		VideoPlayData videoPlayData = (VideoPlayData) ((Map)event.data).get("video_url_info");
		topBarView.setTitle(videoPlayData.getVideoTitle());
	}
	
	/**
	 * 设置顶部UI是否显示
	 * @param needShow
	 */
	public void setControlsShown(boolean needShow) {
		// A show request only takes effect in full screen, while a hide request always hides, so
		// outside full screen the bar stays hidden.
		if (needShow) {
			if (ModeManager.isFullScreen(getPlayerContext())){
				topBarView.show();
			}
		}else{
			topBarView.hide();
		}
	}
	
	@Subscribe(eventType = {"kubus://player/notification/notify_control_show_change", "kubus://player/notification/notify_control_bottom_show_change"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onControlShowChange(Event event) {
		setControlsShown((Boolean)event.data);
	}
	
	/**
	 * 倍速切换
	 */
	public void toggleSpeed() {
		double speed = getPlayerContext().getPlayerService().getPlaySpeed();
		// Speeds cycle through 1 (or the unset value 0), then 1.2, then 1.5, then back to 1. The
		// checks use exact double equality, so any other current speed is written back unchanged.
		if (speed == 1 || speed == 0) {
			speed = 1.2;
		}else if (speed == 1.2) {
			speed = 1.5;
		}else if (speed == 1.5) {
			speed = 1;
		}
		getPlayerContext().getPlayerService().setPlaySpeed(speed);
		refreshSpeedButton();
	}
	
	public void showQualityPanel() {
		// Posts a notification instead of opening a panel directly, so whichever subscriber
		// handles quality selection draws it.
		getPlayerContext().getEventBus().post(new Event("kubus://function/notification/change_quality_show"));
	}
	
	public void refreshSpeedButton() {
		boolean isSpeedSupported = isSpeedSupported();
		topBarView.setSpeedVisible(isSpeedSupported);
		if (isSpeedSupported) {
			double speed = getPlayerContext().getPlayerService().getPlaySpeed();
			// A speed of 0 shows the label "倍速". Any other speed is shown through Java's double
			// formatting, so 1.5 gives "1.5X" and 1 gives "1.0X".
			topBarView.setSpeedText(
					speed == 0 ? "倍速" : getPlayerContext().getPlayerService().getPlaySpeed() + "X");
		}
	}
	
	private void refreshQualityText() {
		String text = ChangeQualityUtil.getQualityName(getPlayerContext().getPlayerService().getVideoInfo().getSelectedStreamType());
		topBarView.setQualityText(text);
	}
	
	public boolean isSpeedSupported() {
		try {
			// A device reporting 3GB or 4GB of RAM passes; otherwise the result comes from whether
			// the model is in the list above. Any exception from the checks yields false.
			if (MediaPlayerProxy.is3GRAM()) {
				return true;
			}else{
				if (MediaPlayerProxy.is4GRAM()) {
					return true;
				}else{
					return Arrays.asList(unsupportedModels).contains(Build.MODEL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Subscribe(eventType = {"kubus://player/notification/on_quality_change_success"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onQualityChangeSuccess(Event event) {
		refreshQualityText();
	}
}
