/*
 * Binds the control panel as a projection player plugin; it declares no methods itself.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

/**
 * The control panel as its projection remote's player.
 */
class PanelProjPlugin implements UiBridgeDef.IPlayerProjPlugin2 {
    final DlnaControlPanel panel;

    PanelProjPlugin(DlnaControlPanel panel) {
        this.panel = panel;
    }
}
