/*
 * Tracks the dismissal of the app-choice dialog shown by the owning UrlOpener: it clears the
 * owner's showing flag and, unless an app was picked, reports the dismissal to the callback as a
 * cancel.
 */
package com.youku.cloud.base;

import android.content.DialogInterface;

/**
 * 弹框消失监听器
 */

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final UrlOpener owner;
    final ActionCallback callback;

    DialogDismissListener(UrlOpener owner, ActionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface anInterface) {
        owner.dialogShowing = false;
        // 如果没有点击app选项(可能是点击空白处, 也可能点击了取消), 则按照取消按照处理
        if (!owner.pickedApp && callback != null) {
            callback.onCancel();
        }
    }
}
