/*
 * Builds its two centred TextViews in code: the title at 18 and the subtitle at 14 scaled pixels,
 * the unit setTextSize uses by default. Only setTitle changes visibility; setSubTitle leaves the
 * subtitle visible whatever its text.
 */
package com.renletro.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Nothing found" view: a title over a smaller subtitle, centred. An empty title is hidden.
 */
public class EmptyResults extends LinearLayout {

    private TextView mTitle;
    private TextView mSubTitle;

    public EmptyResults(Context context) {
        this(context, null);
    }

    public EmptyResults(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(18);
        mSubTitle = new TextView(context);
        mSubTitle.setGravity(Gravity.CENTER);
        mSubTitle.setTextSize(14);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSubTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // GONE rather than INVISIBLE removes the title's space, so the subtitle is centred on its
        // own.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    public void setSubTitle(int resId) {
        mSubTitle.setText(resId);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleSize(int size) {
        // The size is in scaled pixels, the unit of the one-argument setTextSize; the same holds
        // for setSubTitleSize.
        mTitle.setTextSize(size);
    }

    public void setSubTitleSize(int size) {
        mSubTitle.setTextSize(size);
    }
}
