/*
 * Holds the theme's list divider drawable, the divider's intrinsic width and a validated list
 * orientation for a RecyclerView list.
 */
package com.youku.player2.plugin.changequality;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array, so obtainStyledAttributes returns the divider at index 0.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private int dividerWidth;
    private int orientation;
    private int initialized;

    /**
     * @param context     上下文
     * @param orientation 列表方向
     */
    public DividerDecoration(Context context, int orientation) {
        // 获取默认主题的分割线样式
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        // The drawable is read before recycle() because the TypedArray must not be used after it
        // is returned.
        a.recycle();

        setOrientation(orientation);
        dividerWidth = divider.getIntrinsicWidth();
        initialized = 1;
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted; any other value throws
        // IllegalArgumentException before the field changes.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
