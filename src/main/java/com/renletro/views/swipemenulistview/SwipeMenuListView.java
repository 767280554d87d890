/*
 * Wraps the given adapter so that every row is a SwipeMenuLayout carrying its own menu. On each
 * down, the list records the row under the finger and closes any other open row. A horizontal move
 * past the slop becomes a swipe: the list cancels its own handling and moves that row. On release
 * the row snaps open or shut, and an open row is remembered in mOpenView. Button taps reach the
 * listener through onMenuItemClick.
 */
package com.renletro.views.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows open a menu of buttons when swiped to the left (from a SwipeMenuCreator).
 * A tap on a button reports the row's position and the button's index. Touching another row
 * closes the open one.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private boolean mSwipeEnabled = true;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row's offset at the down event, so dragging an open row continues from where it is.
     */
    private float mStartOffset;
    private boolean mSwiping;
    /**
     * The row under the latest down, or null when the down misses every row or lands on a child
     * that is not a SwipeMenuLayout.
     */
    private SwipeMenuLayout mTouchView;
    /**
     * The row left open at the last release; the next down on any other spot closes it.
     */
    private SwipeMenuLayout mOpenView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Shows the adapter's rows, each over its own menu; swipeEnabled false keeps the menus shut.
     */
    public void setAdapter(ListAdapter adapter, boolean swipeEnabled) {
        // Applies to every row until setAdapter is called again.
        mSwipeEnabled = swipeEnabled;
        // getAdapter on this list returns the MenuAdapter, and the caller's adapter is reached
        // through getWrappedAdapter.
        super.setAdapter(new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        if (mOnMenuItemClickListener != null) {
            // Reports the position set when the row was last bound, not the position it was built
            // for.
            mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here because a child may consume it, in which case onTouchEvent
        // never sees it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Also records downs that reach the list directly because no child consumed them.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startsSwipe(ev)) {
                    // A finger moving left opens the menu: with a start offset of 0, a down at x
                    // 500 and the finger now at 380, the offset is 120; moving back right closes
                    // it, clamped at 0.
                    mTouchView.swipe(mStartOffset + mDownX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    mTouchView.settle();
                    // Only a row that ends fully open is remembered for closing later.
                    mOpenView = mTouchView.isOpen() ? mTouchView : null;
                    return true;
                }
                break;
        }
        // Gestures that are not swipes fall through to the list's normal scrolling and clicks.
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // Position 12 with 10 first visible gives child 2. A miss gives INVALID_POSITION, an index
        // out of range for which getChildAt returns null.
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchView = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
        // A down on the open row itself keeps it open so it can be dragged shut.
        if (mOpenView != null && mOpenView != mTouchView) {
            mOpenView.closeMenu();
            mOpenView = null;
        }
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Starts only once per gesture, and only with swiping on, a row under the finger, and
        // horizontal travel past the slop that exceeds the vertical travel. With a slop of 16, dx
        // -30 and dy 10 start a swipe.
        if (!mSwiping && mSwipeEnabled && mTouchView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            // The list stops its own press and scroll handling for this gesture.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // Only the copy is recycled; the event passed in is left unchanged.
            cancel.recycle();
        }
        return mSwiping;
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter returns is a SwipeMenuLayout, so a recycled view can always
            // be cast.
            SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
            // The inner adapter is handed its own earlier content to recycle, not the wrapper.
            View content = mAdapter.getView(position, layout == null ? null : layout.getContentView(), parent);
            // A new layout, and a new run of the menu creator, happens when nothing was recycled
            // or when the inner adapter returned a different view.
            if (layout == null || content != layout.getContentView()) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            } else if (layout.getPosition() != position) {
                layout.closeMenu();
            }
            // The wrapped adapter may have given the content it was handed back list-row params.
            if (!(content.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                content.setLayoutParams(new FrameLayout.LayoutParams(content.getLayoutParams()));
            }
            // Set on every bind, so clicks report the position this row now shows.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * The rest delegates unchanged, so view types match the inner adapter and recycled layouts
         * hold content of the matching type.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers sit on the inner adapter, so its change notices reach the list directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
