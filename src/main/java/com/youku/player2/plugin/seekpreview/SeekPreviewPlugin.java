/*
 * Shows a seek preview while the user drags the progress bar, driven by three player notifications
 * received over the event bus. A seek start shows the thumbnail view and sets its mode from the
 * screen mode. Each seek change converts the millisecond progress to seconds and pushes it to the
 * view. A seek stop or any screen mode change hides and resets it. The plugin registers itself on
 * the bus in its constructor, so these handlers are live from construction onward.
 */
package com.youku.player2.plugin.seekpreview;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.plugin.embeddedad.EmbeddedStreamAdUtil;
import com.youku.player2.view2.VideoInfoHelper;
import com.youku.playerservice.PlayerApi;

import java.util.Map;

public class SeekPreviewPlugin extends AbsPlugin implements SeekPreviewController {

	private ThumbnailView thumbnailView;
	private PlayerApi playerInfo;
	
	public SeekPreviewPlugin(PlayerContext context, PluginConfig config) {
		super(context, config);
		thumbnailView = new ThumbnailView(context.getActivity(), context.getLayerManager(), mLayerId);
		mAttachToParent = true;
		playerInfo = context.getPlayerService();
		context.getEventBus().register(this);
	}
	
	public void hideThumbnail() {
		thumbnailView.hide();
		thumbnailView.reset();
	}
	
	public void updateSeekPreview(int progress, String watchingTime, boolean commit, int totalAdv) {
		// Negative progress is ignored, and so are updates that arrive while the view is hidden;
		// for example, a change event without a preceding seek start draws nothing.
		if(-1 >= progress || !thumbnailView.isShow()){
			return;
		}
		// The ad helpers take the raw progress and return whether an embedded ad covers it, plus
		// the matching position; only the full-screen branch uses these values.
		boolean isPlayingAd = EmbeddedStreamAdUtil.isPlayingEmbeddedStreamAd(mPlayerContext.getEventBus(), progress);
		int realtimeProgress = EmbeddedStreamAdUtil.getRealPosition(mPlayerContext.getEventBus(), progress, isPlayingAd);
		if (ModeManager.isFullScreen(mPlayerContext)){
			// The view works in seconds, so 125400 ms becomes 125 and goes to both time arguments.
			thumbnailView.updateSeekPreview(progress/1000, realtimeProgress/1000, totalAdv, isPlayingAd);
		}else{
			thumbnailView.showProgress(progress/1000);
		}
	}
	
	public void showThumbnail(int progress, boolean isGesture) {
		thumbnailView.show();
		// Full screen maps to mode 1 and anything else to mode 0; ThumbnailView.setMode chooses
		// the progress-bar layout or the full-screen layout from this value.
		int modeType = ModeManager.isFullScreen(getPlayerContext()) ? 1 : 0;
		thumbnailView.setMode(VideoInfoHelper.getVideoInfo(getPlayerContext()),modeType);
	}
	
	public void finishSeek(int progress, boolean isGesture) {
		hideThumbnail();
	}
	
	@Subscribe(eventType = {"kubus://player/notification/on_seek_start"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onSeekStart(Event event) {
		// The event data must be a map holding progress; if the value is missing, unboxing it into
		// the int parameter throws.
		Map<String, Object> data = (Map<String, Object>) event.data;
		Integer progress = (Integer)data.get("progress");
		Boolean isGesture = (Boolean)data.get("is_gesture");
		showThumbnail(progress, isGesture);
	}

	@Subscribe(eventType = {"kubus://player/notification/on_seek_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onSeekChanged(Event event) {
		Map<String, Object> data = (Map<String, Object>) event.data;
		Integer progress = (Integer)data.get("progress");
		String time_str = (String)data.get("time");
		Boolean isGesture = (Boolean)data.get("is_gesture");
		// The ad count is read on every change, so the number passed to the view follows the
		// current ad state.
		int totalAdv = EmbeddedStreamAdUtil.getAdvNumber(mPlayerContext.getEventBus());
		updateSeekPreview(progress, time_str, isGesture, totalAdv);
	}
	
	@Subscribe(eventType = {"kubus://player/notification/on_seek_stop"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onSeekStop(Event event) {
		Map<String, Object> data = (Map<String, Object>) event.data;
		Integer progress = (Integer)data.get("progress");
		Boolean isGesture = (Boolean)data.get("is_gesture");
		finishSeek(progress, isGesture);
	}
	
	@Subscribe(eventType = {"kubus://player/notification/on_screen_mode_changed"}, priority = 1, threadMode = ThreadMode.POSTING)
	public void onScreenModeChange(Event event) {
		// The thumbnail is hidden on every screen mode change, because its layout was chosen for
		// the old mode in showThumbnail.
		hideThumbnail();
	}
}
