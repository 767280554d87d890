package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;

/**
 * 播放信息回调
 */
public interface PlayRequestListener {

    /**
     * Called when a request is issued; then exactly one of onSuccess or onError is expected.
     */
    void onRequest(PlayRequest playRequest);

    void onSuccess(VideoPlayData videoPlayData);

    void onError(PlayerError error);
}
