/*
 * Each tap calls togglePlayPause on the NoPlayingView's plugin, which must be set before the first
 * tap.
 */
package com.youku.cloud.player.overlay;

import android.view.View;

/**
 * Replays, or retries, the current request.
 */
class ReplayClickListener implements View.OnClickListener {
    final NoPlayingView view;

    ReplayClickListener(NoPlayingView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.plugin.togglePlayPause();
    }
}
