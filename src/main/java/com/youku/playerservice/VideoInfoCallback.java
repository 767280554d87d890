/*
 * Receives the outcome of a video info load: filled play data on success, a player error on
 * failure, and UPS request statistics.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.stat.UpsStat;

public interface VideoInfoCallback {
    void onSuccess(VideoPlayData videoPlayData);

    void onFailure(PlayerError playerError);

    void onStat(UpsStat upsStat);
}
