/*
 * Holds one PlayerCore for its lifetime and turns each no-track loading start or end into the
 * matching core call, passing no arguments.
 */
package com.youku.playerservice;

import com.youku.uplayer.OnLoadingStatusListenerNoTrack;

// Forwards the no-track loading callbacks to the player core.
class LoadingStatusForwarder implements OnLoadingStatusListenerNoTrack {
    final PlayerCore player;

    LoadingStatusForwarder(PlayerCore player) {
        this.player = player;
    }

    @Override
    public void onStartLoading() {
        this.player.onNoTrackStartLoading();
    }

    @Override
    public void onEndLoading() {
        this.player.onNoTrackEndLoading();
    }
}
