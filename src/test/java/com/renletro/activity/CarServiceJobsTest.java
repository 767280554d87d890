/*
 * Drives the car-life hub end to end under Robolectric. Each test fixes the location, reaches one
 * service screen, either by tapping its hub tile or by starting it directly by intent, and waits
 * for the backend's entries to fill its list. It then checks the intents that a row starts: calls,
 * route planning, navigation or web pages. The Screens helpers do the tapping, opening, row lookup
 * and reading of the next started intent, and Backend serves the data whose counts, names and
 * coordinates are asserted. The stored purchase period is cleared both before and after every
 * test, so the insurance tile always starts from "nothing bought".
 */
package com.renletro.activity;

import static com.renletro.activity.Screens.list;
import static com.renletro.activity.Screens.next;
import static com.renletro.activity.Screens.open;
import static com.renletro.activity.Screens.row;
import static com.renletro.activity.Screens.tap;
import static com.renletro.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Jobs C1-C8: the car-life hub and the car services behind its tiles. */
@RunWith(RobolectricTestRunner.class)
public class CarServiceJobsTest {
    @Before
    public void newUserInShenyang() {
        // The location is set before the app is started, so the list screens see this fix from
        // their first request; the counts, orders and distances asserted below are the ones
        // expected for it.
        TestLocation.at(41.80, 123.43);
        // Clearing here as well as in undo means a purchase left by any earlier test in the same
        // process cannot open the insurance tile for a new user.
        forgetPurchases();
    }

    /** The app's database is kept for the process: a purchase read into it is dropped. */
    static void forgetPurchases() {
        new AppInitInfoDb(RuntimeEnvironment.getApplication()).updateBuyThirdPartyPeroid(0);
    }

    /**
     * Set only by carHub and read by undo, so that logout runs through the same main activity; it
     * stays null in tests that open a screen directly by intent.
     */
    private MainActivity main;

