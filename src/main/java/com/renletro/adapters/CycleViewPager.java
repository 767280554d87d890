/*
 * Adds no behaviour of its own: both constructors pass straight to ClickableViewPager, so it can
 * be created in code or inflated from XML.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.AttributeSet;

import com.renletro.views.ClickableViewPager;

/**
 * The banner pager: a ClickableViewPager, whose automatic scrolling wraps from the last page back
 * to the first.
 */
public class CycleViewPager extends ClickableViewPager {

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
