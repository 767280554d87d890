/*
 * Walks the service tab flows under Robolectric, with the device fixed at one location before each
 * test and any login undone after it. Each test starts the main screen through tab() or
 * StartDriver, moves between screens with the Screens helpers, and waits on adapter counts while
 * backend data loads. hotelDetails and attractionDetails are shared routes to a details screen
 * that return only after its map markers or comments have arrived. The expected names, counts and
 * ids are those the backend serves for this location.
 */
package com.renletro.activity;

import static com.renletro.activity.Screens.list;
import static com.renletro.activity.Screens.next;
import static com.renletro.activity.Screens.open;
import static com.renletro.activity.Screens.row;
import static com.renletro.activity.Screens.serviceTab;
import static com.renletro.activity.Screens.tap;
import static com.renletro.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.Backend;

/** Jobs H1-H6: the service tab, hotels, attractions, their comments, travel articles. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabJobsTest {
    private MainActivity main;

    @Before
    public void inShenyang() {
        // The search screen's current city and the nearby lists follow from these coordinates.
        TestLocation.at(41.80, 123.43);
    }

    @After
    public void logOut() {
        // Logs out only if a main screen was started and a user is logged in.
        if (main != null && UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    private View tab() throws Exception {
        main = StartDriver.start();
        return serviceTab(main);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Types the keyword and presses search; the caller then waits for the list to reload.
     */
    private static void search(Activity screen, String key) {
        ((EditText) screen.findViewById(R.id.search_input)).setText(key);
        screen.findViewById(R.id.btn_search).performClick();
    }

    /** Hotel search: star level any, name "中街", the first result. */
    private HotelDetailsActivity hotelDetails() throws Exception {
        HotelSearchActivity search = tap(tab().findViewById(R.id.fl_hotels));
        ((EditText) search.findViewById(R.id.ev_hotel_name)).setText("中街");
        HotelListActivity hotels = tap(search.findViewById(R.id.btn_query));
        // Exactly one hotel must match the name before the first row is opened.
        assertTrue(waitFor(() -> hotels.mServiceListAdapter.getRealCount() == 1));
        // A null view at position 0 is enough for the list's click listener to start the details
        // screen.
        list(hotels).performItemClick(null, 0, 0);
        HotelDetailsActivity details = open(next());
        // Returns only once at least one nearby attraction marker exists, so callers can read
        // mMapMakerSightSees directly.
        assertTrue(waitFor(() -> details.mMapMakerSightSees.size() > 0));
        return details;
    }

    /** Attractions of the current city, the first one opened. */
    private AttractionDetailsActivity attractionDetails() throws Exception {
        AttractionListActivity spots = tap(tab().findViewById(R.id.fl_attractions));
        // Two attractions must load for this city before the first one is opened.
        assertTrue(waitFor(() -> spots.mServiceListAdapter.getRealCount() == 2));
        list(spots).performItemClick(null, 0, 0);
        AttractionDetailsActivity details = open(next());
        // The comment adapter exists only once comments arrive, so it is null-checked before its
        // count is read.
        assertTrue(waitFor(() -> details.mCommentListAdapter != null && details.mCommentListAdapter.getRealCount() > 0));
        return details;
    }

    @Test
    public void serviceTabOpensCarServicesHotelsAndAttractions() throws Exception {
        View tab = tab();
        // Entries and expected screens are paired by index, and next() consumes each intent, so
        // every click is checked on its own.
        int[] entries = {R.id.fl_car_service, R.id.fl_hotels, R.id.fl_attractions};
        Class<?>[] screens = {HomeCarServiceActivity.class, HotelSearchActivity.class, AttractionListActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void hotelSearchByCityStarLevelAndName() throws Exception {
        HotelSearchActivity search = tap(tab().findViewById(R.id.fl_hotels));
        assertEquals("沈阳市", text(search.getWindow().getDecorView(), R.id.tv_city));
        search.findViewById(R.id.rl_my_locate).performClick(); // the city where the phone is
        // Tapping locate shows the locating text until the location answers and the same city
        // comes back.
        assertEquals(search.getString(R.string.in_locating), text(search.getWindow().getDecorView(), R.id.tv_city));
        assertTrue(waitFor(() -> "沈阳市".equals(text(search.getWindow().getDecorView(), R.id.tv_city))));
        search.findViewById(R.id.tv_hotel_level).performClick();
        // Position 1 of the star-level grid shows the three-star label and sends level 3 in the
        // query.
        Screens.picker().performItemClick(null, 1, 1);
        assertEquals("三星级", text(search.getWindow().getDecorView(), R.id.tv_hotel_level));
        // tap() builds the list screen, and its intent is read back to check the extras the search
        // put there.
        Intent query = tap(search.findViewById(R.id.btn_query)).getIntent();
        assertEquals(72, query.getIntExtra("param_city_id", 0));
        assertEquals(3, query.getIntExtra("param_hotel_level", 0));
        // A second list screen is built from that same intent and waited on separately.
        HotelListActivity hotels = open(query);
        assertTrue(waitFor(() -> hotels.mServiceListAdapter.getRealCount() == 1));
        assertEquals("北陵宾馆", text(row(list(hotels), 0), R.id.tv_name));

        search.findViewById(R.id.tv_hotel_level).performClick();
        // Position 0 sets the star level back to any, so only the name filters the second search.
        Screens.picker().performItemClick(null, 0, 0);
        ((EditText) search.findViewById(R.id.ev_hotel_name)).setText("中街");
        HotelListActivity byName = tap(search.findViewById(R.id.btn_query));
        assertTrue(waitFor(() -> byName.mServiceListAdapter.getRealCount() == 1));
        assertEquals("中街大酒店", text(row(list(byName), 0), R.id.tv_name));
    }

    @Test
    public void hotelDetailsWithPhotosIntroMapNearbyAttractionsAndNavigation() throws Exception {
        HotelDetailsActivity hotel = hotelDetails();
        View screen = hotel.getWindow().getDecorView();
        assertEquals("中街大酒店", text(screen, R.id.tv_name));
        assertEquals("4星级", text(screen, R.id.tv_level));
        assertEquals("388", text(screen, R.id.tv_price));
        // The flow pager holds two photos and the intro adapter four pages for the served hotel.
        assertEquals(2, ((ViewPager) hotel.findViewById(R.id.flowpager)).getAdapter().getCount());
        assertEquals(4, hotel.mIntroPageAdapter.getCount());
        assertTrue(StartDriver.screenText(hotel).contains("14点后入住，12点前退房"));

        // the map marks the two attractions near it; tapping one opens it
        assertEquals(2, hotel.mMapMakerSightSees.size());
        // The map keys each marker to its attraction, so the started intent must carry that
        // attraction's ID.
        Marker marker = hotel.mMapMakerSightSees.keySet().iterator().next();
        hotel.onMarkerClick(marker);
        Intent spot = next();
        assertEquals(AttractionDetailsActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals(hotel.mMapMakerSightSees.get(marker).getID(), spot.getIntExtra("param_sightsee_id", 0));

        // Tapping the address starts navigation with the hotel's latitude as the end point,
        // compared within 1e-6.
        hotel.findViewById(R.id.tv_address).performClick();
        Intent navi = next();
        assertEquals(SearchNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(41.7975, navi.getDoubleExtra("param_endpos_lat", 0), 1e-6);
        hotel.findViewById(R.id.tv_phone).performClick();
        // Tapping the phone starts an intent whose data is the tel: form of the hotel's number.
        assertEquals("tel:024-24000001", next().getDataString());
    }

    @Test
    public void attractionsByKeywordThenDetailsWithComments() throws Exception {
        AttractionListActivity spots = tap(tab().findViewById(R.id.fl_attractions));
        assertTrue(waitFor(() -> spots.mServiceListAdapter.getRealCount() == 2));
        // The keyword narrows the two attractions to one.
        search(spots, "北陵");
        assertTrue(waitFor(() -> spots.mServiceListAdapter.getRealCount() == 1));
        assertEquals("北陵公园", text(row(list(spots), 0), R.id.tv_name));

        // attractionDetails starts a fresh main screen and list, so the keyword above does not
        // filter it.
        AttractionDetailsActivity spot = attractionDetails();
        View screen = spot.getWindow().getDecorView();
        assertEquals("沈阳故宫", text(screen, R.id.tv_name));
        assertEquals("5A", text(screen, R.id.tv_level));
        assertEquals("08:30-17:30", text(screen, R.id.tv_open_time));
        assertEquals(5, spot.mIntroPageAdapter.getCount());
        assertTrue(waitFor(() -> spot.mMapMakerSightSees.size() == 2)); // both hotels are near
        assertTrue(StartDriver.screenText(spot).contains("景色很美")); // the seeded comment, decoded
    }

    @Test
    public void commentsAreReadByAllAndAddedAfterLogin() throws Exception {
        AttractionDetailsActivity spot = attractionDetails();
        spot.findViewById(R.id.tv_more_comments).performClick();
        // More comments starts the list for a result, which later tells the details screen to
        // reload.
        Intent listIntent = shadowOf(spot).getNextStartedActivityForResult().intent;
        AYServiceCommentList comments = open(listIntent);
        assertTrue(waitFor(() -> comments.mCommentListAdapter.getRealCount() > 0));

        // a guest is sent to log in
        comments.findViewById(R.id.right).performClick();
        assertEquals(AYLoginPage.class.getName(), next().getComponent().getClassName());

        // Logs in while the comment list stays open, so the same button now opens the add screen
        // for a result.
        TestAccounts.loggedIn(main);
        comments.findViewById(R.id.right).performClick();
        Intent addIntent = shadowOf(comments).getNextStartedActivityForResult().intent;
        AYAddSightSeeComment add = open(addIntent);
        ((EditText) add.findViewById(R.id.ev_content)).setText("门票不贵");
        add.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(add::isFinishing));
        // The add screen's result code and data are passed back by hand, and the new comment then
        // leads the list.
        shadowOf(comments).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("门票不贵", text(row(list(comments), 0), R.id.tv_content));

        // leaving the list tells the details screen to reload its comments, now from the server
        comments.onBackPressed();
        // Only the result code goes back; the data is null.
        shadowOf(spot).receiveResult(listIntent, shadowOf(comments).getResultCode(), null);
        assertTrue(waitFor(() -> StartDriver.screenText(spot).contains("门票不贵")));
    }

    @Test
    public void commentRulesAndAMissingPlace() throws Exception {
        // This test opens screens without the main screen, so it starts the backend itself.
        Backend.ensureStarted();
        AYAddSightSeeComment add = open(AYAddSightSeeComment.intentWithParams(RuntimeEnvironment.getApplication(), 0, 1));
        // An empty content is refused with a toast that names the content field.
        add.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(add.getString(R.string.content)));
        // 301 characters, one more than the limit of 300 that the toast reports.
        char[] longText = new char[301];
        Arrays.fill(longText, '好');
        ((EditText) add.findViewById(R.id.ev_content)).setText(new String(longText));
        add.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(add.getString(R.string.comment_limit), 300), ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertTrue(!add.isFinishing());

        // a hotel the server does not know: its message is shown and nothing more is asked
        HotelDetailsActivity missing = open(HotelDetailsActivity.intentWithParams(RuntimeEnvironment.getApplication(), 999));
        assertTrue(waitFor(() -> "酒店不存在".equals(ShadowToast.getTextOfLatestToast())));
        // A further 500 ms of idling gives any follow-up request time to run; none may fill the
        // nearby list or create the comment adapter.
        StartDriver.idleUntil(() -> false, 500);
        assertEquals(0, missing.mNearSightSees.size());
        assertEquals(null, missing.mCommentListAdapter);
    }

    @Test
    public void travelArticlesFilteredByProvinceAndKeywordOpenTheirPage() throws Exception {
        main = StartDriver.start();
        // Travel articles are reached from the first fragment's image, not from the service tab.
        TravelListActivity travel = tap(main.fragment1.getView().findViewById(R.id.travel_img));
        assertTrue(waitFor(() -> travel.mServiceListAdapter.getRealCount() == 3));

        travel.findViewById(R.id.fl_city).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The number wheel is the first child of the dialog's custom view, and its value is set to
        // the index of the province among its displayed values.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf("辽宁省"));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("辽宁省", ((TextView) travel.findViewById(R.id.tv_city)).getText().toString());
        // The province leaves two of the three articles, and the keyword then leaves one.
        assertTrue(waitFor(() -> travel.mServiceListAdapter.getRealCount() == 2));

        search(travel, "大连");
        assertTrue(waitFor(() -> travel.mServiceListAdapter.getRealCount() == 1));
        list(travel).performItemClick(null, 0, 0);
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the start of the URL is checked, so any query added after it does not matter.
        assertTrue(page.getStringExtra("url").startsWith("http://www.help-site.example:9005/youtu/travel2.html"));
        // The web screen must also build from that intent.
        assertNotNull(open(page));
    }
}
