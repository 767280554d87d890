/*
 * Sends any event through the oneplayer request helper and casts the answer to PlayerVideoInfo;
 * null passes the cast, and any other type throws ClassCastException.
 */
package com.youku.oneplayer;

import com.youku.kubus.Event;
import com.youku.player2.videoinfo.PlayerVideoInfo;

/**
 * Asks the bus for the current video's info (a getyouku_video_info request).
 */
public class PlayerEventRequester {
    public static PlayerVideoInfo requestEvent(PlayerContext playerContext, Event event) {
        return (PlayerVideoInfo) EventRequestHelper.requestEvent(playerContext, event);
    }
}
