/*
 * Lays out a header, a wrapper holding the refreshable view, and a footer in a vertical
 * LinearLayout, and runs a small state machine in mState. onInterceptTouchEvent takes a downward
 * drag only when the subclass reports that its top is showing. onTouchEvent then grows the header
 * with the finger and switches between the pull and release states, and a release past the header
 * content's height calls startRefresh. Subclasses call onEndReached to load more at the footer.
 * Touch, footer and public calls all share mState, and only onRefreshComplete returns it to RESET.
 */
package com.renletro.views.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stacks a header, the refreshable view T and a footer. Pulling T down while it shows its top
 * opens the header; releasing it further than the header's height refreshes. When the footer is
 * enabled, a subclass starts loading more once T's end is in sight. Each refresh or load calls
 * the OnRefreshListener once, and stays running until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    /**
     * The only orientation passed to a LoadingLayoutCreator.
     */
    public enum Orientation {
        VERTICAL
    }

    /**
     * Makes the header (headerOrFooter true) and the footer.
     */
    public interface LoadingLayoutCreator {
        LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation);
    }

    /**
     * The loading layouts picked by getLoadingLayoutProxy.
     */
    public static class LoadingLayoutProxy {
        /**
         * getLayouts hands back this list itself, so a caller's changes to it show in the proxy.
         */
        private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

        public List<LoadingLayout> getLayouts() {
            return mLayouts;
        }
    }

    /**
     * The header grows by half the finger's travel, so a 200 px drag gives a 100 px header.
     */
    private static final float FRICTION = 2.0f;

    /**
     * PULL_TO_REFRESH and RELEASE_TO_REFRESH occur only during a drag, and both REFRESHING and
     * LOADING_MORE count as running for isRefreshing.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, LOADING_MORE
    }

    private final T mRefreshableView;
    protected final FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeader;
    private LoadingLayout mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private boolean mFooterRefreshEnabled = true;
    private OnRefreshListener<T> mOnRefreshListener;
    /**
     * Minimum downward travel, in pixels, before a drag is taken away from the child.
     */
    private final int mTouchSlop;
    /**
     * Taken from the down event in onInterceptTouchEvent, and every later drag distance is
     * measured from it.
     */
    private float mInitialY;
    private float mInitialX;
    /**
     * Set when the intercept decides a gesture is a pull; until then onTouchEvent returns false
     * for every event.
     */
    private boolean mIsBeingDragged;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This subclass hook runs inside the super constructor, before the subclass's own field
        // initialisers, so it may rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // The child is built from this view's own attrs and so may carry its android:id; clearing
        // it leaves that id on this view alone.
        mRefreshableView.setId(NO_ID);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 gives the wrapper whatever height the header and footer
        // leave over.
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        // The default creator makes a PullToRefreshHeader for the header and a MORE-style
        // PullToRefreshFooter for the footer.
        setLoadingLayoutCreator(new LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation) {
                return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
            }
        });
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when T shows its very top, so a pull down may start.
     */
    protected abstract boolean isReadyForPullStart();

    @Override
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        // mHeader is null only on the first call, from the constructor; later calls take out both
        // old layouts before adding the new ones.
        if (mHeader != null) {
            removeView(mHeader);
            removeView(mFooter);
        }
        mHeader = creator.create(getContext(), true, Orientation.VERTICAL);
        mFooter = creator.create(getContext(), false, Orientation.VERTICAL);
        // Index 0 puts the header above the wrapper, and the footer is appended below it.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // New layouts start hidden and in their reset look.
        resetLayouts();
    }

    /**
     * Builds a new proxy on every call from the header and footer current at that moment, so
     * layouts made by a later setLoadingLayoutCreator are not in it.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.mLayouts.add(mHeader);
        }
        if (includeEnd) {
            proxy.mLayouts.add(mFooter);
        }
        return proxy;
    }

    @Override
    public void setMode(Mode mode) {
        // The mode is read on each touch and on each end-reached check, so a change applies from
        // the next event.
        mMode = mode;
    }

    /**
     * Turns loading more at the footer on or off, for instance off after the last page.
     */
    public void setFooterRefreshEnabled(boolean enabled) {
        mFooterRefreshEnabled = enabled;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Header refresh and footer loading both count, so neither can start while the other is
     * running.
     */
    private boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.LOADING_MORE;
    }

    @Override
    public void setRefreshing() {
        // A call during a refresh or load is ignored, so the listener is not called a second time.
        if (!isRefreshing()) {
            startRefresh(true);
        }
    }

    @Override
    public void onRefreshComplete() {
        // Also ends an unfinished drag: any state returns to RESET and both layouts are hidden.
        mState = State.RESET;
        resetLayouts();
    }

    /**
     * Called by a subclass when T's end has come into sight.
     */
    protected void onEndReached() {
        // The scroll callback may report the end many times; the running check lets only the first
        // report reach the listener until onRefreshComplete.
        if (mFooterRefreshEnabled && mMode.allowsEnd() && !isRefreshing()) {
            startRefresh(false);
        }
    }

    private void startRefresh(boolean headerOrFooter) {
        LoadingLayout layout = headerOrFooter ? mHeader : mFooter;
        mState = headerOrFooter ? State.REFRESHING : State.LOADING_MORE;
        // WRAP_CONTENT replaces the height set by dragging, so the header settles at its natural
        // size.
        layout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        layout.setVisibility(VISIBLE);
        layout.refreshing();
        requestLayout();
        // mState is already set before the listener runs, so a listener that calls
        // onRefreshComplete at once leaves the view in RESET.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this, headerOrFooter);
        }
    }

    private void resetLayouts() {
        mHeader.reset();
        mHeader.setVisibility(GONE);
        mFooter.reset();
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While header pulls are off or a refresh is running, no pull can start and the child
        // receives every event.
        if (!mMode.allowsStart() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start point and clears any drag left over from an earlier gesture.
                mInitialX = event.getX();
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                // A pull needs downward travel past the slop, more travel down than sideways, and
                // the child at its top. With a slop of 16, dy 20 and dx 5 start a pull, but dy 20
                // and dx 30 do not.
                if (dy > mTouchSlop && dy > Math.abs(event.getX() - mInitialX) && isReadyForPullStart()) {
                    mIsBeingDragged = true;
                }
                break;
            // UP, CANCEL and other pointer actions end the interception.
            default:
                mIsBeingDragged = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it for the
        // child.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only gestures taken by onInterceptTouchEvent are handled here.
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // If the finger moves back above its start, the distance clamps to 0 and the
                // header collapses.
                int distance = (int) Math.max(0, (event.getY() - mInitialY) / FRICTION);
                mHeader.setVisibility(VISIBLE);
                mHeader.getLayoutParams().height = distance;
                mHeader.requestLayout();
                // With 120 px of header content, a 260 px drag gives a distance of 130 and so
                // RELEASE_TO_REFRESH, while a 200 px drag gives 100 and stays PULL_TO_REFRESH.
                State state = distance > getHeaderContentHeight() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                // The header callbacks fire only when the state changes, not on every move.
                if (state != mState) {
                    mState = state;
                    if (state == State.RELEASE_TO_REFRESH) {
                        mHeader.releaseToRefresh();
                    } else {
                        mHeader.pullToRefresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // CANCEL never refreshes, even when the header was past the threshold.
                if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(true);
                } else {
                    // A short release or a cancel hides the header and returns to RESET.
                    onRefreshComplete();
                }
                return true;
        }
        // Any other action during a drag is consumed as well.
        return true;
    }

    private int getHeaderContentHeight() {
        // Measures the header's first child rather than the header, because the header's own
        // height is being set by the drag.
        View content = mHeader.getChildAt(0);
        if (content == null) {
            return 0;
        }
        // An exact width, at least 1 px even before the first layout, and an unbounded height give
        // the content's natural height.
        content.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }
}
