// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.app.uielem.nowbar): the projection "now playing" bar,
// which only the TV-helper app's own activities have.
package com.yunos.tvhelper.ui.app.uielem.nowbar;

import android.app.Activity;

public class Nowbar {
    private static final Nowbar INSTANCE = new Nowbar();

    public static Nowbar getInst() {
        return INSTANCE;
    }

    public boolean haveNowbar(Activity activity) {
        return false;
    }

    public void setForceHide(Activity activity, boolean hide) {
    }
}
