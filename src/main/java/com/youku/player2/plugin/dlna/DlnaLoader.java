/*
 * Fetches playback data for a PlayRequest from UPS. requestVideoInfo copies request fields into a
 * VideoPlayData, issues a normal_load URL request, and passes the result through DlnaLoadCallback
 * into this loader's onVideoInfoSuccess or onVideoInfoFailure. The most recent request is kept in
 * videoInfo2 and replaced on each call.
 */
package com.youku.player2.plugin.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.UpsVideoInfoRequester;
import com.youku.playerservice.VideoInfoListener;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.PlayTimeTracker;

import java.util.Map;

public class DlnaLoader extends UpsVideoInfoRequester {

    private Context context;
    private PlayTimeTracker statistics;
    private PlayRequest videoInfo2;
    private PlayRequestBuilder playerService;

    public DlnaLoader(Context context, PlayRequestBuilder playerService, PlayTimeTracker statistics) {
        super(context, playerService, statistics);
        this.context = context;
        this.statistics = statistics;
        this.playerService = playerService;
    }

    @Override
    public void requestVideoInfo(final PlayRequest videoInfo, final VideoInfoListener listener) {
        // Replaced on every call, but each DlnaLoadCallback holds its own request reference, so an
        // earlier in-flight result is still matched to its own request.
        this.videoInfo2 = videoInfo;
        com.youku.playerservice.data.request.PlayRequest playRequest = new com.youku.playerservice.data.request.PlayRequest(context, playerService, statistics);
        int definition = videoInfo2.definition;
        VideoPlayData videoPlayData = new VideoPlayData(videoInfo2);
        // A null or empty playMode keeps whatever default VideoPlayData has.
        if (!TextUtils.isEmpty(videoInfo2.playMode)) {
            videoPlayData.setPlayMode(videoInfo2.playMode);
        }
        // Position 2 sets network type "net" and 1 sets "local"; any other value leaves the
        // network type unset.
        if (videoInfo2.getPosition() == 2) {
            videoPlayData.setNetworkType("net");
        } else if (videoInfo2.getPosition() == 1) {
            videoPlayData.setNetworkType("local");
        }
        Map<String, String> extraParams = videoInfo2.extraParams;
        // DlnaPlugin sets skipAd on new requests while in projection mode, so those requests are
        // sent without the extra params.
        if (!videoInfo2.skipAd) {
            playRequest.setExtraParams(extraParams);
        }
        playRequest.getVideoUrl(videoPlayData, "normal_load", new DlnaLoadCallback(this, videoInfo2, listener));
    }
}
