/*
 * Holds the control panel for a definitions-picker listener and adds no methods of its own.
 */
package com.youku.player2.plugin.dlna;

import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

/**
 * Hears the projection quality the control panel's picker chose.
 */
class PanelDefinitionsListener implements UiBridgeDef.IProjDefinitionsPickerListener {
    final DlnaControlPanel panel;

    PanelDefinitionsListener(DlnaControlPanel panel) {
        this.panel = panel;
    }
}
