/*
 * Declares the contract for a pull-to-refresh wrapper. A caller gets the wrapped view, uses Mode
 * to choose which ends may refresh, and registers one listener. It then drives each cycle with
 * setRefreshing and onRefreshComplete.
 */
package com.renletro.views.pulltorefresh;

import android.view.View;

/**
 * A view wrapping a scrolling view T that refreshes when pulled down at its top (header) and loads
 * more when its end comes into sight (footer).
 */
public interface IPullToRefresh<T extends View> {

    /**
     * Which ends may refresh.
     */
    enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * True for PULL_FROM_START and BOTH, the modes that let the header be pulled.
         */
        boolean allowsStart() {
            return this != PULL_FROM_END;
        }

        /**
         * True for PULL_FROM_END and BOTH, the modes that let the footer load more.
         */
        boolean allowsEnd() {
            return this != PULL_FROM_START;
        }
    }

    /**
     * headerOrFooter is true for a refresh from the header, false for loading more at the footer.
     */
    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
    }

    T getRefreshableView();

    void setMode(Mode mode);

    void setOnRefreshListener(OnRefreshListener<T> listener);

    /**
     * Shows the header refreshing and calls the listener as if it had been pulled.
     */
    void setRefreshing();

    /**
     * Ends the running refresh or load-more and hides the header and footer.
     */
    void onRefreshComplete();
}
