/*
 * Hides or restores the status and navigation bars in step with the player's screen mode, through
 * a SystemUiView over this plugin's layer container. Hiding from control, resume and explicit hide
 * events happens only in fullscreen or vertical fullscreen, checked through ModeManager; a
 * screen-mode change to 0 shows the bars and 1 or 2 hide them. The handlers use the view built in
 * the constructor.
 */
package com.youku.player2.plugin.systemui;

import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

public class SystemUiPlugin extends AbsPlugin implements SystemUiPresenter {

	private SystemUiView systemUiView;

	public SystemUiPlugin(PlayerContext playerContext, PluginConfig pluginconfig) {
		super(playerContext, pluginconfig);
		ILMLayerManager layerManager = playerContext.getLayerManager();
		if (layerManager != null) {
			try {
				// The layer container becomes the view whose system UI flags are changed.
				mLayerContainer = (ViewGroup) layerManager.getLayerById(mLayerId, mContext).getUIContainer();
				if (null != mLayerContainer) {
					systemUiView = new SystemUiView(mLayerContainer);
					mAttachToParent = true;
				}
			} catch (LMLayerDataSourceException e) {
				e.printStackTrace();
				// On a layer lookup failure the constructor returns before registering, so none of
				// the subscribed handlers below receive events.
				return;
			}
		}
		playerContext.getEventBus().register(this);
	}

	@Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, threadMode = ThreadMode.POSTING, priority = 1)
	public void onScreenModeChange(Event event) {
		// data is expected to be an Integer mode; a missing value is ignored.
		Integer mode = (Integer) event.data;
		if (null == mode) {
			return;
		}
		switch (mode) {
		case 0:
			systemUiView.showUi();
			break;
		case 1:
			systemUiView.hideUi();
			break;
		case 2:
			systemUiView.hideUi();
			break;
		default:
			break;
		}
	}

	/**
	 * 控制栏显示状态变化时，全屏下隐藏系统UI
	 * 
	 * @param event
	 */
	@Subscribe(eventType = "kubus://player/notification/notify_control_show_change", threadMode = ThreadMode.POSTING, priority = 1)
	public void onControlHide(Event event) {
		// The event's content is not read; any change of control visibility re-hides the bars
		// while in a fullscreen mode.
		if (ModeManager.isFullScreen(mPlayerContext)
				|| ModeManager.isVerticalFullScreen(mPlayerContext)) {
			systemUiView.hideUi();
		}
	}

	/**
	 * 竖屏全屏界面，activity resume 事件
	 * 
	 * @param event
	 */
	@Subscribe(eventType = "kubus://activity/notification/on_activity_resume", threadMode = ThreadMode.POSTING, priority = 1)
	public void onResume(Event event) {
		// On resume only vertical fullscreen re-hides the bars.
		if (ModeManager.isVerticalFullScreen(mPlayerContext)) {
			systemUiView.hideUi();
		}
	}

	@Subscribe(eventType = "kubus://systemui/notification/system_ui_hide", threadMode = ThreadMode.POSTING, priority = 1)
	public void hideSystemUi(Event event) {
		// 只在全屏模式下隐藏
		if (ModeManager.isFullScreen(mPlayerContext)
				|| ModeManager.isVerticalFullScreen(mPlayerContext)) {
			systemUiView.hideUi();
		}
	}
}
