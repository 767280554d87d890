/*
 * Checks paging through SongListAdapter against the local backend by laying out real list views
 * and letting the main looper run. step() measures and lays out at a fixed 480 by 800 so the list
 * builds its rows, which is what asks the adapter for the next page. It then drains the looper and
 * sleeps so the background request can finish. settle() repeats step until the loading row is gone
 * and some items are in. Each test builds its own activity and adapter with one song per page.
 */
package com.renletro.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renletro.views.LinearListView;

import backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paging of BaseRepeatListAdapter/BaseAutoLoadListAdapter through SongListAdapter and the backend
 * stand-in, which holds two songs in list 1: with pages of one song the loading row loads page
 * after page until a short page, and refresh() replaces the list instead of appending to it. In a
 * LinearListView, where every row is built at once, only the first page loads by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SongListAdapterPagingTest {

    private static void step(View list) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Runs the callbacks the layout queued, including delivery of a page that has arrived.
        shadowOf(Looper.getMainLooper()).idle();
        // Real time for the request's thread, which the looper idle alone does not give.
        Thread.sleep(20);
    }

    private void settle(ListView list, SongListAdapter adapter) throws InterruptedException {
        // The counts differ while the loading row is shown, and a real count of 0 means no page
        // has arrived yet; the loop gives up after 200 steps.
        for (int i = 0; i < 200 && (adapter.getCount() != adapter.getRealCount() || adapter.getRealCount() == 0); i++) {
            step(list);
        }
    }

    @Test
    public void loadingRowPagesToTheEndAndRefreshReplaces() throws Exception {
        Backend.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        SongListAdapter adapter = new SongListAdapter(activity, true, 1, null);
        adapter.setPageListCount(1);
        // Before any load the only row is the loading row.
        assertEquals(1, adapter.getCount());
        list.setAdapter(adapter);

        settle(list, adapter);
        // Two songs at one per page: pages one and two are full, and the short third page ends
        // loading.
        assertEquals(2, adapter.getRealCount());
        assertEquals(2, adapter.getCount());
        assertNotEquals(adapter.getItem(0).getId(), adapter.getItem(1).getId());

        adapter.refresh();
        // Right after refresh(): the two old songs plus the loading row, until the new first page
        // replaces them.
        assertEquals(3, adapter.getCount());
        settle(list, adapter);
        // Still two, not four, so the reloaded pages replaced the old ones instead of being
        // appended.
        assertEquals(2, adapter.getRealCount());
        assertEquals(2, adapter.getCount());
        assertNotEquals(adapter.getItem(0).getId(), adapter.getItem(1).getId());
    }

    @Test
    public void laidOutWholeItLoadsOnlyTheFirstPageByItself() throws Exception {
        Backend.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearListView list = new LinearListView(activity);
        activity.setContentView(list);
        SongListAdapter adapter = new SongListAdapter(activity, true, 1, null);
        adapter.setPageListCount(1);
        list.setAdapter(adapter);
        // Stops as soon as the first page is in, since this view builds every row in one layout
        // pass.
        for (int i = 0; i < 200 && adapter.getRealCount() == 0; i++) {
            step(list);
        }
        // Rows change later (a play mark, say): that alone loads nothing more.
        adapter.notifyDataSetChanged();
        // Twenty more steps give a second page every chance to load.
        for (int i = 0; i < 20; i++) {
            step(list);
        }
        assertEquals(1, adapter.getRealCount());
        // The one song and the loading row.
        assertEquals(2, list.getChildCount());
    }
}
