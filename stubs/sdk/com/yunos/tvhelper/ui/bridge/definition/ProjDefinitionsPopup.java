// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge.definition): the projection quality picker.
package com.yunos.tvhelper.ui.bridge.definition;

public class ProjDefinitionsPopup {
    private boolean showing;

    public void dismissIf() {
        showing = false;
    }
}
