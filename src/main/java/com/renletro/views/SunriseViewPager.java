/*
 * A ViewPager that only passes its two standard constructors through and adds nothing to paging.
 */
package com.renletro.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under a sliding tab strip.
 */
public class SunriseViewPager extends ViewPager {

    public SunriseViewPager(Context context) {
        super(context);
    }

    public SunriseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
