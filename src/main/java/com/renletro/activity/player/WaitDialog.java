/*
 * Dialog that shows the wait_dialog layout in the given theme and keeps its text view, so
 * setWaitText can change or hide the message while the dialog is up.
 */
package com.renletro.activity.player;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renletro.youtu.R;

/**
 * A spinner with an optional line of text, shown while the player changes its settings.
 */
public class WaitDialog extends Dialog {

    private TextView mTvWait;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.wait_dialog);
        mTvWait = (TextView) findViewById(R.id.tv_wait_text);
    }

    /**
     * Null or empty text hides the text line.
     */
    public void setWaitText(String text) {
        mTvWait.setText(text);
        // GONE, not INVISIBLE, so an empty message takes no room in the layout.
        mTvWait.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
