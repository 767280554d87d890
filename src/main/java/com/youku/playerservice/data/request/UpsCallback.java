package com.youku.playerservice.data.request;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.stat.UpsStat;

/**
 * Callback for the result of a UPS request.
 */
public interface UpsCallback {
    /**
     * Called when the UPS request succeeded.
     * 
     * @param playData
     *            the play data filled with the UPS result
     */
    void onSuccess(VideoPlayData playData);

    /**
     * Called when the UPS request failed.
     * 
     * @param error
     */
    void onError(PlayerError error);

    /**
     * Called with the statistics of the UPS request.
     * 
     * @param stat
     *            request statistics
     */
    void onStat(UpsStat stat);
}
