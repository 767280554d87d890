package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import com.renletro.models.TrafficInfo;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NearMapTest {
    /** The marker of the traffic whose title starts so. */
    private static Marker marker(Map<?, ?> marks, String title) {
        for (Map.Entry<?, ?> e : marks.entrySet()) {
            if (((TrafficInfo) e.getValue()).getTitle().startsWith(title)) {
                return (Marker) e.getKey();
            }
        }
        return null;
    }

    @Test
    public void theNearMapShowsTrafficMarkersByTypeAndPlaysOne() throws Exception {
        Drive.start();
        NearTrafficActivity near = Robolectric.buildActivity(NearTrafficActivity.class).setup().get();
        Map<?, ?> marks = (Map<?, ?>) Drive.field(near, "mMapMakerTraffics");
        // Within 3 km, of the types shown at first (road works, accidents, real-time traffic).
        assertTrue(StartDriver.idleUntil(() -> marks.size() == 2, 8000));

        near.onMarkerClick(marker(marks, "青年大街南向北拥堵"));
        assertTrue(StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TrafficPlayDialog, 5000));
        Dialog played = ShadowDialog.getLatestDialog();
        assertEquals("青年大街南向北方向车多缓行，请绕行", ((TextView) played.findViewById(R.id.tv_content)).getText().toString());
        MultiAudiosPlayer player = (MultiAudiosPlayer) Drive.field(played, "mMultiAudiosPlayer");
        if (!player.isPlaying()) {
            played.findViewById(R.id.lay_btn_speech).performClick();
        }
        assertTrue(Drive.plays(player.mMediaPlayer, "http://www.media-host.example:9005/youtu/sounds/broadcast/t101.mp3"));
        played.findViewById(R.id.btn_ok).performClick();

        // The filter adds rider shares and speed cameras; a rider share opens its detail.
        near.findViewById(R.id.lay_btn_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.iv_rider_share).performClick();
        filter.findViewById(R.id.iv_electronic_speed).performClick();
        filter.findViewById(R.id.btn_ok).performClick();
        assertEquals(5, marks.size());
        near.onMarkerClick(marker(marks, "和平大街施工"));
        Intent detail = shadowOf(near).getNextStartedActivity();
        assertEquals(TrafficDetailActivity.class.getName(), detail.getComponent().getClassName());
    }
}
