/*
 * Turns the picker activity's callbacks into presenter calls: a selected client starts projection
 * to it, and a cancel counts as the picker being hidden, with no projection.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.multiscreen.Client;
import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

/**
 * Projects to the TV picked in the picker activity.
 */
class DlnaDevpickerListener implements UiBridgeDef.IDevpickerListener {
    final DevicePickerPresenter presenter;

    DlnaDevpickerListener(DevicePickerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSelected(Client client) {
        presenter.projectToDevice(client);
    }

    @Override
    public void onCancel() {
        presenter.onPickerHidden();
    }
}
