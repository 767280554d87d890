/*
 * Marker view type for the system UI plugin, with nothing beyond BaseView.
 */
package com.youku.player2.plugin.systemui;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface ISystemUiView extends BaseView<BasePresenter> {
}
