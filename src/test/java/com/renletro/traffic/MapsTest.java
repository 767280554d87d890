package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.BroadcastMapActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.dialogs.TrafficListDialog;
import com.renletro.models.ChatRoom;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void theCityPickerShowsTheCityOfMyPosition() throws Exception {
        MainActivity main = Drive.start();
        main.findViewById(R.id.lay_sel_city).performClick();
        AYSelectCity cities = Drive.next(main, AYSelectCity.class);
        TextView located = cities.findViewById(R.id.tv_city);
        assertTrue(StartDriver.idleUntil(() -> "沈阳市".equals(located.getText().toString()), 8000));
        // Locate again: the app's location helper hears the next fix and resolves its city.
        cities.findViewById(R.id.rl_my_locate).performClick();
        assertEquals(cities.getString(R.string.in_locating), located.getText().toString());
        assertTrue(StartDriver.idleUntil(() -> "沈阳市".equals(located.getText().toString()), 8000));
    }

    @Test
    public void theBroadcastMapShowsChatRoomsAroundMeAndTheTrafficNearby() throws Exception {
        MainActivity main = Drive.start();
        BroadcastMapActivity map = Robolectric.buildActivity(BroadcastMapActivity.class).setup().get();
        Map<?, ?> rooms = (Map<?, ?>) Drive.field(map, "mMapMakerChatRooms");
        // Driving on: the map follows me and shows the chat rooms within 5 km.
        assertTrue(StartDriver.idleUntil(() -> Drive.field(map, "mCurLocation") != null, 5000));
        Drive.at(41.8000, 123.4300);
        assertTrue(StartDriver.idleUntil(() -> rooms.size() > 0, 8000));
        assertEquals("沈阳路况交流群", ((ChatRoom) rooms.values().iterator().next()).getChatRoomTitle());
        map.findViewById(R.id.lay_btn_broadcast).performClick();
        assertTrue(StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TrafficListDialog, 5000));
        TrafficListDialog dialog = (TrafficListDialog) ShadowDialog.getLatestDialog();
        ViewGroup nearby = dialog.findViewById(R.id.lay_traffic_list);
        assertEquals("the three nearest", 3, nearby.getChildCount());
        assertEquals("青年大街南向北拥堵", ((TextView) nearby.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
