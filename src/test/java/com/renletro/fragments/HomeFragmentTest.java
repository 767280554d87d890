/*
 * Drives MainActivity's home tab from a start at a fixed city through JobStart and StartDriver,
 * waiting on conditions with idleUntil instead of fixed delays. The first test reads the rendered
 * screen text and follows each tappable block to the activity it opens via JobStart.next. The
 * second scrolls the feed to its end and checks it fetched older items. The third changes the city
 * through the chooser and through search; city() reads the city label, which it polls after each
 * change.
 */
package com.renletro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.AYShop;
import com.renletro.activity.ActivityAlbumDetail;
import com.renletro.activity.AdverDetailActivity;
import com.renletro.activity.AuthorityListActivity;
import com.renletro.activity.JobStart;
import com.renletro.activity.MainActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.activity.TravelListActivity;
import com.renletro.activity.city.AYSearchCity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.activity.player.AYVideoHome;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard and the choice of its city. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static String city(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_city_name)).getText().toString();
    }

    @Test
    public void dashboardShowsTheCityAndOpensItsBlocks() throws Exception {
        MainActivity main = JobStart.startAt(JobStart.SHENYANG);
        HomeFragment home = (HomeFragment) main.fragment1;
        // Waits up to 10000 ms until both the music block and the notice list have built rows.
        assertTrue(StartDriver.idleUntil(() -> home.mMusicLayout.getChildCount() > 0 && home.mGonggaoListView.getChildCount() > 0, 10000));
        String screen = StartDriver.screenText(main);
        // Each text only has to appear somewhere on the screen; the failure message prints the
        // whole screen text.
        for (String shown : new String[] {"沈阳市", "安全驾驶月", "五一期间高速公路小型客车免费通行", "晴 12~24℃", "五一期间注意避开拥堵路段"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }

        // Notices: a buyer's text, cut short for others (whose tap leads to buying); one category at a time.
        TextView notice = home.mGonggaoListView.getChildAt(0).findViewById(R.id.txt_title);
        // Cut to the first 19 characters of the notice plus "...".
        assertEquals("五一期间高速公路小型客车免费通行，请合...", notice.getText().toString());
        notice.performClick();
        // The cut notice leads to SelectModeActivity rather than to the notice itself.
        assertEquals(SelectModeActivity.class.getName(), JobStart.next(main));
        // The second category tab swaps the list: the first category's notice must be gone.
        home.mGonggaoKindListView.getChildAt(1).performClick();
        screen = StartDriver.screenText(main);
        assertTrue(screen, screen.contains("青年大街地铁施工") && !screen.contains("五一期间高速公路"));

        ((ViewGroup) main.findViewById(R.id.logoflow)).getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(AdverDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("http://www.help-site.example:9005/youtu/banner1.html", banner.getStringExtra("url"));
        // buttons and opens are parallel: the button at index i must open the activity at index i.
        int[] buttons = {R.id.btnAuthorityMore, R.id.btnMoreVideo, R.id.btnMoreShop, R.id.travel_img, R.id.btn_lukuang};
        Class<?>[] opens = {AuthorityListActivity.class, AYVideoHome.class, AYShop.class, TravelListActivity.class, SelectModeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(opens[i].getName(), JobStart.next(main));
        }
        // The first music row opens the album detail page.
        home.mMusicLayout.getChildAt(0).findViewById(R.id.item_video_root).performClick();
        assertEquals(ActivityAlbumDetail.class.getName(), JobStart.next(main));
    }

    @Test
    public void feedLoadsOlderItemsAtTheBottom() throws Exception {
        MainActivity main = JobStart.startAt(JobStart.SHENYANG);
        HomeFragment home = (HomeFragment) main.fragment1;
        // Waits until the first load has finished (getIsGetData false), so the bottom load below
        // is a new one.
        assertTrue(StartDriver.idleUntil(() -> home.mHomeNewsAdapter.getItems().size() > 0 && !home.mHomeNewsAdapter.getIsGetData(), 10000));
        int first = home.mHomeNewsAdapter.getItems().size();
        String before = home.mHomeNewsAdapter.getFromTime();
        // Scrolls to the content's full height, past the bottom.
        home.mainScrollView.scrollTo(0, home.mainScrollView.getChildAt(0).getHeight());
        // What the next frame does after a scroll (ViewTreeObserver's dispatch is hidden API).
        java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(home.mainScrollView.getViewTreeObserver());
        assertTrue(StartDriver.idleUntil(() -> home.mHomeNewsAdapter.getItems().size() > first, 10000));
        // String comparison: after the older items load, getFromTime must sort before its earlier
        // value.
        assertTrue(before + " then " + home.mHomeNewsAdapter.getFromTime(), home.mHomeNewsAdapter.getFromTime().compareTo(before) < 0);
    }

    @Test
    public void cityComesFromTheGpsFixOrTheChooser() throws Exception {
        // Started at the Dalian position, the label must come to show that city.
        MainActivity main = JobStart.startAt(JobStart.DALIAN);
        assertTrue(StartDriver.idleUntil(() -> "大连市".equals(city(main)), 10000));

        // The chooser's intent is captured and its activity built by hand.
        main.findViewById(R.id.lay_sel_city).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        AYSelectCity select = Robolectric.buildActivity(AYSelectCity.class, pick).setup().get();
        android.widget.ListView list = select.findViewById(R.id.list_city);
        assertTrue(StartDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        View shenyang = null;
        // Rows that are not AreaItem are skipped; the first AreaItem whose name starts with the
        // Shenyang name is taken.
        for (int i = 0; i < list.getAdapter().getCount() && shenyang == null; i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.renletro.models.AreaItem && ((com.renletro.models.AreaItem) item).getAreaName().startsWith("沈阳")) {
                // getView builds that row outside the list, so its click listener can be fired
                // directly.
                shenyang = list.getAdapter().getView(i, null, list);
            }
        }
        shenyang.performClick();
        // Picking a city finishes the chooser.
        assertTrue(select.isFinishing());
        // Pausing and resuming by hand lets main take up the chosen city as it would when
        // returning to the front.
        main.onPause();
        main.onResume();
        assertTrue(StartDriver.idleUntil(() -> city(main).startsWith("沈阳"), 5000));
        // The latest toast names the city the label now shows.
        assertEquals("您将进入" + city(main), ShadowToast.getTextOfLatestToast());

        // By search: the name typed finds the city, and its row sets it.
        ActivityController<AYSelectCity> again = Robolectric.buildActivity(AYSelectCity.class, pick).setup();
        again.get().findViewById(R.id.tv_goto_search_ui).performClick();
        AYSearchCity search = Robolectric.buildActivity(AYSearchCity.class, shadowOf(again.get()).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.et_search)).setText("大连");
        // Runs the search directly on the typed name.
        search.onClickSearch();
        android.widget.ListView found = search.findViewById(R.id.loader_list);
        assertTrue(found.getAdapter().getCount() > 0);
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(search.isFinishing());
        // The search row's tap sets the app's current city id.
        assertEquals(73, com.renletro.youtu.AppApi.getInstance().getCurrentCityId());
    }
}
