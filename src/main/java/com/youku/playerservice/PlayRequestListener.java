package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;

/**
 * 播放信息回调
 */
public interface PlayRequestListener {

    /**
     * Called when a request is issued; then exactly one of onVideoInfoReady or onPlayInfoUpdated is expected.
     */
    void onNewRequest(PlayRequest playRequest);

    void onVideoInfoReady(VideoPlayData videoPlayData);

    void onPlayInfoUpdated(PlayerError error);
}
