/*
 * Keeps mRowTypes parallel to the children, one view type per child index, and setupChildren uses
 * it to decide which existing row the adapter may reuse. setAdapter and every data change reported
 * to the registered observer both lead to setupChildren. setupChildren also reattaches the click
 * listeners so each one carries its current position.
 */
package com.renletro.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that does not scroll: every row of the adapter is a child of this vertical layout, so it
 * can sit inside a ScrollView. The rows are rebuilt whenever the adapter's data changes, reusing
 * the old row of the same position and view type.
 */
public class LinearListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, long id);
    }

    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Entry i is the adapter view type of child i; every add or remove of a child is matched here
     * so the two lists keep the same length.
     */
    private final List<Integer> mRowTypes = new ArrayList<Integer>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setupChildren();
        }

        @Override
        public void onInvalidated() {
            setupChildren();
        }
    };

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered first so that its later changes no longer rebuild
            // this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        removeAllViews();
        mRowTypes.clear();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        setupChildren();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            bindClick(getChildAt(i), i);
        }
    }

    private void setupChildren() {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Surplus rows are dropped from the end: going from 5 items to 3 removes children 4 and 3
        // and keeps 0 to 2 for reuse.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
            mRowTypes.remove(mRowTypes.size() - 1);
        }
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            // A row is offered for reuse only when its recorded type matches; the Integer is
            // unboxed, so the comparison is by value.
            View old = i < getChildCount() && mRowTypes.get(i) == type ? getChildAt(i) : null;
            View row = mAdapter.getView(i, old, this);
            // When the adapter returns the offered row, it is already in place; a new view
            // replaces the child at i, or is appended when i is past the current children.
            if (row != old) {
                if (i < getChildCount()) {
                    removeViewAt(i);
                    mRowTypes.remove(i);
                }
                addView(row, i);
                mRowTypes.add(i, type);
            }
            bindClick(row, i);
        }
    }

    private void bindClick(View row, final int position) {
        if (mOnItemClickListener == null) {
            return;
        }
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(LinearListView.this, v, position, mAdapter.getItemId(position));
            }
        });
    }
}
