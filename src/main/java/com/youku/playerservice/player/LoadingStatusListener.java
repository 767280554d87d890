/*
 * Passes loading start and end events on to the player's own loadingStatusListener, but only while
 * an underlying player exists and the state is neither IDLE nor STOP. Otherwise the events are
 * dropped.
 */
package com.youku.playerservice.player;

import com.youku.uplayer.OnLoadingStatusListener;

class LoadingStatusListener implements OnLoadingStatusListener {
    final BaseMediaPlayer player;

    LoadingStatusListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onStartLoading() {
        if (this.player.player != null && this.player.state != BaseMediaPlayer.STATE.IDLE && this.player.state != BaseMediaPlayer.STATE.STOP) {
            this.player.loadingStatusListener.onStartLoading();
        }
    }

    @Override
    public void onEndLoading(Object token) {
        if (this.player.player != null && this.player.state != BaseMediaPlayer.STATE.IDLE && this.player.state != BaseMediaPlayer.STATE.STOP) {
            this.player.loadingStatusListener.onEndLoading(token);
        }
    }
}
