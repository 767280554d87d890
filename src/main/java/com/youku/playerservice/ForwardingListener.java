/*
 * Adapts video-info results from a data source to the player core, reached through
 * DataSourceCallback's core field. Success goes to onVideoInfoReady and failure to
 * onPlayInfoUpdated. Stat results are copied onto the core's statistics object.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.upsplayer.stat.UpsStat;

class ForwardingListener implements VideoInfoCallback {
    final DataSourceCallback source;

    ForwardingListener(DataSourceCallback callback) {
        super();
        source = callback;
    }

    @Override
    public void onSuccess(VideoPlayData videoPlayData) {
        source.core.onVideoInfoReady(videoPlayData);
    }

    @Override
    public void onFailure(PlayerError playerError) {
        source.core.onPlayInfoUpdated(playerError);
    }

    @Override
    public void onStat(UpsStat upsStat) {
        // Without a statistics object, the UPS stat info is dropped instead of stored.
        if (source.core.statistics != null) {
            source.core.statistics.upsStatInfo = upsStat.statInfo;
        }
    }
}
