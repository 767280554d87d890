/*
 * Shows a brief cellular-data notice once playback is really running. A show request that arrives
 * during playback displays the notice at once; otherwise pendingShow defers it to the next
 * real-video-start event. A new play request clears that flag and hides the notice. Each showing
 * estimates the data the rest of the video will use, picks full-screen or small wording, reports
 * an analytics event and hides the notice after 3000 ms.
 */
package com.youku.player2.plugin.player3gTip;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;

import com.youku.analytics.Analytics;
import com.youku.kubus.Event;
import com.youku.kubus.Response;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayerApi;

import java.util.HashMap;

public class Play3gDataTipPlugin extends AbsPlugin implements Play3gDataTipPresenter {

    Play3gDataTipView tipView;
    private PlayerApi player;
    /**
     * Set when a show request arrives before playback; read and cleared in onRealVideoStart, and
     * cleared in onNewRequest.
     */
    private boolean pendingShow = false;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread, whatever thread showTip
     * ran on.
     */
    private Handler handler;

    public Play3gDataTipPlugin(PlayerContext context, PluginConfig config) {
        super(context, config);
        handler = new Handler(Looper.getMainLooper());
        tipView = new Play3gDataTipLayer(context.getAppContext(), context.getLayerManager(), mLayerId);
        tipView.setPresenter(this);
        player = context.getPlayerService();
        context.getEventBus().register(this);
        mAttachToParent = true;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onNewRequest(Event event) {
        // Dropping the flag stops a request meant for the previous video from showing on the next
        // one.
        pendingShow = false;
        if (tipView != null) {
            tipView.hide();
        }
    }

    @Subscribe(eventType = {"kubus://player/notification/on_real_video_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onRealVideoStart(Event event) {
        if (pendingShow) {
            PlayerLogger.debug("Play3gDataTipPlugin", "show3gDataTip");
            showTip();
            pendingShow = false;
        }
    }

    @Subscribe(eventType = {"kubus://flow/request/show_3g_data_tip"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void show3gDataTip(Event event) {
        PlayerLogger.debug("Play3gDataTipPlugin", "tend to show3gDataTip");
        if (player != null && player.isPlaying()) {
            showTip();
        } else {
            pendingShow = true;
        }
    }

    private void showTip() {
        // Quality 99 is skipped only while the change-quality tip reports itself visible, so the
        // two tips are not shown together.
        if (player.getVideoInfo().getCurrentQuality() == 99 && isShowingChangeQualityTip()) {
            return;
        }
        int currentQuality = player.getVideoInfo().getCurrentQuality();
        int progress = player.getVideoInfo().getProgress();
        int duration = player.getVideoInfo().getDuration();
        long sizeCurrent = 0;
        if (player.getVideoInfo().getStreamInfo() != null) {
            sizeCurrent = player.getVideoInfo().getStreamInfo().getSize();
        }
        PlayerLogger.debug("Play3gDataTipPlugin", "show3gDataTip currentQuality=" + currentQuality + " progress=" + progress + " duration=" + duration + " sizeCurrent=" + sizeCurrent);
        // Scales the stream size by the unplayed share and divides by 1024 twice. For example,
        // size 209715200, duration 600000 and progress 150000 give 209715200 × 450000 / 600000 /
        // 1048576 = 150.0. Missing stream info leaves the size at 0, so the estimate is 0 and the
        // plain message is used.
        float networkConsume = sizeCurrent * (duration - progress) * 1.0f / duration / 1024f / 1024f;

        CharSequence trafficUseStr;
        // Full screen wraps the message in a larger font; both modes fall back to the plain text
        // when the estimate is not positive.
        if (ModeManager.isFullScreen(mPlayerContext)) {
            if (networkConsume > 0) {
                trafficUseStr = Html.fromHtml("<big>正在使用移动流量,当前视频消耗<font color=#2692ff>" +
                        Player3gUtil.formatTraffic(networkConsume) + "M</font></big>");
            } else {
                trafficUseStr = Html.fromHtml("正在使用移动流量观看");
            }
            // The spm differs by mode, and the plain text of the tip is sent as object_case.
            reportShow("a2h08.8165823.fullplayer.cellular_toast", "ShowContent", trafficUseStr.toString());
        } else {
            if (networkConsume > 0) {
                trafficUseStr = Html.fromHtml("正在使用移动流量,当前视频消耗<font color=#2692ff>" +
                        Player3gUtil.formatTraffic(networkConsume) + "M</font>");
            } else {
                trafficUseStr = Html.fromHtml("正在使用移动流量观看");
            }
            reportShow("a2h08.8165823.smallplayer.cellular_toast", "ShowContent", trafficUseStr.toString());
        }
        tipView.showContent(trafficUseStr, ModeManager.isFullScreen(mPlayerContext));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.hide();
            }
        }, 3000);
    }

    /**
     * Sends event 2201 on page_playpage with the spm, the shown text, the vid and the showid;
     * nothing is sent when the player or its video info is missing.
     */
    private void reportShow(String spm, String eventName, String objectCase) {
        if (player != null && player.getVideoInfo() != null) {
            HashMap<String, String> properties = new HashMap<>();
            properties.put("spm", spm);
            properties.put("object_case", objectCase);
            properties.put("vid", player.getVideoInfo().getVid());
            properties.put("showid", player.getVideoInfo().getShowId());
            Analytics.trackEvent("page_playpage", 2201,
                    eventName, "", "", properties);
        }
    }

    /**
     * Asks over the event bus whether the change-quality tip is showing. Only a 200 response
     * counts; any other code, a thrown exception, or a null body (which fails unboxing inside the
     * try) gives false.
     */
    public boolean isShowingChangeQualityTip() {
        Event event = new Event("kubus://audio/request/is_showing_change_quality_tip");

        try {
            Response response = mPlayerContext.getEventBus().request(event, null);
            if (response.code == 200) {
                return (Boolean) response.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
