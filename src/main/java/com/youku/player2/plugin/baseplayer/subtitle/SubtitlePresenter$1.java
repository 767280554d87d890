package com.youku.player2.plugin.baseplayer.subtitle;

import com.youku.upsplayer.util.LogUtil;

/**
 * Runs every 500 ms and reposts itself unconditionally, so it keeps running until removed from the
 * handler.
 */
class SubtitlePresenter$1 implements Runnable {
    final SubtitlePresenter presenter;

    SubtitlePresenter$1(SubtitlePresenter subtitlePresenter) {
        this.presenter = subtitlePresenter;
    }

    @Override
    public void run() {
        int currentPosition = this.presenter.playerService.getCurrentPosition();
        // A subtitleEndTime of 0 or less disables the end check; only the start check by baseDelay
        // then applies.
        if (currentPosition < this.presenter.baseDelay || (currentPosition > this.presenter.subtitleEndTime && this.presenter.subtitleEndTime > 0)) {
            LogUtil.debug("SubtitlePresenter", "hideSubtitle()");
            this.presenter.clearSubtitle();
        }
        this.presenter.handler.postDelayed(this, 500);
    }
}
