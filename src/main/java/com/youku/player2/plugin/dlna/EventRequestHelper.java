/*
 * Restarts local play through the context's player service: restartLocalPlay calls start and
 * refreshPlay calls replay, looking the service up afresh each time.
 */
package com.youku.player2.plugin.dlna;

import com.youku.oneplayer.PlayerContext;

/**
 * Takes local playback back up when a projection ends or the video changes.
 */
public class EventRequestHelper {
    private final PlayerContext playerContext;

    public EventRequestHelper(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    public void restartLocalPlay() {
        playerContext.getPlayerService().start();
    }

    public void refreshPlay() {
        playerContext.getPlayerService().replay();
    }
}
