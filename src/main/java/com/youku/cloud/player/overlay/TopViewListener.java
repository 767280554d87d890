/*
 * Implemented by the top bar's plugin; BackClickListener calls onBackClicked on it when back is
 * tapped.
 */
package com.youku.cloud.player.overlay;

import com.youku.oneplayer.PlayerContext;

/**
 * What the top bar's buttons ask of their plugin.
 */
interface TopViewListener {
    PlayerContext getPlayerContext();

    void onBackClicked();

    void onQualityClicked();

    void toggleSpeed();
}
