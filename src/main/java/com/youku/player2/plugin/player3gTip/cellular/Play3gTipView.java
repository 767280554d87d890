/*
 * Shows the mobile-data tip either plainly or with a traffic figure and quality, each with a
 * continue-play flag, and sets the back button and the small background.
 */
package com.youku.player2.plugin.player3gTip.cellular;

import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;

/**
 * The tip shown before playing on mobile data.
 */
public interface Play3gTipView extends BaseView<BasePresenter> {
    void showTipDefault(boolean toContinuePlay);

    void showTipWithTraffic(float traffic, int quality, boolean toContinuePlay);

    void showBackButton();

    void hideBackButton();

    void setSmallTipBackground();
}
