/*
 * Each test drives the app inside Robolectric: it starts the app through Drive.start, moves from
 * screen to screen by clicking views, and polls StartDriver.idleUntil until an asynchronous result
 * (a location fix, a search, a planned route, a download) shows, failing once the bound passes.
 * Private state of a screen is read through Drive.field by field name. The permission tests open
 * GPSNaviActivity with one permission denied and then grant it in the shadow application.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.amap.api.services.route.DriveRouteResult;
import com.renletro.activity.BroadcastMapActivity;
import com.renletro.activity.CarRescueListActivity;
import com.renletro.activity.GPSNaviActivity;
import com.renletro.activity.HomeCarServiceActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.NearTrafficActivity;
import com.renletro.activity.SearchNaviActivity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.audios.TextSpeecher;
import com.renletro.dialogs.TrafficListDialog;
import com.renletro.manager.TestLocation;
import com.renletro.models.CarRescue;
import com.renletro.models.ChatRoom;
import com.renletro.offlinemap.OfflineMapActivity;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    @Test
    public void theCityPickerShowsTheCityOfMyPosition() throws Exception {
        MainActivity main = Drive.start();
        main.findViewById(R.id.lay_sel_city).performClick();
        AYSelectCity cities = Drive.next(main, AYSelectCity.class);
        TextView located = cities.findViewById(R.id.tv_city);
        // The located city is polled rather than read once because the fix arrives asynchronously;
        // after 8000 ms without it idleUntil returns false and the assertion fails.
        assertTrue(StartDriver.idleUntil(() -> "沈阳市".equals(located.getText().toString()), 8000));
        // Locate again: the app's location helper hears the next fix and resolves its city.
        cities.findViewById(R.id.rl_my_locate).performClick();
        // This is checked straight after the click, before any looper idling, so the label still
        // shows the in_locating text and has not yet been replaced by the resolved city.
        assertEquals(cities.getString(R.string.in_locating), located.getText().toString());
        assertTrue(StartDriver.idleUntil(() -> "沈阳市".equals(located.getText().toString()), 8000));
    }

    @Test
    public void theBroadcastMapShowsChatRoomsAroundMeAndTheTrafficNearby() throws Exception {
        MainActivity main = Drive.start();
        BroadcastMapActivity map = Robolectric.buildActivity(BroadcastMapActivity.class).setup().get();
        // The map is read once and then polled by size, so this only works while the screen keeps
        // adding rooms to this same map instance.
        Map<?, ?> rooms = (Map<?, ?>) Drive.field(map, "mMapMakerChatRooms");
        // Driving on: the map follows me and shows the chat rooms within 5 km.
        assertTrue(StartDriver.idleUntil(() -> Drive.field(map, "mCurLocation") != null, 5000));
        // A second position is fed only after the screen holds its first fix, so the nearby-room
        // lookup runs for this point.
        TestLocation.lastKnown(41.8000, 123.4300);
        assertTrue(StartDriver.idleUntil(() -> rooms.size() > 0, 8000));
        // The first room the map yields is checked; with several rooms this depends on the map's
        // iteration order.
        assertEquals("沈阳路况交流群", ((ChatRoom) rooms.values().iterator().next()).getChatRoomTitle());
        map.findViewById(R.id.lay_btn_broadcast).performClick();
        // The dialog opens asynchronously; ShadowDialog.getLatestDialog returns the dialog shown
        // most recently.
        assertTrue(StartDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TrafficListDialog, 5000));
        TrafficListDialog dialog = (TrafficListDialog) ShadowDialog.getLatestDialog();
        ViewGroup nearby = dialog.findViewById(R.id.lay_traffic_list);
        assertEquals("the three nearest", 3, nearby.getChildCount());
        assertEquals("青年大街南向北拥堵", ((TextView) nearby.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void searchAPlaceThenRouteAndNavigateToIt() throws Exception {
        Drive.start();
        NearTrafficActivity near = Robolectric.buildActivity(NearTrafficActivity.class).setup().get();
        near.findViewById(R.id.btn_navigation).performClick();
        SearchNaviActivity search = Drive.next(near, SearchNaviActivity.class);
        // Searches are issued only once the screen holds a location.
        assertTrue(StartDriver.idleUntil(() -> Drive.field(search, "mCurLocation") != null, 5000));
        ((EditText) search.findViewById(R.id.ev_search)).setText("月球基地");
        search.findViewById(R.id.btn_search).performClick();
        String none = search.getString(R.string.no_result);
        // A name with no match yields a toast carrying the no_result string; ShadowToast reads the
        // text of the latest toast.
        assertTrue("no such place", StartDriver.idleUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()), 8000));
        ((EditText) search.findViewById(R.id.ev_search)).setText("沈阳站");
        search.findViewById(R.id.btn_search).performClick();
        // The list's toString is compared, so this holds only for exactly one item whose text is
        // that station name.
        assertTrue(StartDriver.idleUntil(() -> "[沈阳站]".equals(String.valueOf(Drive.field(search, "mPoiItems"))), 8000));
        Marker place = ((java.util.List<Marker>) Drive.field(Drive.field(search, "mPoiOverlay"), "mMarkers")).get(0);
        // The marker listener is called directly in place of a tap on the map.
        search.onMarkerClick(place);
        View start = search.findViewById(R.id.sb_start_navi);
        assertTrue(StartDriver.idleUntil(() -> start.getVisibility() == View.VISIBLE, 8000));
        start.performClick();
        // getNextStartedActivity takes the intent the start button fired, carrying the chosen end
        // point.
        Intent go = shadowOf(search).getNextStartedActivity();
        assertEquals(41.7946, go.getDoubleExtra("param_endpos_lat", 0), 1e-6);

        // Turn by turn: from my position, the way left shown, and the voice on arrival.
        ActivityController<GPSNaviActivity> navi = Robolectric.buildActivity(GPSNaviActivity.class, go).setup();
        // The speech object is reached through the screen's ttsManager so the test can mark the
        // engine ready and later read what was spoken.
        TextSpeecher voice = (TextSpeecher) Drive.field(Drive.field(navi.get(), "ttsManager"), "mSpeecher");
        Drive.engineReady(voice);
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(navi.get()).startsWith("剩余3.4公里"), 5000));
        // Moving the fix onto the end point (the same coordinates as the intent) is what brings
        // the arrival text and the spoken line.
        TestLocation.lastKnown(41.7946, 123.395);
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(navi.get()).startsWith("到达目的地"), 5000));
        assertEquals("到达目的地，本次导航结束", Drive.spoken(voice));
        // Closes the navigation screen through its lifecycle in order, as the other navigation
        // tests do.
        navi.pause().stop().destroy();
    }

    @Test
    public void navigationStartsOnceLocationIsGrantedInThePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GPSNaviActivity> navi = navigationWithout(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest prompt = shadowOf(navi.get()).getLastRequestedPermission();
        assertTrue(Arrays.asList(prompt.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The shadow application is granted the permission before the result callback runs, so
        // checks the screen makes inside the callback find it granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // An all-zero array means every requested permission is reported as granted, since
        // PERMISSION_GRANTED is 0; for one requested permission this is {0}.
        int[] granted = new int[prompt.requestedPermissions.length];
        navi.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
        Drive.engineReady((TextSpeecher) Drive.field(Drive.field(navi.get(), "ttsManager"), "mSpeecher"));
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(navi.get()).startsWith("剩余"), 5000));
        navi.pause().stop().destroy();
    }

    @Test
    public void navigationAsksToReadStorageAndHasItOnceGranted() throws Exception {
        ActivityController<GPSNaviActivity> navi = navigationWithout(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage denied the check reports false; the permissions last requested on the
        // screen are then granted and the same check must report true.
        assertFalse(navi.get().verifyStoragePermissions(navi.get()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(navi.get()).getLastRequestedPermission().requestedPermissions);
        assertTrue(navi.get().verifyStoragePermissions(navi.get()));
        navi.pause().stop().destroy();
    }

    /** The navigation screen to a fixed place, opened from the started app without the permission. */
    private static ActivityController<GPSNaviActivity> navigationWithout(String permission) throws Exception {
        Drive.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is denied only after the app is started, so the navigation screen is the
        // one that finds it missing.
        shadowOf(app).denyPermissions(permission);
        return Robolectric.buildActivity(GPSNaviActivity.class, GPSNaviActivity.intentWithParams(app, 41.7946, 123.395)).setup();
    }

    @Test
    public void aRescueAddressOpensTheRouteToIt() throws Exception {
        MainActivity main = Drive.start();
        main.findViewById(R.id.lay_tab_service).performClick();
        // The wait for the service tab's fragment is bounded but not asserted; the click below
        // needs its view on screen.
        StartDriver.idleUntil(() -> main.fragment3.isVisible(), 2000);
        main.findViewById(R.id.fl_car_service).performClick();
        HomeCarServiceActivity services = Drive.next(main, HomeCarServiceActivity.class);
        services.findViewById(R.id.iv_car_rescue).performClick();
        CarRescueListActivity rescue = Drive.next(services, CarRescueListActivity.class);
        ListView rows = rescue.findViewById(R.id.loader_list);
        // Both the row count and the address view are polled, because rows load asynchronously and
        // an early row may not yet hold the address view.
        assertTrue(StartDriver.idleUntil(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_addr) != null, 8000));
        // The adapter's first item is kept so its coordinates can be compared with the navigation
        // intent's extras.
        CarRescue place = (CarRescue) rows.getAdapter().getItem(0);
        rows.getChildAt(0).findViewById(R.id.tv_addr).performClick();
        SearchNaviActivity route = Drive.next(rescue, SearchNaviActivity.class);
        // A fixed place: no search bar; the driving route from me is planned at the first fix.
        assertEquals(View.GONE, route.findViewById(R.id.ll_search_group).getVisibility());
        // The route is planned at the screen's first location fix, so the result field stays null
        // until then.
        assertTrue(StartDriver.idleUntil(() -> Drive.field(route, "driveRouteResult") != null, 8000));
        DriveRouteResult planned = (DriveRouteResult) Drive.field(route, "driveRouteResult");
        assertTrue(planned.getPaths().get(0).getDistance() > 0);
        route.findViewById(R.id.sb_start_navi).performClick();
        Intent go = shadowOf(route).getNextStartedActivity();
        // The end point passed to navigation must equal the rescue place's coordinates, to within
        // 1e-6 degrees.
        assertEquals(place.getLatitude(), go.getDoubleExtra("param_endpos_lat", 0), 1e-6);
        assertEquals(place.getLongitude(), go.getDoubleExtra("param_endpos_lon", 0), 1e-6);
    }

    @Test
    public void theMeTabDownloadsAnOfflineMap() throws Exception {
        MainActivity main = Drive.start();
        main.findViewById(R.id.lay_tab_personal).performClick();
        StartDriver.idleUntil(() -> main.fragment4.isVisible(), 2000);
        main.findViewById(R.id.laybtn_offline_map).performClick();
        OfflineMapActivity maps = Drive.next(main, OfflineMapActivity.class);
        ListView cities = maps.findViewById(R.id.lv_offline_cities);
        // A false condition makes this a plain 200 ms idle that lets the city list fill.
        StartDriver.idleUntil(() -> false, 200);
        // Cities already downloaded (state SUCCESS) are skipped; the loop needs at least one city
        // further down the list that is not yet downloaded.
        int city = 0;
        while (((OfflineMapCity) cities.getAdapter().getItem(city)).getState() == OfflineMapStatus.SUCCESS) {
            city++;
        }
        String name = ((OfflineMapCity) cities.getAdapter().getItem(city)).getCity();
        // (?s) lets the dots match across lines, so the city name must sit directly above a size
        // line such as "12.5 MB".
        assertTrue(StartDriver.screenText(maps).matches("(?s).*" + name + "\n[0-9.]+ MB\n.*"));
        // Clicks the list row at that position; the view argument is null and the row id is 0.
        cities.performItemClick(null, city, 0);
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(maps).contains(name + "\n" + maps.getString(R.string.offline_map_downloaded)), 5000));
    }

    @Test
    public void aNewSearchLeavesNoPlacePickedToNavigateTo() throws Exception {
        Drive.start();
        NearTrafficActivity near = Robolectric.buildActivity(NearTrafficActivity.class).setup().get();
        near.findViewById(R.id.btn_navigation).performClick();
        SearchNaviActivity search = Drive.next(near, SearchNaviActivity.class);
        assertTrue(StartDriver.idleUntil(() -> Drive.field(search, "mCurLocation") != null, 5000));
        ((EditText) search.findViewById(R.id.ev_search)).setText("沈阳站");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(StartDriver.idleUntil(() -> Drive.field(search, "mPoiOverlay") != null, 8000));
        // The first overlay is kept by reference so the later poll can tell when the repeated
        // search has replaced it.
        Object results = Drive.field(search, "mPoiOverlay");
        search.onMarkerClick(((java.util.List<Marker>) Drive.field(results, "mMarkers")).get(0));
        View start = search.findViewById(R.id.sb_start_navi);
        assertTrue(StartDriver.idleUntil(() -> start.getVisibility() == View.VISIBLE, 8000));

        // The same search again: new results on the map, none of them picked yet.
        search.findViewById(R.id.btn_search).performClick();
        // This is a reference comparison: it passes once the screen holds a new overlay object,
        // even one with the same places.
        assertTrue(StartDriver.idleUntil(() -> Drive.field(search, "mPoiOverlay") != results, 8000));
        // With fresh results shown and no marker picked, the start-navigation button is hidden
        // again.
        assertEquals(View.GONE, start.getVisibility());
    }
}
