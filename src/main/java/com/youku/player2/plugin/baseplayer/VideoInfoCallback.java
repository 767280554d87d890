/*
 * Overrides only the video-info-ready callback of EmptyPlayerListener, passing the data to the
 * plugin's notifyVideoUrlInfo, which stores it and posts it.
 */
package com.youku.player2.plugin.baseplayer;

import com.youku.playerservice.EmptyPlayerListener;
import com.youku.playerservice.data.VideoPlayData;

class VideoInfoCallback extends EmptyPlayerListener {

    final BasePlayerPlugin owner;

    VideoInfoCallback(BasePlayerPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoInfoReady(VideoPlayData request) {
        owner.notifyVideoUrlInfo(request);
    }
}
