/*
 * Logs when a projection request starts, and hands local playback back to the presenter when the
 * request fails or the projection exits.
 */
package com.youku.player2.plugin.dlna;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * Hears a projection's course; when it fails or ends, the video goes on playing here.
 */
class DlnaProjListener implements DlnaPublic.IDlnaProjListener {
    final TopViewPresenter presenter;

    DlnaProjListener(TopViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProjReqStart() {
        LogEx.i("DlnaProjListener", "projection start");
    }

    @Override
    public void onProjReqResult(int errCode) {
        // Any non-zero code counts as failure and resumes local play; 0 leaves the projection
        // going.
        if (errCode != 0) {
            presenter.processNewVideo();
        }
    }

    @Override
    public void onProjExit(int exitReason) {
        presenter.processNewVideo();
    }

    @Override
    public void onUpdatePlayerAttr(int attr) {
    }
}
