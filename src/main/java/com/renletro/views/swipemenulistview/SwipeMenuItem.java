/*
 * Mutable settings for one button. SwipeMenuLayout reads them straight from these package fields
 * when it builds the row, so changes made after that are not shown.
 */
package com.renletro.views.swipemenulistview;

import android.content.Context;

/**
 * One button of a swipe menu: its title, text colour and size (sp), background, width and margins
 * in pixels.
 */
public class SwipeMenuItem {

    final Context mContext;
    String mTitle;
    int mTitleColor;
    /**
     * A value of 0 or less leaves the TextView's default text size.
     */
    int mTitleSize;
    /**
     * A drawable resource id; 0 leaves the button without a background.
     */
    int mBackground;
    /**
     * Added, together with the left and right margins, into the menu width that limits how far the
     * row can swipe.
     */
    int mWidth;
    int mMarginLeft;
    int mMarginTop;
    int mMarginRight;
    int mMarginBottom;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(int resId) {
        // The string is looked up once, here, from the item's context.
        mTitle = mContext.getString(resId);
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setBackground(int resId) {
        mBackground = resId;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
    }
}