    @After
    public void undo() {
        forgetPurchases();
        // Logout is asked only when a test both went through carHub and actually logged in, which
        // among these tests is the insurance purchase one.
        if (main != null && UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    /** Start, service tab, "car service". */
    private Activity carHub() throws Exception {
        main = StartDriver.start();
        // tap clicks the tile and hands back the activity the click started; the class check fails
        // at once if the tile leads elsewhere.
        Activity hub = tap(Screens.serviceTab(main).findViewById(R.id.fl_car_service));
        assertEquals(HomeCarServiceActivity.class, hub.getClass());
        return hub;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertCall(String phone) {
        // next() takes the most recent started intent, so this must be called right after the
        // click being checked, and the number must travel as tel: data, e.g. "tel:95511".
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + phone, call.getDataString());
    }

    private static void assertNavigation(Class<?> screen, double lat, double lon) {
        Intent navi = next();
        assertEquals(screen.getName(), navi.getComponent().getClassName());
        // The extras default to 0, so a missing coordinate fails the 1e-6 degree tolerance rather
        // than passing unnoticed.
        assertEquals(lat, navi.getDoubleExtra("param_endpos_lat", 0), 1e-6);
        assertEquals(lon, navi.getDoubleExtra("param_endpos_lon", 0), 1e-6);
    }

    @Test
    public void hubShowsItsBannerAndEachTileOpensItsScreenInsuranceOnlyAfterAPurchase() throws Exception {
        Activity hub = carHub();
        ViewPager banner = (ViewPager) hub.findViewById(R.id.logoflow);
        // The banner's adapter is only set once its data arrives, so the count can't be read
        // before waitFor reports it is there.
        assertTrue(waitFor(() -> banner.getAdapter() != null));
        assertEquals(2, banner.getAdapter().getCount());

        // tiles and screens are parallel arrays: tile i must start screen i, so adding a tile
        // means adding its screen at the same index.
        int[] tiles = {R.id.iv_4s_station, R.id.iv_car_rescue, R.id.iv_query_violation, R.id.iv_gas_station, R.id.iv_park};
        Class<?>[] screens = {Station4sListActivity.class, CarRescueListActivity.class, QueryViolationActivity.class,
                GasStationListActivity.class, ParkListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            hub.findViewById(tiles[i]).performClick();
            // Each click's intent is taken right away, so every iteration checks only the screen
            // its own tile started.
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }

        // a new user has bought nothing: the insurance tile asks to buy, and OK leads to the chooser
        hub.findViewById(R.id.iv_car_insure).performClick();
        // Without a purchase the tile starts nothing; the buy dialog is its only effect.
        assertNull(next());
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the work posted by the OK button finish before the
        // chooser's intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SelectModeActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void dealersOfThePickedBrandAndNavigationToOne() throws Exception {
        Station4sListActivity dealers = tap(carHub().findViewById(R.id.iv_4s_station));
        // The unfiltered list must show both entries before the filter is changed; otherwise the
        // later count of 1 could simply be data still loading.
        assertTrue(waitFor(() -> dealers.mServiceListAdapter.getRealCount() == 2));

        dealers.findViewById(R.id.fl_city).performClick();
        assertEquals(4, Screens.picker().getCount()); // "any", then the backend's three brands
        // Position 2 is the second real brand, since position 0 is "any"; the label then shows
        // that brand and the list narrows to its one dealer.
        Screens.picker().performItemClick(null, 2, 2);
        assertEquals("丰田", ((TextView) dealers.findViewById(R.id.tv_city)).getText().toString());
        assertTrue(waitFor(() -> dealers.mServiceListAdapter.getRealCount() == 1));
        View row = row(list(dealers), 0);
        assertEquals("沈阳丰田4S店", text(row, R.id.tv_name));

        // the route is planned from here to the dealer, then turn-by-turn navigation starts
        SearchNaviActivity route = tap(row.findViewById(R.id.tv_addr));
        View start = route.findViewById(R.id.sb_start_navi);
        // The start button stays hidden until the route from the current fix to the dealer has
        // been planned, so it is waited for before being clicked.
        assertTrue(waitFor(() -> start.getVisibility() == View.VISIBLE));
        start.performClick();
        // The navigation target must be the dealer's own coordinates, handed over from the route
        // screen.
        assertNavigation(GPSNaviActivity.class, 41.835, 123.415);
    }

    @Test
    public void rescueProvidersAreCalledOrNavigatedTo() throws Exception {
        CarRescueListActivity rescue = tap(carHub().findViewById(R.id.iv_car_rescue));
        assertTrue(waitFor(() -> rescue.mServiceListAdapter.getRealCount() == 1)); // Shenyang's only
        View row = row(list(rescue), 0);
        assertEquals("沈阳24小时道路救援", text(row, R.id.tv_name));
        row.findViewById(R.id.tv_telephone).performClick();
        assertCall("024-24400001");
        // For rescue rows the address opens route planning, not turn-by-turn navigation directly
        // as the gas and parking rows do.
        row.findViewById(R.id.tv_addr).performClick();
        assertNavigation(SearchNaviActivity.class, 41.78, 123.41);
    }

    @Test
    public void insuranceOpensWithAPurchaseShowingProductsAndRecords() throws Exception {
        Activity hub = carHub();
        // a plan bought for the phone: the login says so
        String phone = TestAccounts.signUp();
        // The purchase is recorded on the backend before login so that the login carries it into
        // the app; undo's forgetPurchases then clears it again for the next test.
        Backend.recordPurchase(phone, 1);
        assertTrue(TestAccounts.logIn(hub, phone, TestAccounts.PASSWORD));
        InsuranceActivity insurance = tap(hub.findViewById(R.id.iv_car_insure));
        ViewGroup products = (ViewGroup) insurance.findViewById(R.id.insurace_data_list);
        ViewGroup records = (ViewGroup) insurance.findViewById(R.id.insurace_rec_list);
        // The records list fills asynchronously and is awaited; the product count is read only
        // after that wait.
        assertTrue(waitFor(() -> records.getChildCount() == 1));
        assertEquals(2, products.getChildCount());
        assertEquals("交通事故如何报案", text(records.getChildAt(0), R.id.txt_content));

        // Child 1 is the second product, whose dial button must call its own number.
        products.getChildAt(1).findViewById(R.id.btn_dial).performClick();
        assertCall("95518");
        // Robolectric's player only prepares sources it has media info for, so the record's audio
        // is given a 90000 ms length before its play button is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.media-host.example:9005/youtuweb//images/service/music/m4.mp3"),
                new ShadowMediaPlayer.MediaInfo(90000, 0));
        records.getChildAt(0).findViewById(R.id.ll_play_sound).performClick();
        // The index of the playing record is the tapped row's position, 0 here.
        assertEquals(0, insurance.mCurrentPlayIndex);
        assertTrue(insurance.mSingleAudioPlayer.isPlaying());

        // the ad opens its page; "more" opens the insurance description
        insurance.findViewById(R.id.status_bar_time_evening).performClick();
        assertTrue(next().getStringExtra("url").startsWith("http://www.help-site.example:9005/youtu/insurance.html"));
        ActivityAlbumDetail more = tap(insurance.findViewById(R.id.btnMoreInsurance));
        // The album page loads its text asynchronously; the count line is checked only after the
        // title has appeared.
        assertTrue(waitFor(() -> StartDriver.screenText(more).contains("车险知识讲堂")));
        assertTrue(StartDriver.screenText(more).contains("（共1首）"));
    }

    @Test
    public void violationsOfAPlateAreListed() throws Exception {
        QueryViolationActivity query = tap(carHub().findViewById(R.id.iv_query_violation));
        query.findViewById(R.id.tv_plate_province).performClick();
        Screens.picker().performItemClick(null, 3, 3); // 辽
        ((EditText) query.findViewById(R.id.et_plate_number)).setText("a12345");
        query.findViewById(R.id.btn_query).performClick();
        ListView found = (ListView) query.findViewById(R.id.lv_violations);
        assertTrue(waitFor(() -> found.getAdapter().getCount() == 2));
        assertEquals(2, found.getAdapter().getCount());
        assertTrue(StartDriver.screenText(query).contains("机动车违反禁止标线指示"));
    }

    @Test
    public void violationQueryRules() throws Exception {
        // This test opens the screen directly by intent, so nothing else in it starts the backend
        // the query talks to.
        Backend.ensureStarted();
        QueryViolationActivity query = open(QueryViolationActivity.intentWithParams(RuntimeEnvironment.getApplication()));
        ListView found = (ListView) query.findViewById(R.id.lv_violations);
        EditText plate = (EditText) query.findViewById(R.id.et_plate_number);
        // no province picked: nothing is asked
        plate.setText("A12345");
        query.findViewById(R.id.btn_query).performClick();
        // With no province picked, the check is made before any request: only the need-plate toast
        // appears.
        assertTrue(waitFor(() -> query.getString(R.string.query_violation_need_plate).equals(ShadowToast.getTextOfLatestToast())));

        // a plate too short is refused by the server, whose message is shown
        query.findViewById(R.id.tv_plate_province).performClick();
        Screens.picker().performItemClick(null, 3, 3);
        plate.setText("A1");
        query.findViewById(R.id.btn_query).performClick();
        // The server's own refusal text is shown as the toast, so the assertion compares the
        // literal message, not a resource.
        assertTrue(waitFor(() -> "请输入正确的车牌号".equals(ShadowToast.getTextOfLatestToast())));

        // the car type picked on its own screen goes with the query: this plate has none as a large car
        query.findViewById(R.id.tv_car_type).performClick();
        // The type picker is started for a result; the test plays both sides: it opens the picker
        // from that intent, taps row 0, and feeds the picker's result code and intent back to the
        // query screen.
        Intent pick = shadowOf(query).getNextStartedActivityForResult().intent;
        AYCarType types = open(pick);
        row(list(types), 0).findViewById(R.id.ll_root).performClick();
        shadowOf(query).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("大型车", ((TextView) query.findViewById(R.id.tv_car_type)).getText().toString());
        plate.setText("A12345");
        query.findViewById(R.id.btn_query).performClick();
        // With a car type picked, the same plate that found two violations earlier gets the
        // no-violations toast, and the list is left empty.
        assertTrue(waitFor(() -> query.getString(R.string.query_violation_none).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, found.getAdapter().getCount());
    }

    @Test
    public void gasStationsNearestFirstThenNavigation() throws Exception {
        GasStationListActivity gas = tap(carHub().findViewById(R.id.iv_gas_station));
        assertTrue(waitFor(() -> gas.mServiceListAdapter.getRealCount() == 2));
        View nearest = row(list(gas), 0);
        assertEquals("中石油青年大街加油站", text(nearest, R.id.tv_name));
        // The expected text is built from the screen's own distance format with 1.7 km, so only
        // the number is checked, not the format's wording.
        assertEquals(String.format(gas.getString(R.string.distance_km), 1.7), text(nearest, R.id.tv_distance));
        GPSNaviActivity navi = tap(nearest.findViewById(R.id.ll_navigate));
        // The navigation screen must show the same 1.7 km as the list row it was started from.
        assertTrue(waitFor(() -> StartDriver.screenText(navi).contains("剩余1.7公里")));
    }

    @Test
    public void parkingLotsNearestFirstThenNavigation() throws Exception {
        ParkListActivity parks = tap(carHub().findViewById(R.id.iv_park));
        assertTrue(waitFor(() -> parks.mServiceListAdapter.getRealCount() == 2));
        View nearest = row(list(parks), 0);
        assertEquals("中街停车场", text(nearest, R.id.tv_name));
        nearest.findViewById(R.id.ll_navigate).performClick();
        assertNavigation(GPSNaviActivity.class, 41.797, 123.459);
    }

    /** C8: no screen opens it; started directly it lists the city's insurers. */
    @Test
    public void carInsurersOpenTheirPageOrAreCalled() throws Exception {
        Backend.ensureStarted();
        // Opened by intent because no screen in the app leads to it; the backend was started just
        // above for its list.
        CarInsureListActivity insurers = open(CarInsureListActivity.intentWithParams(RuntimeEnvironment.getApplication()));
        assertTrue(waitFor(() -> insurers.mServiceListAdapter.getRealCount() == 2));
        View row = row(list(insurers), 0);
        row.findViewById(R.id.tv_weburl).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL itself is passed as the assertion message, so a failure shows what was actually
        // opened.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith("http://www.help-site.example:9005/youtu/insurer1.html"));
        row.findViewById(R.id.tv_telephone).performClick();
        assertCall("95511");
    }
}
