/*
 * Wraps a GridView built from this view's attributes and tells the base when the grid is at its
 * top. Scroll callbacks call onEndReached whenever the last item is in sight, and the base decides
 * whether a load starts. setEmptyView puts an empty view in the same wrapper as the grid so the
 * two overlap.
 */
package com.renletro.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView, which takes the attributes given to this view. It loads more
 * once the grid's last item is in sight.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grid holds a single scroll listener, so a later setOnScrollListener on it would
        // replace this one and stop footer loading.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With first 10, visible 6 and total 16, 10 + 6 >= 16 reaches the end. A grid with
                // no items never reports it.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onEndReached();
                }
            }
        });
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // A grid with no child views counts as being at its top, so pulling still refreshes it.
        if (grid.getChildCount() == 0) {
            return true;
        }
        // The first row must be at position 0 and must not have scrolled above the top padding.
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    /**
     * Shows the view in place of the grid while the grid's adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        // Moves the view into the wrapper, over the grid, but only if it is not already there, so
        // repeated calls don't add it twice.
        if (emptyView.getParent() != mRefreshableViewWrapper) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // GridView itself then toggles the grid and the empty view as the adapter empties and
        // fills.
        getRefreshableView().setEmptyView(emptyView);
    }
}
