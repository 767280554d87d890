/*
 * setViewPager builds one tab view per adapter page inside a TabStrip and hooks a PageListener
 * onto the pager. Each tab is either a centred title TextView or the custom layout given to
 * setCustomTabView. Every pager scroll or selection goes through selectTab, which stores the page
 * and scroll fraction in the strip, marks the matching tab selected, scrolls the row and redraws
 * the bar. The outside listener is told afterwards. setCustomTabView only affects tabs built by a
 * later setViewPager call.
 */
package com.renletro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a ViewPager, one tab per page, with a bar under the selected tab that follows
 * the pager while it scrolls. Tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Called for each tab view made from the custom tab layout, to fill it for its page.
     */
    public interface OnTabCreatedListener {
        void onTabCreated(View tabView, int position);
    }

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private OnTabCreatedListener mTabCreatedListener;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least this view's width, so a few tabs share the
        // whole row.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCustomTabView(int layoutResId, OnTabCreatedListener listener) {
        mTabViewLayoutId = layoutResId;
        mTabCreatedListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Colors are picked by the selected tab's index, cycling when there are fewer colors than
        // tabs.
        mTabStrip.mColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * The listener hears the pager's events after the tabs have followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // The old tabs are removed first, so calling this again rebuilds the row for the new
        // pager.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have its adapter; the page count is read only here, so pages
        // added later get no tab until setViewPager is called again.
        PagerAdapter adapter = mViewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            if (mTabViewLayoutId != 0) {
                tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            } else {
                TextView title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setText(adapter.getPageTitle(i));
                tabView = title;
            }
            if (mTabCreatedListener != null) {
                mTabCreatedListener.onTabCreated(tabView, i);
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip's width equally among the tabs.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Puts the bar under the pager's current page straight away, before any scroll event
        // arrives.
        selectTab(mViewPager.getCurrentItem(), 0);
    }

    private void selectTab(int position, float offset) {
        mTabStrip.mSelected = position;
        mTabStrip.mOffset = offset;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            // setSelected lets tab drawables and text colors with a selected state show which tab
            // is current.
            mTabStrip.getChildAt(i).setSelected(i == position);
        }
        View tab = mTabStrip.getChildAt(position);
        if (tab != null) {
            // Example: tabs 200 px wide, position 1 at left 200 and offset 0.5 give a scroll x of
            // 300, halfway toward tab 2.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
        mTabStrip.invalidate();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the visible pair and positionOffset the fraction
            // scrolled toward the next page, so the bar moves smoothly between tabs.
            selectTab(position, positionOffset);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position, 0);
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs, with the selection bar drawn along their bottom edge.
     */
    private static class TabStrip extends LinearLayout {
        int[] mColors = {0xFF33B5E5};
        int mSelected;
        float mOffset;
        private final Paint mPaint = new Paint();
        private final int mBarHeight;

        TabStrip(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default; turning that off lets the bar be drawn.
            setWillNotDraw(false);
            // The bar is 3 density-independent pixels tall, truncated to whole pixels: 9 px at
            // density 3.
            mBarHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(mSelected);
            if (tab == null) {
                return;
            }
            float left = tab.getLeft() + mOffset * tab.getWidth();
            // With two colors, tabs 0, 2 and 4 get the first color and the odd-numbered tabs the
            // second.
            mPaint.setColor(mColors[mSelected % mColors.length]);
            canvas.drawRect(left, getHeight() - mBarHeight, left + tab.getWidth(), getHeight(), mPaint);
        }
    }
}
