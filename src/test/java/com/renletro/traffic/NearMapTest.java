/*
 * Robolectric tests of the near-me traffic map, the highway traffic map and the road camera grids,
 * all driven through the shared Drive and StartDriver helpers. Each test starts the app with
 * Drive.start and builds the activity with setup(). It then reads the activity's private marker
 * map by reflection through Drive.field and waits with StartDriver.idleUntil until the
 * asynchronous loads fill it. Marker clicks are passed straight to onMarkerClick. Results are
 * checked through the latest dialog, the next started intent, the player's media source, or the
 * grid and list adapters.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.renletro.activity.AYDistrictCamera;
import com.renletro.activity.HighWayTrafficActivity;
import com.renletro.activity.NearTrafficActivity;
import com.renletro.activity.TrafficDetailActivity;
import com.renletro.adapters.BaseAutoLoadListAdapter;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.dialogs.TrafficPlayDialog;
import com.renletro.enums.EMyNearHighwayType;
import com.renletro.manager.TestLocation;
import com.renletro.models.TrafficInfo;
import com.renletro.models.VideoListItem;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NearMapTest {
    /** The marker of the traffic whose title starts so. */
    private static Marker marker(Map<?, ?> marks, String title) {
        // Entries are scanned in the map's own iteration order, and the first whose TrafficInfo
        // title has the given prefix wins, so two titles sharing a prefix make the result depend
        // on that order. Keys are cast to Marker and values to TrafficInfo, so a map holding other
        // types throws ClassCastException here.
        for (Map.Entry<?, ?> e : marks.entrySet()) {
            if (((TrafficInfo) e.getValue()).getTitle().startsWith(title)) {
                return (Marker) e.getKey();
            }
        }
        // With no match the helper gives null, and the caller passes that on to onMarkerClick
        // unchecked.
        return null;
    }

    @Test
    public void theNearMapShowsTrafficMarkersByTypeAndPlaysOne() throws Exception {
        Drive.start();
        // setup() takes the activity through create, start, resume and visible, so its first
        // traffic request is already under way when the marker field is read.
        NearTrafficActivity near = Robolectric.buildActivity(NearTrafficActivity.class).setup().get();
        // The map object is read once and kept, and the lambdas below poll this same live object
        // as the activity fills it.
        Map<?, ?> marks = (Map<?, ?>) Drive.field(near, "mMapMakerTraffics");
        // Within 3 km, of the types shown at first (road works, accidents, real-time traffic).
        assertTrue(StartDriver.idleUntil(() -> marks.size() == 2, 8000));

        near.onMarkerClick(marker(marks, "青年大街南向北拥堵"));
        // The play dialog appears asynchronously, so the test waits for the latest dialog to be a
        // TrafficPlayDialog instead of reading it at once.
        assertTrue(StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TrafficPlayDialog, 5000));
        Dialog played = ShadowDialog.getLatestDialog();
        assertEquals("青年大街南向北方向车多缓行，请绕行", ((TextView) played.findViewById(R.id.tv_content)).getText().toString());
        MultiAudiosPlayer player = (MultiAudiosPlayer) Drive.field(played, "mMultiAudiosPlayer");
        // The dialog may already be playing when it opens, so the speech button is pressed only
        // when it is not; the source check below then holds either way.
        if (!player.isPlaying()) {
            played.findViewById(R.id.lay_btn_speech).performClick();
        }
        // Drive.plays compares the player's MediaPlayer with the expected broadcast sound for this
        // traffic item.
        assertTrue(Drive.plays(player.mMediaPlayer, "http://www.media-host.example:9005/youtu/sounds/broadcast/t101.mp3"));
        // The play dialog is closed first, so the filter dialog opened next is the one
        // ShadowDialog reports as latest.
        played.findViewById(R.id.btn_ok).performClick();

        // The filter adds rider shares and speed cameras; a rider share opens its detail.
        near.findViewById(R.id.lay_btn_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.iv_rider_share).performClick();
        filter.findViewById(R.id.iv_electronic_speed).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        // Worked count: the two markers shown at first plus three markers of the newly enabled
        // rider share and speed camera types make 5.
        assertEquals(5, marks.size());
        // Clicking a rider share marker starts TrafficDetailActivity instead of a play dialog, so
        // the result is read from the next started intent.
        near.onMarkerClick(marker(marks, "和平大街施工"));
        Intent detail = shadowOf(near).getNextStartedActivity();
        assertEquals(TrafficDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theHighwayMapShowsHighwayTrafficWithBroadcastsInItsDrawer() throws Exception {
        Drive.start();
        // The last known location is set before the highway activity is built, so its first
        // request already uses this position.
        TestLocation.lastKnown(41.7012, 123.401);
        HighWayTrafficActivity high = Robolectric.buildActivity(HighWayTrafficActivity.class).setup().get();
        Map<?, ?> marks = (Map<?, ?>) Drive.field(high, "mMapMakerTraffics");
        assertTrue(StartDriver.idleUntil(() -> marks.size() > 0, 8000));
        // Only the first value is read here; the size check on the next line confirms that it is
        // the only one.
        assertEquals("沈大高速车流量大", ((TrafficInfo) marks.values().iterator().next()).getTitle());
        assertEquals(1, marks.size());
        // The drawer's broadcast tab lists the highway traffic.
        ViewPager tabs = high.findViewById(R.id.viewpager);
        // Tabs are addressed by enum ordinal, so the order of EMyNearHighwayType must match the
        // pager's page order.
        tabs.setCurrentItem(EMyNearHighwayType.BROADCAST.ordinal());
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(high).contains("沈大高速车流量大"), 5000));

        // Through every tab and back, faster than the camera page loads: the page the pager lets go
        // gets no late answer and starts no load; the page shown at the end loads.
        for (EMyNearHighwayType tab : new EMyNearHighwayType[] {EMyNearHighwayType.ELECTRONIC, EMyNearHighwayType.BROADCAST,
                EMyNearHighwayType.ELECTRONIC, EMyNearHighwayType.BROADCAST, EMyNearHighwayType.IMAGE_COLLECTION}) {
            // Each setCurrentItem runs right after the previous one with no idling in between, so
            // the loads started for the electronic pages are still outstanding when the pager
            // releases them.
            tabs.setCurrentItem(tab.ordinal());
        }
        GridView cams = high.findViewById(R.id.loader_grid);
        // This passes only once the page shown last, IMAGE_COLLECTION, has finished its load and
        // its adapter holds items.
        assertTrue(StartDriver.idleUntil(() -> cams.getAdapter().getCount() > 0, 8000));
    }

    @Test
    public void roadCamerasNearMeAndByDistrict() throws Exception {
        Drive.start();
        NearTrafficActivity near = Robolectric.buildActivity(NearTrafficActivity.class).setup().get();
        // The grid is inflated after the activity is set up, so the condition checks for a null
        // view before reading the adapter count.
        assertTrue(StartDriver.idleUntil(() -> near.findViewById(R.id.loader_grid) != null
                && ((GridView) near.findViewById(R.id.loader_grid)).getAdapter().getCount() > 0, 8000));
        GridView cams = near.findViewById(R.id.loader_grid);
        assertEquals("nearest first", "青年大街实时路况", ((VideoListItem) cams.getAdapter().getItem(0)).getTitle());
        // A live camera needs the camera server's session (kept by the background service): until then, a wait.
        cams.performItemClick(null, 0, 0);
        assertEquals(near.getString(R.string.yt_common_wait), ShadowToast.getTextOfLatestToast());

        near.findViewById(R.id.ll_road_video_more).performClick();
        // The activity Drive.next returns is used as the district camera screen that the more
        // button started.
        AYDistrictCamera district = Drive.next(near, AYDistrictCamera.class);
        ListView groups = district.findViewById(R.id.loader_list);
        // The wait ends when the auto-load adapter's getRealCount reports exactly three district
        // groups.
        assertTrue(StartDriver.idleUntil(() -> groups.getAdapter() != null && ((BaseAutoLoadListAdapter) groups.getAdapter()).getRealCount() == 3, 5000));
        // screenText joins the screen's texts with newlines, so this checks that a district name
        // is directly followed by its first crossing.
        assertTrue(StartDriver.screenText(district).contains("皇姑区\n北陵大街路口\n"));
    }
}
