/*
 * The tip's actions: continue playing, exit, and log its exposure, with object-case strings passed
 * along.
 */
package com.youku.player2.plugin.player3gTip.cellular;

import com.youku.oneplayer.view.BasePresenter;

/**
 * What the cellular tip's buttons ask of its plugin.
 */
public interface Play3gTipPresenter extends BasePresenter {
    void onContinuePlay(String objectCase);

    void exit();

    void trackCellularExposure(String playObjectCase, String linkObjectCase);
}
