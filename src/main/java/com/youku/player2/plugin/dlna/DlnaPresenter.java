/*
 * The presenter side of the projection panel: it shows or hides the DLNA panel.
 */
package com.youku.player2.plugin.dlna;

import com.youku.oneplayer.view.BasePresenter;

/**
 * What the projection control panel asks of the DLNA plugin.
 */
public interface DlnaPresenter extends BasePresenter {
    void showDlnaPanel();

    void hideDlnaPanel();
}
