/*
 * Base for the header and footer views. PullToRefreshBase calls these four methods as a pull
 * changes state, and each subclass redraws itself to match.
 */
package com.renletro.views.pulltorefresh;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The header or footer of a PullToRefreshBase; it shows which state the pull is in.
 */
public abstract class LoadingLayout extends FrameLayout {

    public LoadingLayout(Context context) {
        super(context);
    }

    /**
     * Pulled, but not yet far enough to refresh on release.
     */
    public abstract void pullToRefresh();

    /**
     * Pulled far enough: releasing refreshes.
     */
    public abstract void releaseToRefresh();

    public abstract void refreshing();

    /**
     * Called whenever the layout is hidden, so the next pull starts from its idle look.
     */
    public abstract void reset();
}
