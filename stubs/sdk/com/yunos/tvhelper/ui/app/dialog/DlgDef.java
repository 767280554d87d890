// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.app.dialog): dialog button ids.
package com.yunos.tvhelper.ui.app.dialog;

public class DlgDef {
    public enum DlgBtnId {
        POSITIVE,
        NEGATIVE
    }
}
