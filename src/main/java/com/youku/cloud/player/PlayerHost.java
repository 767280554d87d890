/*
 * Holds the client id given at construction, fixed for its life, plus mutable video-response and
 * ad-count state. YoukuPlayerContext installs one as the player service's callback, using
 * YoukuProfile.CLIENT_ID.
 */
package com.youku.cloud.player;

import com.youku.cloud.module.VideoResponse;
import com.youku.playerservice.M3u8Generator;

/**
 * The cloud player's playlist builder, which also keeps the host's client id and the pre-roll ads
 * of the current video.
 */
public class PlayerHost extends M3u8Generator {
    private final String clientId;
    private VideoResponse videoResponse;
    private int adCount;

    public PlayerHost(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public VideoResponse getVideoResponse() {
        return videoResponse;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
