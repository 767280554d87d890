/*
 * Adapts the request layer's UpsCallback to UpsVideoInfoRequest. Success and error each check and
 * then set the requester's requestDone flag. Only the first of success, error or the auto-play
 * timeout reaches the requester, and later ones are dropped. Stats bypass that flag and go to the
 * callback as long as the request is not canceled.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.data.request.UpsCallback;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.stat.UpsStat;

class UpsRequestResultHandler implements UpsCallback {
    final UpsVideoInfoRequest requester;
    final PlayRequest request;
    final VideoInfoCallback callback;

    UpsRequestResultHandler(UpsVideoInfoRequest requester, PlayRequest request, VideoInfoCallback callback) {
        this.requester = requester;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onSuccess(VideoPlayData videoPlayData) {
        if (!requester.requestDone) {
            requester.requestDone = true;
            requester.onVideoInfoSuccess(videoPlayData, request, callback);
        }
    }

    @Override
    public void onError(PlayerError playerError) {
        if (!requester.requestDone) {
            requester.requestDone = true;
            requester.onVideoInfoFailure(playerError, request, callback);
        }
    }

    @Override
    public void onStat(UpsStat upsStat) {
        if (!requester.isCanceled()) {
            callback.onStat(upsStat);
        }
    }

}
