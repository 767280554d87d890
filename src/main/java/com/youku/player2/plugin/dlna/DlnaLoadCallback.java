/*
 * Adapts the UPS URL request result back to DlnaLoader. Success and error both go to the loader
 * together with the request and listener captured at construction, so the loader reports to the
 * caller that started this request even if another request has begun since. Stat callbacks are
 * ignored.
 */
package com.youku.player2.plugin.dlna;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.VideoInfoListener;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.data.request.UpsCallback;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.stat.UpsStat;

class DlnaLoadCallback implements UpsCallback {
    final DlnaLoader loader;
    final PlayRequest videoInfo;
    final VideoInfoListener listener;

    DlnaLoadCallback(DlnaLoader loader, PlayRequest videoInfo, final VideoInfoListener listener) {
        this.loader = loader;
        this.videoInfo = videoInfo;
        this.listener = listener;
    }

    @Override
    public void onSuccess(VideoPlayData videoPlayData) {
        loader.onVideoInfoSuccess(videoPlayData, videoInfo, listener);
    }

    @Override
    public void onStat(UpsStat upsStat) {

    }

    @Override
    public void onError(PlayerError error) {
        loader.onVideoInfoFailure(error, videoInfo, listener);
    }
}
