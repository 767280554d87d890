/*
 * Forwards the three loader callbacks (success, error and stats) unchanged to a ProjUrlCallback
 * built from the presenter, start position, mp4 flag and device.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.playerservice.VideoInfoListener;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;
import com.youku.upsplayer.stat.UpsStat;

/**
 * Hands the play info loaded for a projection to the projection callback, through a
 * ProjUrlCallback for the presenter (always a DlnaOperator).
 */
class UrlLoadCallback implements VideoInfoListener {
    final ProjUrlCallback callback;

    UrlLoadCallback(TopViewPresenter presenter, ProjCallback callback, int startPosition, boolean mp4, Client dev) {
        // The cast throws ClassCastException here, at construction, if the presenter is any
        // TopViewPresenter other than a DlnaOperator.
        this.callback = new ProjUrlCallback((DlnaOperator) presenter, callback, startPosition, mp4, dev);
    }

    @Override
    public void onSuccess(VideoPlayData videoPlayData) {
        callback.onSuccess(videoPlayData);
    }

    @Override
    public void onError(PlayerError error) {
        callback.onError(error);
    }

    @Override
    public void onStat(UpsStat upsStat) {
        callback.onStat(upsStat);
    }
}
