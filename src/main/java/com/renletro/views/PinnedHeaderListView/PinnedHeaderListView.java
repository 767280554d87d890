/*
 * Registers itself as the ListView's own scroll listener, keeps any outside listener in
 * mOnScrollListener and forwards every event to it first. On each scroll it finds the section of
 * the first visible row and gets that section's header view from the adapter, outside the view
 * hierarchy. It measures and lays out that header by hand and works out how far the next header
 * pushes it up. dispatchDraw then paints the header over the children. Adapters that do not
 * implement PinnedSectionedHeaderAdapter get no pinned header.
 */
package com.renletro.views.PinnedHeaderListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView of sections whose current section header stays pinned at the top while its items
 * scroll under it; the next header pushes it up and out as it arrives.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getCount();
    }

    private PinnedSectionedHeaderAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private View mHeaderView;
    private int mHeaderSection = -1;
    private float mHeaderOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is used because this class's own setOnScrollListener only stores an outside
        // listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        mHeaderView = null;
        mHeaderSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        int section = mAdapter == null || mAdapter.getCount() == 0 ? -1 : mAdapter.getSectionForPosition(firstVisibleItem);
        if (section < 0) {
            mHeaderView = null;
            mHeaderSection = -1;
            return;
        }
        // The header is fetched and remeasured only when the section changes, with the old view
        // passed back to the adapter for reuse.
        if (section != mHeaderSection || mHeaderView == null) {
            mHeaderView = mAdapter.getSectionHeaderView(section, mHeaderView, this);
            mHeaderSection = section;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The width is fixed to the list's inner width; the height is unspecified, so the
            // header takes its natural height.
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
        }
        mHeaderOffset = 0;
        // Row 0 is skipped because it sits under the pinned header, and the first header among the
        // later visible rows sets the offset. With a header 40 px tall and the next header's top
        // at 25, the offset is -15, so the pinned header slides up by 15. At 40 or lower it stays
        // at 0.
        for (int i = 1; i < visibleItemCount; i++) {
            if (mAdapter.isSectionHeader(firstVisibleItem + i)) {
                float top = getChildAt(i).getTop();
                if (top < mHeaderView.getMeasuredHeight()) {
                    mHeaderOffset = top - mHeaderView.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null) {
            int saveCount = canvas.save();
            // Drawn after super.dispatchDraw so it lies over the rows; the clip keeps it within
            // its own laid-out bounds.
            canvas.translate(getPaddingLeft(), mHeaderOffset);
            canvas.clipRect(0, 0, mHeaderView.getWidth(), mHeaderView.getHeight());
            mHeaderView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
