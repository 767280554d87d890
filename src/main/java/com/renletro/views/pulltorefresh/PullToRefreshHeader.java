/*
 * Builds in code a centred row: a spinner, then a column holding the state label and a
 * last-refresh line that starts hidden. Each LoadingLayout callback sets the spinner's visibility
 * and the label's string. reset reuses the pullToRefresh look, so an idle header already reads the
 * pull label. PullToRefreshBase measures this row to decide how far a pull must go.
 */
package com.renletro.views.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renletro.youtu.R;

/**
 * Header of a pull-to-refresh view: a spinner while refreshing, the state of the pull and the time
 * of the last refresh.
 */
public class PullToRefreshHeader extends LoadingLayout {

    private final ProgressBar mProgress;
    private final TextView mLabel;
    private final TextView mLastRefreshTime;

    public PullToRefreshHeader(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 3.0 the padding is 36 px and the spinner is 72 by 72 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context);
        row.addView(mProgress, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        mLabel = new TextView(context);
        mLastRefreshTime = new TextView(context);
        // Hidden until setLastRefreshTime is called, so until then the column shows one line.
        mLastRefreshTime.setVisibility(GONE);
        texts.addView(mLabel);
        texts.addView(mLastRefreshTime);
        row.addView(texts);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the first label and spinner state before the header is ever shown.
        reset();
    }

    /**
     * Once set, the line stays visible, because reset does not hide it again.
     */
    public void setLastRefreshTime(String time) {
        mLastRefreshTime.setText(time);
        mLastRefreshTime.setVisibility(VISIBLE);
    }

    @Override
    public void pullToRefresh() {
        // INVISIBLE rather than GONE keeps the spinner's space, so the label does not move when
        // the spinner appears.
        mProgress.setVisibility(INVISIBLE);
        mLabel.setText(R.string.ptr_pull_label);
    }

    @Override
    public void releaseToRefresh() {
        mProgress.setVisibility(INVISIBLE);
        mLabel.setText(R.string.ptr_release_label);
    }

    @Override
    public void refreshing() {
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(R.string.ptr_refreshing_label);
    }

    @Override
    public void reset() {
        // The idle look equals the pull look.
        pullToRefresh();
    }
}
