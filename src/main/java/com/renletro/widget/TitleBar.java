/*
 * Builds a horizontal bar with two children: a wrap-content container for caller-added left views,
 * then a single-line, centred title that takes all the remaining width through a weight of 1.
 * setStyle, addLeftView and setTitle only change those two children after construction.
 */
package com.renletro.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: views added on the left, then the title centred in the space left over.
 */
public class TitleBar extends LinearLayout {

    private final LinearLayout mLeftLayout;
    private final TextView mTitle;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftLayout = new LinearLayout(context);
        mLeftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Added first, so the left views always sit before the title; addLeftView appends inside
        // this container, not to the bar.
        addView(mLeftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        // setTextSize with a bare number uses scaled pixels, so the title follows the user's
        // font-size setting.
        mTitle.setTextSize(18);
        mTitle.setSingleLine(true);
        // Width 0 with weight 1 gives the title exactly the width the left container leaves, so
        // the title is centred in that space, not in the whole bar.
        addView(mTitle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Title colour, bar background and the background behind the left views.
     */
    public void setStyle(int titleColor, Drawable background, Drawable leftBackground) {
        mTitle.setTextColor(titleColor);
        setBackgroundDrawable(background);
        mLeftLayout.setBackgroundDrawable(leftBackground);
    }

    public void addLeftView(View view) {
        mLeftLayout.addView(view);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
