/*
 * Starts a DLNA projection for the given video info. It derives a stream type from the operator's
 * chosen definition, resolves a play URL, and sends a DlnaProjReq to the projection API. With
 * preferMp4 it first tries the operator's cached URL. An interactive video that has no such URL
 * asks the operator for a fresh one, and that answer later comes back here with new video info.
 * Otherwise it falls back to the stream URL from the current player video info. Null input, which
 * ProjUrlCallback passes on error, ends the attempt silently.
 */
package com.youku.player2.plugin.dlna;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

class DlnaProjOperator implements ProjCallback {
    final DlnaOperator manager;

    DlnaProjOperator(final DlnaOperator manager) {
        this.manager = manager;
    }

    @Override
    public void startProjection(final PlayerVideoInfo videoInfo,
                                         int position, boolean preferMp4, final Client client) {
        if (null == videoInfo || null == client) {
            return;
        }
        // step 1: get url
        String definition = manager.getDefinition(videoInfo);
        int streamType = DlnaOperator.findStreamType(videoInfo.getPlayer(), definition);
        // findStreamType can return -1 or 99. With -1 the stream type selected in the local player
        // is used, with 99 the operator's default is used, and any other value is kept as is.
        if (streamType == -1) {
            streamType = manager.playerController.getVideoInfo().getSelectedStreamType();
        }else if(streamType==99){
            streamType = manager.getDefaultStreamType();
        }


        String playUrl = null;
        if (preferMp4) {
            String start = manager.getCacheUrl(streamType);
            playUrl = manager.resolveProjUrl(videoInfo, null,
                                                       start);
            // An interactive video with no valid URL goes back through requestPlayUrl and returns,
            // so projection starts only in that later callback. Other videos look the stream up in
            // the current player video info instead.
            if (!StrUtil.isValidStr(playUrl) && manager.playerController != null && manager.playerController.getVideoInfo() != null && manager.playerController.getVideoInfo().isInteractive()) {
                manager.requestPlayUrl(videoInfo.getPlayer().getVid(), videoInfo.getPlayer().getStartPosition(), false, client, manager.projCallback);
                return;
            }else if(manager.playerController != null && manager.playerController.getVideoInfo() != null && !StrUtil.isValidStr(playUrl)) {
                LogEx.i("DlnaOpreater", "ups get mp4 fail use m3u8");
                playUrl = manager.getPlayerVideoInfo().findStreamUrl(streamType);
            }
        } else {
            playUrl = videoInfo.findStreamUrl(streamType);
        }

        if (!StrUtil.isValidStr(playUrl) || !playUrl.startsWith("http://")) {
            LogEx.e("DlnaOpreater", "invalid proj url");
            return;
        }

        int startPosMs = videoInfo.getPlayer().getSeekOffset();
        String vid = videoInfo.getPlayer().getVid();

        // step 2: execute
        DlnaPublic.DlnaProjReqBuilder builder = new DlnaPublic.DlnaProjReqBuilder()
                .setClient(client).setUrl(playUrl).setTitle(videoInfo.getPlayer().getVideoTitle());
        // The request is sent in NORMAL_2 mode with vid and definition; start is called without
        // this method handling any result.
        DlnaPublic.DlnaProjReq req = builder
                .setProjMode(DlnaPublic.DlnaProjMode.NORMAL_2)
                .setVid(vid)
                .setDuration(startPosMs)
                .setStartPos(position)
                .setDefinition(definition)
                .build();
        DlnaApiBu.api().proj().start(req);
    }
}
