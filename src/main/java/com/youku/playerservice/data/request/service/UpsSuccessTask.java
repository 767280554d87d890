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
    final UpsRequestService this$0;
    final UpsCallback val$callBack;
    final VideoPlayData val$sdkVideoInfo;
    final VideoInfo val$videoInfo;

    UpsSuccessTask(UpsRequestService service, UpsCallback callBack, VideoPlayData sdkVideoInfo, VideoInfo videoInfo)
    {
        this.this$0 = service;
        this.val$callBack = callBack;
        this.val$sdkVideoInfo = sdkVideoInfo;
        this.val$videoInfo = videoInfo;
    }

    @Override
    public void run()
    {
        // With no callback, loadVideoInfo is skipped as well.
        if (this.val$callBack != null)
        {
            PlayerLogger.debug("UpsService", "ups to main thread");
            // This must run before onSuccess so the callback sees loaded data.
            this.val$sdkVideoInfo.loadVideoInfo(this.this$0.context, this.val$videoInfo);
            this.val$callBack.onSuccess(this.val$sdkVideoInfo);
        }
    }
}
