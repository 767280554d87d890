/*
 * Robolectric tests of the traffic map, shown both in the home screen's traffic tab and full
 * screen in ShowTrafficMapActivity. Both tests wait for two lists to fill: traffic around the user
 * in mTrafficList with aroundMarkers, and the rest of the city in mAllTrafficList with allMarkers.
 * They then check that the first item around is played with its info window open. The tab test
 * also checks the buyer's play count on the device and on the server, the position and search
 * buttons, and the no-traffic sound far from every report.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.renletro.activity.MainActivity;
import com.renletro.activity.ShowTrafficMapActivity;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.activity.TrafficSearchActivity;
import com.renletro.fragments.ShowTrafficFragment;
import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.models.TrafficGeneral;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrafficMapTest {
    private MainActivity main;

    @After
    public void logOut() {
        Drive.logOut(main);
    }

    @Test
    public void theTrafficTabShowsAndPlaysTheTrafficAroundMeAndInTheCity() throws Exception {
        main = Drive.startAsBuyer();
        // The play count is read before the tab opens, so the single automatic play can be checked
        // below as plays + 1.
        int plays = UserManager.getInstance().getCurPlayCntNotBuy();
        main.findViewById(R.id.lay_tab_traffic).performClick();
        // A null next activity means that opening the tab started no other screen for this
        // account.
        assertNull("a buyer gets no chooser", shadowOf(main).getNextStartedActivity());
        // fragment2 is cast to ShowTrafficFragment, the fragment the traffic tab shows.
        ShowTrafficFragment map = (ShowTrafficFragment) main.fragment2;
        assertTrue(StartDriver.idleUntil(() -> map.mTrafficList.size() > 0 && map.mAllTrafficList.size() > 0, 10000));

        // Around me: the Qingnian street jam first, played aloud and counted; the rest of the city on its own markers.
        TrafficGeneral first = map.mTrafficList.get(0);
        assertEquals("青年大街南向北拥堵", first.getTitle());
        // Each list has exactly one marker per item, in the matching marker list.
        assertEquals(map.mTrafficList.size(), map.aroundMarkers.size());
        assertEquals(map.mAllTrafficList.size(), map.allMarkers.size());
        assertTrue(Drive.plays(main.mSingleAudioPlayer.mMediaPlayer, first.getUrlAudio()));
        assertTrue(map.aroundMarkers.get(0).isInfoWindowShown());
        assertEquals(plays + 1, UserManager.getInstance().getCurPlayCntNotBuy());
        // The server keeps the count of the account's plays.
        String phone = UserManager.getInstance().getAccountId();
        // The server's count for this account is polled until it also reaches plays + 1.
        assertTrue(StartDriver.idleUntil(() -> Drive.playCount(phone) == plays + 1, 8000));
        for (TrafficGeneral t : map.mAllTrafficList) {
            // Items are matched by exact latitude with ==, so no city item may share a latitude
            // with any item around the user.
            assertTrue(t.getTitle(), map.mTrafficList.stream().noneMatch(a -> a.getLatitude() == t.getLatitude()));
        }
        // Voice reports only (the speed camera 500 m off is none), all within the 2 km that the next position upload keeps.
        List<TrafficGeneral> around = new ArrayList<>(map.mTrafficList);
        map.requestUploadPosition();
        // List.equals requires the same items in the same order after the upload.
        assertEquals(around, map.mTrafficList);
        assertEquals(around.size(), map.aroundMarkers.size());
        assertTrue(around.stream().allMatch(TrafficGeneral::hasAudio));

        // My position centres the map on me; search opens the traffic search.
        MapView view = main.findViewById(R.id.map);
        // The camera is first moved off the user's position, so the effect of the position button
        // can be seen.
        view.getMap().moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(new LatLng(41.7, 123.3)));
        main.findViewById(R.id.btn_myPos).performClick();
        // After the button press, the camera target's latitude must equal Drive.LAT within 1e-6.
        assertEquals(Drive.LAT, view.getMap().getCameraPosition().target.latitude, 1e-6);
        main.findViewById(R.id.btn_search).performClick();
        Drive.next(main, TrafficSearchActivity.class);

        // Far from every report (still in the city), the tab opened again: nothing around, and play says so.
        TestLocation.lastKnown(41.86, 123.38);
        // Waits until UserManager reports exactly the new latitude, so the reopened tab loads with
        // the far position.
        assertTrue(StartDriver.idleUntil(() -> UserManager.getInstance().getCurPos().getLatitude() == 41.86, 8000));
        // Switching to the navi tab and back opens the traffic tab again with the new position.
        main.findViewById(R.id.lay_tab_navi).performClick();
        main.findViewById(R.id.lay_tab_traffic).performClick();
        String none = "http://www.traffic-service.example:9005/youtu//APP/no_traffic.mp3";
        assertTrue(StartDriver.idleUntil(() -> Drive.plays(main.mSingleAudioPlayer.mMediaPlayer, none), 10000));
        // Two presses: the first pauses the sound and the second plays it again, so the same
        // no-traffic sound is expected to be playing afterwards.
        main.findViewById(R.id.btn_play).performClick();
        main.findViewById(R.id.btn_play).performClick();
        assertTrue(main.mSingleAudioPlayer.isPlaying() && Drive.plays(main.mSingleAudioPlayer.mMediaPlayer, none));
    }

    @Test
    public void theHomeTrafficButtonOpensTheSameMapFullScreenAndPlaysAllOrPauses() throws Exception {
        main = Drive.startAsBuyer();
        main.findViewById(R.id.btn_lukuang).performClick();
        ShowTrafficMapActivity map = Drive.next(main, ShowTrafficMapActivity.class);
        assertTrue(StartDriver.idleUntil(() -> map.mTrafficList.size() > 0 && map.mAllTrafficList.size() > 0, 10000));
        // The same SingleAudioPlayer is fetched from UserManager for this activity, so its state
        // reflects the map's playback.
        SingleAudioPlayer player = UserManager.getInstance().getSingleMediaPlayer(map);
        assertTrue(player.isPlaying());
        assertTrue(Drive.plays(player.mMediaPlayer, map.mTrafficList.get(0).getUrlAudio()));

        map.findViewById(R.id.btn_play).performClick();
        // A press on the play button while playing pauses the player.
        assertFalse("the play button pauses", player.isPlaying());
        map.findViewById(R.id.btn_play).performClick();
        // The second press plays all the traffic around the user again from the first item, whose
        // info window shows again.
        assertTrue("and plays all around me again from the first", player.isPlaying() && map.aroundMarkers.get(0).isInfoWindowShown());
    }
}
