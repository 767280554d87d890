// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.bridge.activities): its TV picker. No TV is on the LAN, so
// the pick is cancelled at once.
package com.yunos.tvhelper.ui.bridge.activities;

import android.app.Activity;

import com.yunos.tvhelper.ui.bridge.UiBridgeDef;

public class DevpickerActivity {
    public static void open(Activity caller, UiBridgeDef.IDevpickerListener listener) {
        listener.onCancel();
    }
}
