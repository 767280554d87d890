/*
 * One call starts a projection with the video info, start position, mp4 preference and target
 * client.
 */
package com.youku.player2.plugin.dlna;

import com.youku.multiscreen.Client;
import com.youku.player2.videoinfo.PlayerVideoInfo;

/**
 * Starts projecting a video, once its play info is known, to a TV.
 */
interface ProjCallback {
    void startProjection(PlayerVideoInfo videoInfo, int position, boolean preferMp4, Client client);
}
