/*
 * Reads the theme's list divider drawable and keeps it, together with a list orientation, for a
 * RecyclerView item decoration. setOrientation accepts only LinearLayoutManager.HORIZONTAL or
 * VERTICAL.
 */
package com.youku.player2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] LIST_DIVIDER_ATTRS = { android.R.attr.listDivider };

    private Drawable divider;
    private int orientation;
    private int initialized;
    private int dividerWidth;

    public DividerItemDecoration(Context context, int orientation) {
        // The TypedArray is recycled right after the read. The theme must supply listDivider,
        // because the drawable's intrinsic width is read just below.
        TypedArray style = context.obtainStyledAttributes(LIST_DIVIDER_ATTRS);
        divider = style.getDrawable(0);
        style.recycle();
        // An invalid orientation makes the constructor itself throw IllegalArgumentException.
        setOrientation(orientation);
        dividerWidth = divider.getIntrinsicWidth();
        initialized = 1;
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
