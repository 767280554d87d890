package com.youku.player2.plugin.systemui;

import com.youku.oneplayer.view.BasePresenter;

/**
 * Drives the system UI (status and navigation bars) around the player.
 */
public interface SystemUiPresenter extends BasePresenter {
}
