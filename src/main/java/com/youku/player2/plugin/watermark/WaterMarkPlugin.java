/*
 * Bridges player events to the watermark view. Once real playback starts, it fetches the video
 * info over the event bus, shows the plain or exclusive mark and sizes it for the screen mode.
 * Later mode changes resize it, position updates toggle the registration text, and mid or after
 * ads and player release hide it. Other components get the mark's bitmap and margins through
 * request events, which are answered from the view's last layout.
 */
package com.youku.player2.plugin.watermark;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.EventRequestHelper;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.playerservice.PlayerApi;

import java.util.Map;

public class WaterMarkPlugin extends AbsPlugin {

    private IWaterMarkView watermarkView;
    private PlayerApi player;

    public WaterMarkPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        player = context.getPlayerService();
        watermarkView = new WaterMarkView(mPlayerContext.getAppContext(), mPlayerContext.getLayerManager(), mLayerId);
        // Registering here is what routes the events to the @Subscribe methods below; without it
        // no handler fires.
        context.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRealVideoStart(Event event) {
        // The mark is only shown while the player reports a started status.
        if(!getPlayerContext().getPlayerService().getPlayerStatus().isStarted()) {
            return;
        }
        // Fetches the video info through a request event, whose answer comes back as the return
        // value.
        PlayerVideoInfo videoInfo = (PlayerVideoInfo) EventRequestHelper.requestEvent(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info"));
        if (!videoInfo.hasStreamType() && videoInfo.getPlayer().getStreamType() != 2) {
            // show() is called first; showWaterMark then uses the child views directly, without
            // the null checks that updateLayout has.
            watermarkView.show();
            watermarkView.showWaterMark(videoInfo.isExclusive());
            // Outside full screen the mark is scaled by 4/5 in small mode, and in full screen it
            // keeps a 1:1 scale, the same pairs onScreenModeChange uses.
            if (!ModeManager.isFullScreen(mPlayerContext)) {
                watermarkView.updateLayout(4, 5, true);
            } else {
                watermarkView.updateLayout(1, 1, false);
            }
        }
    }

    @Subscribe(eventType = "kubus://watermark/request/water_mark_bitmap", threadMode = ThreadMode.POSTING, priority = 1)
    public void requestWaterMarkBitMap(Event event) {
        mPlayerContext.getEventBus().response(event, watermarkView.captureWaterMark());
    }

    @Subscribe(eventType = "kubus://watermark/request/water_mark_margin_top", threadMode = ThreadMode.POSTING, priority = 1)
    public void requestWaterMarkMarginTop(Event event) {
        // Reports the margin stored by the last updateLayout call, which is 0 before any layout.
        mPlayerContext.getEventBus().response(event, watermarkView.getTopMargin());
    }

    @Subscribe(eventType = "kubus://watermark/request/water_mark_margin_right", threadMode = ThreadMode.POSTING, priority = 1)
    public void requestWaterMarkMarginRight(Event event) {
        mPlayerContext.getEventBus().response(event, watermarkView.getRightMargin());
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_mode_changed", threadMode = ThreadMode.POSTING, priority = 1)
    public void onScreenModeChange(Event event) {
        Integer screenMode = (Integer) event.data;
        // Mode changes before inflation or without mode data are ignored, and modes other than 0,
        // 1 and 2 fall through the switch untouched.
        if (watermarkView.isReady() && screenMode != null) {
            switch (screenMode) {
                case 1:
                case 2:
                    watermarkView.updateLayout(1, 1, false);
                    break;
                case 0:
                    watermarkView.updateLayout(4, 5, true);
                    break;
            }
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_mid_ad_play_start", "kubus://player/notification/on_after_ad_play_start"}, threadMode = ThreadMode.POSTING, priority = 1)
    public void onStartPlayMidAD(Event event) {
        watermarkView.hide();
    }

    @Subscribe(eventType = "kubus://player/notification/on_current_position_change", threadMode = ThreadMode.POSTING, priority = 1)
    public void onCurrentPositionUpdate(Event event) {
        Map<String, Object> map = (Map<String, Object>) event.data;
        if (map != null) {
            // Above 5000 the registration and license text is hidden; at or below it, the video
            // info is fetched again on every update and the text is refreshed.
            int time = (int) map.get("currentPosition");
            if (time > 5000) {
                watermarkView.hideRegisterNum();
            } else {
                watermarkView.setRegisterInfo((PlayerVideoInfo) EventRequestHelper.requestEvent(getPlayerContext(), new Event("kubus://player/request/getyouku_video_info")));
            }
        }
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_release", threadMode = ThreadMode.POSTING, priority = 1)
    public void onRelease(Event event) {
        watermarkView.hide();
    }

}
