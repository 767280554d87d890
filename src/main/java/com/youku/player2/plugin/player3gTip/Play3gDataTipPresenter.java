package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.view.BasePresenter;

/**
 * Drives the mobile-data tip layer.
 */
public interface Play3gDataTipPresenter extends BasePresenter {
}
