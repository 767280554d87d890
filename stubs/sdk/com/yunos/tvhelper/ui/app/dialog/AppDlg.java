// Stand-in for the TV-helper UI library (com.yunos.tvhelper.ui.app.dialog): a message dialog over an activity, shown as
// an AlertDialog.
package com.yunos.tvhelper.ui.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.yunos.tvhelper.ui.app.popup.PopupDef;

public class AppDlg {
    private Activity caller;
    private PopupDef.PopupStat stat = PopupDef.PopupStat.IDLE;
    private final DlgView view = new DlgView();

    public void setCaller(Activity caller) {
        this.caller = caller;
    }

    public void prepare() {
        if (caller != null) {
            stat = PopupDef.PopupStat.READY;
        }
    }

    public PopupDef.PopupStat getPopupStat() {
        return stat;
    }

    public boolean canShow() {
        return stat == PopupDef.PopupStat.READY && !caller.isFinishing();
    }

    public DlgView dlgView() {
        return view;
    }

    public void showAsPopup() {
        if (!canShow()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(caller).setTitle(view.title);
        if (view.msgRes != 0) {
            builder.setMessage(view.msgRes);
        }
        if (view.btns.positive != null) {
            builder.setPositiveButton(view.btns.positive, null);
        }
        builder.show();
        stat = PopupDef.PopupStat.SHOWING;
    }

    public static class DlgView {
        String title;
        int msgRes;
        final DlgBtns btns = new DlgBtns();

        public DlgView setTitle(String title) {
            this.title = title;
            return this;
        }

        public DlgView setMsg(int msgRes) {
            this.msgRes = msgRes;
            return this;
        }

        public DlgBtns btns() {
            return btns;
        }
    }

    public static class DlgBtns {
        String positive;

        public DlgBtns reset() {
            positive = null;
            return this;
        }

        public DlgBtns setBtn(DlgDef.DlgBtnId id, String text, Object tag) {
            if (id == DlgDef.DlgBtnId.POSITIVE) {
                positive = text;
            }
            return this;
        }
    }
}
