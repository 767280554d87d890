/*
 * Loads video info for a PlayRequest and reports the outcome to a VideoInfoCallback. The
 * requestDone flag is shared with UpsRequestResultHandler and the timeout, and lets at most one
 * outcome of a load through. Cancel only sets a flag: the outcome methods then swallow results,
 * but the request and the timer keep running.
 */
package com.youku.playerservice;

import android.content.Context;
import android.os.Handler;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.data.request.VideoInfoRequest;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.UpsSwitch;

import java.util.Map;

public class UpsVideoInfoRequest implements VideoLoader {

    private Context context;
    private PlayTimeTracker playTimeTracker;
    private PlayRequestBuilder builder;
    private boolean hasBeenCanceled;
    PlayRequest videoInfo;
    boolean requestDone = false;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so the timeout
     * runs on that thread, and construction needs a thread that has a Looper.
     */
    private Handler handler = new Handler();
    private boolean subtitleEnabled = false;

    public UpsVideoInfoRequest(Context context, PlayRequestBuilder builder, PlayTimeTracker playTimeTracker) {
        this.context = context;
        this.playTimeTracker = playTimeTracker;
        this.builder = builder;
    }

    protected boolean isCanceled() {
        return hasBeenCanceled;
    }

    @Override
    public void load(final PlayRequest playRequest, final VideoInfoCallback callback) {
        this.videoInfo = playRequest;
        final VideoInfoRequest videoUrl = new VideoInfoRequest(this.context, builder, this.playTimeTracker);
        videoUrl.setSubtitleEnabled(this.subtitleEnabled);
        VideoPlayData videoPlayData = new VideoPlayData(playRequest);

        // A null context skips the switch lookup and leaves the data's own retry and ad-free
        // defaults.
        if(context != null && UpsSwitch.isUseUpsV2(context)) {
            PlayerLogger.debug("UpsVideoInfoRequest", "use ups v2");
            videoPlayData.setRetryCount(2);
            videoPlayData.setAdFree(UpsSwitch.shouldCompress(context));
        }
        videoPlayData.setNoAd(false);

        // Reset before the request is issued so that this load's handler and timer can claim it.
        this.requestDone = false;
        Map<String, String> playParams = playRequest.extraParams;
        // Extra params are handed over unless the request sets skipExtraParams.
        if (!playRequest.skipExtraParams) {
            videoUrl.setExtraParams(playParams);
        }
        videoUrl.getVideoUrl(videoPlayData, "normal_load", new UpsRequestResultHandler(this,playRequest, callback));

        // For auto-play, if no result has claimed requestDone within 2000 ms, the timer claims it
        // and reports failure with a null error. Example: a response that arrives at 2500 ms is
        // then dropped by the handler.
        if (playRequest.isAutoPlay()) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!requestDone) {
                        requestDone = true;
                        onVideoInfoFailure(null, playRequest, callback);
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public void cancel() {
        // A pending timer still fires and claims requestDone, but the outcome methods return
        // without calling back.
        hasBeenCanceled = true;
    }

    public void onVideoInfoSuccess(VideoPlayData videoPlayData, PlayRequest playRequest, VideoInfoCallback callback) {
        if (!isCanceled())
            callback.onSuccess(videoPlayData);
    }

    /**
     * error is null when the failure comes from the auto-play timeout, so callbacks must accept
     * null.
     */
    public void onVideoInfoFailure(PlayerError error, PlayRequest playRequest, final VideoInfoCallback callback) {
        PlayerLogger.error("UpsVideoInfoRequest", "OnlineVideoRequest 播放信息获取失败");
        if (isCanceled()) {
            PlayerLogger.debug("UpsVideoInfoRequest", "playRequest isCanceled, return ");
            return;
        }
        callback.onFailure(error);
    }

    /**
     * Runnable that reports success with a new VideoPlayData built from the request and the title
     * of the given requester's videoInfo. It is guarded by that requester's requestDone flag in
     * the same way as the other outcome paths.
     */
    static class VideoInfoSuccessTask implements Runnable {
        final UpsVideoInfoRequester requester;
        final PlayRequest playVideoInfo;
        final VideoInfoCallback callback;

        VideoInfoSuccessTask(UpsVideoInfoRequester requester, PlayRequest playRequest, VideoInfoCallback infoCallback) {
            super();
            this.requester = requester;
            playVideoInfo = playRequest;
            callback = infoCallback;
        }

        public void run() {
            if (!requester.requestDone) {
                requester.requestDone = true;
                VideoPlayData videoPlayData = new VideoPlayData(playVideoInfo);
                videoPlayData.setVideoTitle(requester.videoInfo.getVideoTitle());
                requester.onVideoInfoSuccess(videoPlayData, playVideoInfo, callback);
            }
        }
    }
}
