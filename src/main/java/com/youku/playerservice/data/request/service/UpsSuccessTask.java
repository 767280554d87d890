/*
 * A runnable that completes a UPS load. When a callback is set, it loads the VideoInfo into the
 * play data using the service's context and hands that same object to onSuccess.
 */
package com.youku.playerservice.data.request.service;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.data.request.UpsCallback;
import com.youku.upsplayer.module.VideoInfo;

/**
 * Delivers a successful UPS result. It fills the play data from the VideoInfo, then calls
 * onSuccess.
 */
class UpsSuccessTask implements Runnable{
    final UpsRequestService service;
    final UpsCallback callBack;
    /**
     * Filled in place by loadVideoInfo, so onSuccess receives this object rather than a copy.
     */
    final VideoPlayData sdkVideoInfo;
    final VideoInfo videoInfo;

    UpsSuccessTask(UpsRequestService service, UpsCallback callBack, VideoPlayData sdkVideoInfo, VideoInfo videoInfo)
    {
        this.service = service;
        this.callBack = callBack;
        this.sdkVideoInfo = sdkVideoInfo;
        this.videoInfo = videoInfo;
    }

    @Override
    public void run()
    {
        // With no callback, loadVideoInfo is skipped as well.
        if (this.callBack != null)
        {
            PlayerLogger.debug("UpsService", "ups to main thread");
            // This must run before onSuccess so the callback sees loaded data.
            this.sdkVideoInfo.loadVideoInfo(this.service.context, this.videoInfo);
            this.callBack.onSuccess(this.sdkVideoInfo);
        }
    }
}
