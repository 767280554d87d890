/*
 * Shows an image ad over the player while playback is paused. A pause that happens outside
 * pre-roll ad playback shows the view and requests an ad, and AdInfoCallback returns the response
 * to handleAdResponse, which keeps the first item as pendingVideo and loads its image. startAd
 * promotes pendingVideo to currentVideo and reports it, while dismissAd, onAdEnd and any new
 * request, replay or start event clear it through releaseAd. adPlaying starts true, so no pause ad
 * is requested until the real-video-start event clears it.
 */
package com.youku.cloud.player.overlay;

import android.text.TextUtils;

import com.youku.cloud.base.ApiRequests;
import com.youku.cloud.base.StatisticsReporter;
import com.youku.cloud.module.VideoItem;
import com.youku.cloud.module.VideoResponse;
import com.youku.cloud.player.PlayerHost;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.ValidateUtil;
import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.view.OnInflateListener;

public class AdPausePlugin extends AbsPlugin implements OnInflateListener {
    private AdPauseView adView;
    /**
     * The ad item on show: set only by startAd, and cleared by releaseAd and onPause.
     */
    VideoItem currentVideo;
    /**
     * The latest accepted ad item, waiting for startAd.
     */
    VideoItem pendingVideo;
    private boolean adPlaying = true;

    /**
     * 验证广告数据是否有效
     */
    private boolean isValidAdResponse(VideoResponse response) {
        if (response == null) {
            return false;
        }
        if (response.VAL == null || response.VAL.isEmpty()) {
            return false;
        }

        VideoItem ad = response.VAL.get(0);
        if (!"img".equals(ad.RST)) { //暂时只支持图片
            return false;
        }
        if (TextUtils.isEmpty(ad.RS)) {
            return false;
        }

        return true;
    }

    //"kubus://player/notification/on_ad_play_start"
    //"kubus://player/notification/on_ad_play_start"
    @Subscribe(eventType = "kubus://player/notification/on_ad_play_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreAdvStart(Event event) {
        adPlaying = true;
    }

    //"kubus://player/notification/on_real_video_start"
    //"kubus://player/notification/on_real_video_start"
    @Subscribe(eventType = "kubus://player/notification/on_real_video_start", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPreAdvEnd(Event event) {
        adPlaying = false;
    }

    @Subscribe(eventType = {"kubus://player/notification/on_new_request",
            "kubus://player/notification/on_player_replay", "kubus://player/notification/on_player_start"}, priority = 1, threadMode = ThreadMode.POSTING)
    public void onStart(Event event) {
        adView.hide();
        adView.hideAd();
        releaseAd();
    }

    @Subscribe(eventType = "kubus://player/notification/on_player_pause", priority = 1, threadMode = ThreadMode.POSTING)
    public void onPause(Event event) {
        currentVideo = null;
        if (adPlaying) {
            return;
        }

        adView.show();

        // Any exception while building the request is swallowed, which leaves the view shown with
        // no ad requested.
        try {
            requestAd();
        } catch (Exception exception) {
        }
    }


    private void requestAd() {
        // The quality list from the player service is cast to PlayerHost to get the client id. The
        // video id, selected stream type and full-screen state are sent with it.
        ApiRequests.requestAds(((PlayerHost) mPlayerContext.getPlayerService().getQualityList()).getClientId(),
                mPlayerContext.getPlayerService().getVideoInfo().getVid(),
                mPlayerContext.getPlayerService().getVideoInfo().getSelectedStreamType(),
                ModeManager.isFullScreen(getPlayerContext()),
                10,
                new AdInfoCallback(this)
        );
    }

    final void handleAdResponse(VideoResponse response) {
        if (response == null) {
            return;
        }
        if (response.VAL == null || response.VAL.isEmpty()) {
            return;
        }

        VideoItem ad = response.VAL.get(0);
        if (ValidateUtil.isValid(response.VAL)
                && ValidateUtil.isValid(ad.CU) && !isValidAdResponse(response)) {
            return;
        }

        // Only the first item of the response is used. Its image starts loading, and the item
        // stays pending until startAd.
        pendingVideo = ad;
        adView.loadImage(ad.RS);
    }


    public void startAd() {
        currentVideo = pendingVideo;

        StatisticsReporter.reportAdStart(currentVideo);
        StatisticsReporter.reportAdShow(currentVideo);
        StatisticsReporter.reportEvent(AppContext.getContext(), 3, 10, 300);
    }

    public void onAdEnd() {
        StatisticsReporter.reportEvent(AppContext.getContext(), 3, 10, 301);

        releaseAd();
    }

    /**
     * The dismiss is reported with the current item before releaseAd reports the release and
     * clears it.
     */
    public void dismissAd() {
        adView.hide();
        StatisticsReporter.reportAdDismiss(currentVideo);

        releaseAd();
    }

    /**
     * Reports the release only when an item is current, so a second call in a row reports nothing.
     */
    public void releaseAd() {
        if (currentVideo != null) {
            StatisticsReporter.reportAdRelease(currentVideo);
        }
        currentVideo = null;
    }

    public VideoItem getCurrentVideo() {
        return currentVideo;
    }


    /**
     * The view gets this plugin as its listener, and the plugin registers on the event bus here,
     * so its subscriptions are live from construction.
     */
    public AdPausePlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);

        adView = new AdPauseView(playerContext.getActivity(), playerContext.getLayerManager(), config.getLayer());
        adView.setOnInflateListener(this);
        adView.setListener(this);

        playerContext.getEventBus().register(this);

        this.mAttachToParent = true;
    }

    @Override
    public void onInflate() {
    }
}
