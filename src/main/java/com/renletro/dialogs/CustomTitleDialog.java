/*
 * Shows a dialog without a window title that inflates a layout the caller supplies, writes titles
 * into that layout's tv_title view, and closes when lay_close is clicked.
 */
package com.renletro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renletro.youtu.R;

public class CustomTitleDialog extends Dialog {
    private TextView mTvTitle;
    private View mVBtnClose;

    public CustomTitleDialog(Context context, int layoutResId) {
        super(context);
        init(context, layoutResId);
    }

    /**
     * requestWindowFeature has to run before setContentView, or the window rejects it. The layout
     * must contain tv_title and lay_close, or the lookups return null.
     */
    private void init(Context context, int layoutResId) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mVBtnClose = findViewById(R.id.lay_close);
        mVBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string resource and hands it to the text overload, so both overloads write
        // into tv_title.
        String title = getContext().getString(titleId);
        setTitle(title);
    }
}
