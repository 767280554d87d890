/*
 * Marker view type for the device picker, adding nothing to BaseView.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface DevicePickerView extends BaseView<BasePresenter> {
}
