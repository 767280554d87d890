/*
 * Exercises PullToRefreshGridView in BOTH mode through its OnRefreshListener and records the flag
 * each refresh passes: true for the pull-from-top refresh and false for the footer load in these
 * tests. The tests cover setRefreshing called from code, a touch drag from the top, and the footer
 * load that starts at layout when the grid's end is in view. setUp builds a fresh view and
 * listener for every test, and `calls` is an instance field, so each test starts with an empty
 * list.
 */
package com.renletro.views.pulltorefresh;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshGridViewTest {
    private PullToRefreshGridView view;
    /**
     * Each entry is the headerOrFooter argument of one onRefresh call.
     */
    private final List<Boolean> calls = new ArrayList<Boolean>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshGridView(activity);
        view.setMode(IPullToRefresh.Mode.BOTH);
        view.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView, boolean headerOrFooter) {
                calls.add(headerOrFooter);
            }
        });
        activity.setContentView(view);
    }

    private void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private void touch(int action, float y) {
        // The down time is 0 and x is fixed at 200, since only y matters for a vertical pull.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 200, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void setRefreshingCallsListenerOnceUntilComplete() {
        view.setRefreshing();
        // A second setRefreshing while a refresh is running does not call the listener again.
        view.setRefreshing();
        assertEquals(1, calls.size());
        assertEquals(true, calls.get(0));
        // Completing the refresh lets the next setRefreshing call the listener again.
        view.onRefreshComplete();
        view.setRefreshing();
        assertEquals(2, calls.size());
    }

    @Test
    public void pullingFarEnoughRefreshesAndShortPullDoesNot() {
        layout();
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 40);
        // A 30 px drag is too short, so release starts no refresh.
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals(0, calls.size());
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 60);
        // The drag goes through 60 to 600, past the pull threshold, and the release starts the top
        // refresh (true).
        touch(MotionEvent.ACTION_MOVE, 600);
        touch(MotionEvent.ACTION_UP, 600);
        assertEquals(1, calls.size());
        assertEquals(true, calls.get(0));
    }

    @Test
    public void endInSightLoadsMoreOnlyWithFooterEnabled() {
        // With the footer disabled, the three items all fit on the first layout, yet nothing is
        // called.
        view.setFooterRefreshEnabled(false);
        view.getRefreshableView().setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        layout();
        assertEquals(0, calls.size());
        view.setFooterRefreshEnabled(true);
        // A new layout pass rechecks with the footer enabled; the end is in sight, so a footer
        // load (false) starts.
        view.getRefreshableView().requestLayout();
        layout();
        assertEquals(1, calls.size());
        assertEquals(false, calls.get(0));
        // A running load is not started again.
        view.getRefreshableView().requestLayout();
        layout();
        assertEquals(1, calls.size());
    }
}
