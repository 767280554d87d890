package com.youku.playerservice.statistics;

import com.youku.playerservice.PlayRequest;

/**
 * The track listener as the PlayerTrack$1$N runnables name it: this$0 is the PlayerTrack it
 * reports for (the adapter's owner).
 */
class PlayerTrackListener extends TrackListenerAdapter {
    final PlayerTrack this$0;

    PlayerTrackListener(PlayerTrack track) {
        super(track);
        this.this$0 = track;
    }

    /**
     * A new play request, as the loop-play info hands it on.
     */
    void onNewPlayVideo(PlayRequest request) {
        onNewRequest(request);
    }
}
