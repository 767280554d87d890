/*
 * Builds in code a centred row that holds a spinner and a loading-more label. Only refreshing
 * shows the spinner. Every other state hides it with INVISIBLE, which keeps its space so the label
 * does not move.
 */
package com.renletro.views.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renletro.youtu.R;

/**
 * Footer of a pull-to-refresh view: "loading more" with a spinner while the next page loads.
 */
public class PullToRefreshFooter extends LoadingLayout {

    public enum Style {
        /** Loads the next page when the end of the list comes into sight. */
        MORE
    }

    private final ProgressBar mProgress;

    public PullToRefreshFooter(Context context, Style style) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 10 dp in pixels: at density 2.0 the padding is 20 px and the spinner is 40 by 40 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context);
        row.addView(mProgress, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        // The label stays the same in every state; only the spinner changes.
        TextView label = new TextView(context);
        label.setPadding(padding, 0, 0, 0);
        label.setText(R.string.ptr_loading_more_label);
        row.addView(label);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void pullToRefresh() {
        mProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void releaseToRefresh() {
        mProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void refreshing() {
        mProgress.setVisibility(VISIBLE);
    }

    @Override
    public void reset() {
        // reset is called while the footer is being hidden, so it leaves the spinner stopped for
        // the next load.
        mProgress.setVisibility(INVISIBLE);
    }
}
