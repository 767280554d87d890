/*
 * Passes the UPS reply for one request back into UpsRequestService.checkResult, together with the
 * VideoPlayData, callback and preload type that were captured when getVideoUrl started the
 * request.
 */
package com.youku.playerservice.data.request.service;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.upsplayer.UpsResultListener;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.stat.UpsStat;

class UpsResultCallback implements UpsResultListener {
    final VideoPlayData playerInfo;
    /**
     * Despite its name, this field holds the caller's UpsCallback, not request parameters.
     */
    final com.youku.playerservice.data.request.UpsCallback requestParams;
    final UpsRequestService service;
    final String sourceTag;

    UpsResultCallback(UpsRequestService service, VideoPlayData playerInfo, com.youku.playerservice.data.request.UpsCallback requestParams, String sourceTag) {
        this.service = service;
        this.playerInfo = playerInfo;
        this.requestParams = requestParams;
        this.sourceTag = sourceTag;
    }

    @Override
    public void onResult(VideoInfo sdkVideoInfo, UpsStat stat) {
        service.checkResult(playerInfo, sdkVideoInfo, stat, requestParams, sourceTag);
    }
}
