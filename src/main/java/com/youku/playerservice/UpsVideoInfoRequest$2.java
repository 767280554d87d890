package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;

/**
 * Delivers a video-info success made from the request.
 */
class UpsVideoInfoRequest$2 implements Runnable {
    final UpsVideoInfoRequester requester;
    final PlayRequest playVideoInfo;
    final VideoInfoCallback callback;

    UpsVideoInfoRequest$2(UpsVideoInfoRequester requester, PlayRequest playRequest, VideoInfoCallback infoCallback) {
        super();
        this.requester = requester;
        playVideoInfo = playRequest;
        callback = infoCallback;
    }

    public void run() {
        // requestDone makes this run deliver success at most once. The flag is set before the
        // callback, so a re-entrant run does nothing.
        if (!requester.requestDone) {
            requester.requestDone = true;
            VideoPlayData videoPlayData = new VideoPlayData(playVideoInfo);
            // requester.videoInfo must already be set when this runs.
            videoPlayData.setVideoTitle(requester.videoInfo.getVideoTitle());
            requester.onVideoInfoSuccess(videoPlayData, playVideoInfo, callback);
        }
    }
}
