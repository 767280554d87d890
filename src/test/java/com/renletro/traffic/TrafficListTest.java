/*
 * Robolectric test of the traffic broadcast list reached from the home screen's more button. It
 * checks that the list starts reading all items aloud from the top, that the voice button stops
 * it, and that a row click plays that row alone. It also checks that sharing sends the broadcast
 * page link of this list together with the traffic picture. main holds the started home screen so
 * the @After method can log out with it.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.renletro.activity.MainActivity;
import com.renletro.activity.TrafficListActivity;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficListTest {
    private MainActivity main;

    @After
    public void logOut() {
        Drive.logOut(main);
    }

    @Test
    public void theBroadcastListPlaysAllOrOneAndShares() throws Exception {
        main = Drive.startAsBuyer();
        main.findViewById(R.id.btn_more).performClick();
        TrafficListActivity list = Drive.next(main, TrafficListActivity.class);
        // The adapter is created only after the first load, so the condition checks for null
        // before reading getRealCount.
        assertTrue(StartDriver.idleUntil(() -> list.mTrafficListAdapter != null && list.mTrafficListAdapter.getRealCount() > 0, 10000));
        // It reads all aloud from the top; the voice button stops and restarts it; a row plays alone.
        TextView voice = list.findViewById(R.id.tv_voice_broadcast);
        // While the list reads everything, the button shows the stop label and row 0 is the one
        // playing.
        assertEquals(list.getString(R.string.stop_broadcast), voice.getText().toString());
        assertEquals(0, list.mTrafficListAdapter.getmCurrentPlayingChildIndex());
        list.findViewById(R.id.lay_btn_voice_broadcast).performClick();
        assertEquals(list.getString(R.string.voice_broadcast), voice.getText().toString());
        ListView rows = list.findViewById(R.id.loader_list);
        // Clicking row 1's lb_bg view moves the playing index to 1, checked on the next line.
        rows.getChildAt(1).findViewById(R.id.lb_bg).performClick();
        assertEquals(1, list.mTrafficListAdapter.getmCurrentPlayingChildIndex());

        // Share: the link to the broadcast page of this list, with the traffic picture.
        assertTrue(StartDriver.idleUntil(() -> new File(Environment.getExternalStorageDirectory(), "traffic_file.jpg").exists(), 5000));
        list.findViewById(R.id.right).performClick();
        // The started activity is a chooser, and the actual share intent is carried in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/share/lukuang_share.html?ModuleIdx=1&CityId=72&"));
        assertEquals("image/*", share.getType());
    }
}
