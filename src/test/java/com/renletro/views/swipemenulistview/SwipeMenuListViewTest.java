/*
 * Drives SwipeMenuListView with synthetic horizontal swipes over three rows. The creator gives
 * every row a single menu item 100 px wide. The tests check four things: a long enough left swipe
 * slides the row content to -100 px and reveals the menu, the menu button reports row and item
 * index, a short swipe snaps back, and touching another row closes an open menu. setUp lays the
 * list out at 480x800 so the rows exist as children before any swipe.
 */
package com.renletro.views.swipemenulistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {
    private SwipeMenuListView list;
    /**
     * Holds "position:index" of the last menu click, and stays empty until a click.
     */
    private String clicked = "";

    @Before
    public void setUp() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(activity);
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                // This width is the -100 px translation expected once a menu is open.
                item.setWidth(100);
                menu.addMenuItem(item);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked = position + ":" + index;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}), true);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private SwipeMenuLayout row(int index) {
        // The child index equals the row position here because all three rows fit and the list is
        // not scrolled.
        return (SwipeMenuLayout) list.getChildAt(index);
    }

    private void swipe(int index, float fromX, float toX) {
        // Touches land at the row's vertical centre so every event hits that row.
        float y = row(index).getTop() + row(index).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, a halfway move, a final move and up, 10 ms apart and sharing down time t, give the
        // list a gradual horizontal gesture.
        send(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        send(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        send(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        send(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private void send(MotionEvent event) {
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipeOpensMenuWhoseButtonReportsRowAndIndex() {
        // A 200 px leftward swipe on row 1 opens its menu fully.
        swipe(1, 400, 200);
        assertEquals(-100f, row(1).getContentView().getTranslationX(), 0.01f);
        ((android.view.ViewGroup) row(1).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("1:0", clicked);
        row(1).closeMenu();
        assertEquals(0f, row(1).getContentView().getTranslationX(), 0.01f);
    }

    @Test
    public void shortSwipeSnapsBackAndTouchingAnotherRowClosesOpenMenu() {
        // A 40 px swipe is too short, so the row snaps back to 0.
        swipe(0, 400, 360);
        assertEquals(0f, row(0).getContentView().getTranslationX(), 0.01f);
        swipe(0, 400, 200);
        assertEquals(-100f, row(0).getContentView().getTranslationX(), 0.01f);
        // A touch on row 2 with no horizontal movement closes the menu left open on row 0.
        swipe(2, 100, 100);
        assertEquals(0f, row(0).getContentView().getTranslationX(), 0.01f);
    }
}
