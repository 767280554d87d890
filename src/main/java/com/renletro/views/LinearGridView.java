/*
 * Replaces the height limit from its parent with an effectively unbounded AT_MOST limit, so the
 * grid lays out every row at full height.
 */
package com.renletro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows and does not scroll itself, so it can sit inside a
 * ScrollView together with other content.
 */
public class LinearGridView extends GridView {

    public LinearGridView(Context context) {
        super(context);
    }

    public LinearGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a measure spec stores its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
