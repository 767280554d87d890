/*
 * Receives the UPS result of a projection URL request and forwards it to a ProjCallback, together
 * with the position, preferMp4 flag and client captured at construction. On success the
 * VideoPlayData is wrapped in a new PlayerVideoInfo before projection starts. On error null video
 * info is passed, which DlnaProjOperator treats as a signal to return without projecting. Stat
 * callbacks are ignored.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.playerservice.VideoInfoListener;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.stat.UpsStat;

class ProjUrlCallback implements VideoInfoListener {
    final DlnaOperator manager;
    final ProjCallback operator;
    final int position;
    final boolean preferMp4;
    final Client client;
    ProjUrlCallback(
            final DlnaOperator manager,
            final ProjCallback operator,
            int position,
            boolean preferMp4,
            Client client) {
        this.manager = manager;
        this.operator = operator;
        this.position = position;
        this.preferMp4 = preferMp4;
        this.client = client;
    }

    @Override
    public void onSuccess(VideoPlayData upsVideoInfo) {

        // create video info
        PlayerVideoInfo videoInfo = new PlayerVideoInfo(upsVideoInfo);

        // start proj
        operator.startProjection(videoInfo, position, preferMp4, client);
    }

    @Override
    public void onError(PlayerError error) {
        operator.startProjection(null, position, preferMp4, client);
    }

    @Override
    public void onStat(UpsStat upsStat) {

    }
}
