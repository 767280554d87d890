// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.app.popup): popup states.
package com.yunos.tvhelper.ui.app.popup;

public class PopupDef {
    public enum PopupStat {
        IDLE,
        READY,
        SHOWING
    }
}
