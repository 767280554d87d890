/*
 * Routes a UPS fetch result to a VideoInfoCallback. Success needs video info, a successful stat
 * and no error inside the info; every other result goes to the error callback.
 */
package com.youku.cloud.download;

import com.youku.upsplayer.UpsCallback;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.stat.UpsStat;

/**
 * Hands the anti-theft-checked video info of a download on.
 */
class CustomFetchCallback implements UpsCallback {
    final DownLoadFetcher fetcher;
    final VideoInfoCallback callback;

    CustomFetchCallback(DownLoadFetcher fetcher, VideoInfoCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onResult(VideoInfo videoInfo, UpsStat stat) {
        // stat must not be null, because every path reads it. An error inside the video info takes
        // precedence over the stat's status code and message.
        if (videoInfo != null && stat.success && videoInfo.getError() == null) {
            callback.onVideoInfo(videoInfo, stat.utParams);
        } else if (videoInfo != null && videoInfo.getError() != null) {
            callback.onVideoInfoError(videoInfo.getError().code, videoInfo.getError().note);
        } else {
            callback.onVideoInfoError(stat.statusCode, stat.message);
        }
    }
}
