/*
 * Drives the traffic search flow end to end as a logged-in buyer. It opens the traffic tab and
 * waits for its list, then opens the search screen. Pressing search with an empty field must start
 * nothing, while a keyword opens a result list with exactly one match. It then rebuilds the search
 * screen from the same intent to check that the keyword returns as history and that clearing
 * removes it. The `main` field is shared with the @After method, so the session is logged out even
 * when an assertion fails.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.renletro.activity.MainActivity;
import com.renletro.activity.TrafficListActivity;
import com.renletro.activity.TrafficSearchActivity;
import com.renletro.adapters.BaseAutoLoadListAdapter;
import com.renletro.fragments.ShowTrafficFragment;
import com.renletro.models.TrafficGeneral;
import com.renletro.models.TrafficSearchItem;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficSearchTest {
    private MainActivity main;

    /**
     * Runs after every test, pass or fail, so the next test never starts inside this buyer's
     * session.
     */
    @After
    public void logOut() {
        Drive.logOut(main);
    }

    @Test
    public void searchFindsTrafficByKeywordAndKeepsTheKeywordsUntilCleared() throws Exception {
        main = Drive.startAsBuyer();
        main.findViewById(R.id.lay_tab_traffic).performClick();
        ShowTrafficFragment map = (ShowTrafficFragment) main.fragment2;
        // Search is only pressed once the traffic fragment has items, waiting at most 10 s.
        assertTrue(StartDriver.idleUntil(() -> map.mTrafficList.size() > 0, 10000));
        main.findViewById(R.id.btn_search).performClick();
        TrafficSearchActivity search = Drive.next(main, TrafficSearchActivity.class);

        search.findViewById(R.id.btnSearch).performClick();
        // A null next-started activity means the press with an empty field launched nothing.
        assertNull("no keyword, no search", shadowOf(search).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.txtSearch)).setText("中街");
        search.findViewById(R.id.btnSearch).performClick();
        TrafficListActivity found = Drive.next(search, TrafficListActivity.class);
        // The adapter is created asynchronously, so the wait checks it for null before reading its
        // count.
        assertTrue(StartDriver.idleUntil(() -> found.mTrafficListAdapter != null && found.mTrafficListAdapter.getRealCount() > 0, 10000));
        assertEquals(1, found.mTrafficListAdapter.getRealCount());
        assertEquals("中街双向畅通", ((TrafficGeneral) found.mTrafficListAdapter.getItem(0)).getTitle());

        // Back on the search screen later: the server kept the keyword; clearing empties the history.
        TrafficSearchActivity again = Robolectric.buildActivity(TrafficSearchActivity.class, search.getIntent()).setup().get();
        // The history adapter is fetched once, and the waits below poll that same object, so the
        // clear button must empty this adapter and not replace it.
        BaseAutoLoadListAdapter history = (BaseAutoLoadListAdapter) ((android.widget.ListView) again.findViewById(R.id.listView)).getAdapter();
        assertTrue(StartDriver.idleUntil(() -> history.getRealCount() > 0, 5000));
        assertEquals("中街", ((TrafficSearchItem) history.getItem(0)).getContent());
        again.findViewById(R.id.btnClearHistory).performClick();
        // Clearing is asynchronous too, so its effect is awaited rather than asserted at once.
        assertTrue(StartDriver.idleUntil(() -> history.getRealCount() == 0, 5000));
    }
}
