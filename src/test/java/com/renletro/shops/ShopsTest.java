package com.renletro.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ListAdapter;

import com.renletro.activity.AYShop;
import com.renletro.activity.AYShopDetail;
import com.renletro.activity.MainActivity;
import com.renletro.activity.SearchNaviActivity;
import com.renletro.adapters.CycleViewPager;
import com.renletro.manager.UserManager;
import com.renletro.start.TestAccounts;
import com.renletro.views.pulltorefresh.PullToRefreshGridView;
import com.renletro.fragments.HomeFragment;
import com.renletro.models.ShopListItem;
import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static List<String> shopNames(GridView grid) {
        List<String> names = new ArrayList<>();
        ListAdapter a = grid.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ShopListItem) {
                names.add(((ShopListItem) a.getItem(i)).shopName);
            }
        }
        return names;
    }

    private MainActivity main;

    @After
    public void logOut() {
        if (UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    /** The shop grid reached from the home tab's "more shops", loaded. */
    static GridView shopGrid(AYShop shop) throws InterruptedException {
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gv_shop)).getRefreshableView();
        StartDriver.idleUntil(() -> shopNames(grid).size() >= 3, 10000);
        return grid;
    }

    /** Opens the detail of the shop at this grid position, as a tap on its cell does; waits until it shows. */
    static AYShopDetail openDetail(AYShop shop, GridView grid, int position) throws InterruptedException {
        grid.getAdapter().getView(position, null, grid).performClick();
        AYShopDetail detail = next(shop, AYShopDetail.class);
        TextView address = detail.findViewById(R.id.tv_shop_address);
        StartDriver.idleUntil(() -> address.getText().length() > 0, 10000);
        return detail;
    }

    @Test
    public void shopDetailCallsNavigatesFavouritesAndCountsTheVisit() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        ((HomeFragment) main.fragment1).btnMoreShop.performClick();
        AYShop shop = next(main, AYShop.class);
        GridView grid = shopGrid(shop);
        assertEquals("车之家洗车店", shopNames(grid).get(1));
        int visits = ((ShopListItem) grid.getAdapter().getItem(1)).clickCount;
        AYShopDetail detail = openDetail(shop, grid, 1);

        String screen = StartDriver.screenText(detail);
        assertTrue(screen, screen.contains("沈阳市和平区南京北街100号") && screen.contains("024-23000011")
                && screen.contains("专业洗车、打蜡、内饰清洗"));
        // Two banner images; a non-member sees the public camera only; a car wash offers booking.
        assertEquals(2, ((CycleViewPager) detail.findViewById(R.id.logoflow)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_camera_group)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sticky_button).getVisibility());

        detail.findViewById(R.id.ll_call_shop).performClick();
        assertEquals("tel:024-23000011", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.ll_shop_address).performClick();
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(41.795, navi.getDoubleExtra("param_endpos_lat", 0), 1e-9);

        Button favourite = detail.findViewById(R.id.btn_favorite);
        assertEquals(detail.getString(R.string.shop_btn_like), favourite.getText().toString());
        favourite.performClick();
        StartDriver.idleUntil(() -> favourite.getText().toString().equals(detail.getString(R.string.shop_btn_already_like)), 5000);
        assertEquals(detail.getString(R.string.shop_btn_already_like), favourite.getText().toString());

        // Leaving counts the visit on the server and hands the shop back to the grid.
        detail.onBackPressed();
        StartDriver.idleUntil(detail::isFinishing, 5000);
        assertTrue(detail.isFinishing());
        shadowOf(shop).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(visits + 1, ((ShopListItem) grid.getAdapter().getItem(1)).clickCount);
        JSONObject shown = TestAccounts.post("ShopDetail2", new JSONObject().put("ShopId", 11).put("UserId", 0));
        assertEquals(visits + 1, shown.getJSONObject("data").getInt("clickCount"));
    }

    @Test
    public void browseShopsByIndustryAndKeyword() throws Exception {
        main = StartDriver.start();
        ((HomeFragment) main.fragment1).btnMoreShop.performClick();
        AYShop shop = next(main, AYShop.class);
        GridView grid = shopGrid(shop);
        // Shops of the current city, most visited first.
        assertEquals(List.of("老边饺子馆", "车之家洗车店", "快修汽车维修中心"), shopNames(grid));

        // The industry row: "all" first, then the backend's types; tapping "car wash" filters the grid.
        GridView types = shop.findViewById(R.id.gv_keywords);
        StartDriver.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5, 5000);
        android.widget.Button wash = (android.widget.Button) types.getAdapter().getView(1, null, types).findViewById(R.id.tv_name);
        assertEquals("洗车", wash.getText().toString());
        wash.performClick();
        StartDriver.idleUntil(() -> shopNames(grid).size() == 1, 5000);
        assertEquals(List.of("车之家洗车店"), shopNames(grid));

        // "All" again, then a keyword search.
        types.getAdapter().getView(0, null, types).findViewById(R.id.tv_name).performClick();
        StartDriver.idleUntil(() -> shopNames(grid).size() == 3, 5000);
        ((com.renletro.views.SearchLayout) shop.findViewById(R.id.ll_search)).setSearchText("饺子");
        shop.findViewById(R.id.btn_ok).performClick();
        StartDriver.idleUntil(() -> shopNames(grid).size() == 1, 5000);
        assertEquals(List.of("老边饺子馆"), shopNames(grid));
    }
}
