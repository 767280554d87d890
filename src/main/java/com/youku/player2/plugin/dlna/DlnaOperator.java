/*
 * Exposes the TopViewPresenter's projection steps under the names the DLNA classes call. Every
 * method forwards to one inherited method with the same arguments and returns its result
 * unchanged. Construction gives the presenter a fresh EventRequestHelper for this player context.
 */
package com.youku.player2.plugin.dlna;

import android.content.Intent;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.PlayerContext;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.VideoPlayData;

/**
 * The projection presenter under the names the DLNA plugin and its projection steps use.
 */
class DlnaOperator extends TopViewPresenter {
    /**
     * Points at the same PlayerApi as the inherited playerApi, read once at construction; a later
     * change to playerApi is not seen here.
     */
    final PlayerApi playerController;

    DlnaOperator(PlayerContext playerContext, DlnaPresenter presenter) {
        super(playerContext, new EventRequestHelper(playerContext));
        playerController = playerApi;
    }

    static int findStreamType(VideoPlayData videoInfo, String definition) {
        return findQualityIndex(videoInfo, definition);
    }

    String getDefinition(PlayerVideoInfo videoInfo) {
        return resolveDefinition(videoInfo);
    }

    String getCacheUrl(int streamType) {
        return getDefinitionKey(streamType);
    }

    String resolveProjUrl(PlayerVideoInfo videoInfo, String lang, String definition) {
        return findMp4Url(videoInfo, lang, definition);
    }

    void requestPlayUrl(String vid, int startPosition, boolean mp4, Client dev, ProjCallback callback) {
        requestUrl(vid, startPosition, mp4, dev, callback);
    }

    void handleIntent(Intent intent) {
        setIntent(intent);
    }

    void start() {
        processNewVideo();
    }

    void selectClient(Client client) {
        startProjection(client);
    }

    void changeQuality(int streamType) {
        selectDefinition(streamType);
    }

    void onSeek(int msec) {
        seek(msec);
    }

    /**
     * Only logs; a change in the device list changes no state here.
     */
    void onDevsChanged() {
        LogEx.i("DlnaOperator", "devices changed");
    }
}
