/*
 * Marker view type for the DLNA plugin, with no methods beyond BaseView.
 */
package com.youku.player2.plugin.dlna;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

public interface DlnaView extends BaseView<BasePresenter> {
}
