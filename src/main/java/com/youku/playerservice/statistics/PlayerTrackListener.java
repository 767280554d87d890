package com.youku.playerservice.statistics;

import com.youku.playerservice.PlayRequest;

/**
 * The track listener of the track runnables: track is the PlayerTrack it reports for (the
 * adapter's owner).
 */
class PlayerTrackListener extends TrackListenerAdapter {
    final PlayerTrack track;

    PlayerTrackListener(PlayerTrack track) {
        super(track);
        this.track = track;
    }

    /**
     * A new play request, as the loop-play info hands it on.
     */
    void onNewPlayVideo(PlayRequest request) {
        onNewRequest(request);
    }
}
