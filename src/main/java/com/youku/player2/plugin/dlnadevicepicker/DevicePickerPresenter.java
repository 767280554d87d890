/*
 * The picker reports a chosen TV through projectToDevice and its closing through onPickerHidden.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.multiscreen.Client;
import com.youku.oneplayer.view.BasePresenter;

/**
 * What the TV picker asks of its plugin.
 */
public interface DevicePickerPresenter extends BasePresenter {
    void projectToDevice(Client client);

    void onPickerHidden();
}
