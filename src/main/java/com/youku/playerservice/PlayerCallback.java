/*
 * Turns a video's loaded play data into the single string that the engine is given to play.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;

/**
 * Builds what the player engine plays for a video: a URL or an inline playlist.
 */
public interface PlayerCallback {
    String buildPlaylist(VideoPlayData data);
}
