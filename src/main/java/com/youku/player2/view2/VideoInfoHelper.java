/*
 * Builds the getyouku_video_info request event and sends it through PlayerEventRequester, which
 * casts the answer to PlayerVideoInfo.
 */
package com.youku.player2.view2;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.PlayerEventRequester;
import com.youku.player2.videoinfo.PlayerVideoInfo;

/**
 * Asks the player for the current video's info.
 */
public class VideoInfoHelper {
    public static PlayerVideoInfo getVideoInfo(PlayerContext playerContext) {
        return PlayerEventRequester.requestEvent(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }
}
