/*
 * Robolectric tests that drive the app's shop screens against the server: the home tab's shop
 * grid, shop detail, membership requests, favourite and member shop lists, industry and keyword
 * search, and chat contacts. The static helpers, which WashTest also uses, share one launch path:
 * next consumes the intent the previous screen started and builds the target from it, while
 * shopGrid and openDetail wait until the server's data shows and rows reads typed items out of an
 * adapter. Server state is seeded or checked through TestAccounts.post. The login held by the
 * UserManager singleton is cleared after every test.
 */
package com.renletro.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.hyphenate.chat.EMClient;
import com.renletro.activity.AYRequestMembership;
import com.renletro.activity.AYShop;
import com.renletro.activity.AYShopDetail;
import com.renletro.activity.CommodityListActivity2;
import com.renletro.activity.CommodityListActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.MyFavoriteMerchantsActivity;
import com.renletro.activity.MyPrivateMerchantsActivity;
import com.renletro.activity.SearchNaviActivity;
import com.renletro.adapters.CycleViewPager;
import com.renletro.fragments.HomeFragment;
import com.renletro.manager.UserManager;
import com.renletro.models.Commodity;
import com.renletro.models.ShopListItem;
import com.renletro.utils.PreferenceHelper;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.views.pulltorefresh.PullToRefreshGridView;
import com.renletro.youtu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopsTest {
    /**
     * Consumes the next intent recorded on from, fails unless it names cls, then builds cls from
     * that same intent and runs its lifecycle through setup(), so extras reach the new screen as
     * in the app. If from started nothing, the intent is null and getComponent throws a
     * NullPointerException.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The adapter's items of this type, in order. */
    static <T> List<T> rows(AdapterView<?> list, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The adapter is read again on every pass, so one set after a load is seen. A list with no
        // adapter yet yields an empty list, which lets callers poll it inside idleUntil before the
        // first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Items of other types are skipped rather than cast, so the result can be shorter than
            // the adapter count.
            if (type.isInstance(list.getAdapter().getItem(i))) {
                out.add(type.cast(list.getAdapter().getItem(i)));
            }
        }
        return out;
    }

    /**
     * Shop names of the ShopListItem rows in adapter order. This is the usual polling condition
     * for grids and lists that fill asynchronously.
     */
    static List<String> shopNames(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (ShopListItem shop : rows(list, ShopListItem.class)) {
            names.add(shop.shopName);
        }
        return names;
    }

    /**
     * Kept so that logOut can hand logout the activity the user logged in through.
     */
    private MainActivity main;

    /**
     * UserManager is a singleton that outlives each test, so a login left behind would make the
     * next test start signed in. The guest paths in later tests rely on this reset.
     */
    @After
    public void logOut() {
        if (UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    /** The shop grid reached from the home tab's "more shops", loaded. */
    static GridView shopGrid(AYShop shop) throws InterruptedException {
        // Items and clicks live in the inner GridView of the pull-to-refresh wrapper. The wait for
        // at least three shops matches browseShopsByIndustryAndKeyword, which reads exactly the
        // first three.
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.gv_shop)).getRefreshableView();
        StartDriver.idleUntil(() -> shopNames(grid).size() >= 3, 10000);
        return grid;
    }

    /** Signed in, the detail of the first shop of the home's shop list. */
    private AYShopDetail firstShopSignedIn() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        ((HomeFragment) main.fragment1).btnMoreShop.performClick();
        AYShop shop = next(main, AYShop.class);
        // Grid position 0 is the shop the membership tests later query as ShopId 13.
        return openDetail(shop, shopGrid(shop), 0);
    }

    /** Opens the detail of the shop at this grid position, as a tap on its cell does; waits until it shows. */
    static AYShopDetail openDetail(AYShop shop, GridView grid, int position) throws InterruptedException {
        // getView(position, null, grid) builds a fresh cell through the adapter, so the click
        // listener the adapter attaches fires without any layout pass. A non-empty address then
        // marks that the detail's own request came back.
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
        // Position 1 is the car-wash shop, the same shop queried as ShopId 11 at the end.
        assertEquals("车之家洗车店", shopNames(grid).get(1));
        // Reading clickCount before the visit gives the baseline: with 7 stored, the grid row and
        // the server must both show 8 after leaving.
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
        // The call row starts an intent whose data is the shop's phone as a tel: URI.
        assertEquals("tel:024-23000011", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.ll_shop_address).performClick();
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The shop's latitude travels in param_endpos_lat. The default 0 makes a missing extra
        // fail, and 1e-9 allows only floating rounding.
        assertEquals(41.795, navi.getDoubleExtra("param_endpos_lat", 0), 1e-9);

        Button favourite = detail.findViewById(R.id.btn_favorite);
        assertEquals(detail.getString(R.string.shop_btn_like), favourite.getText().toString());
        favourite.performClick();
        // idleUntil returns instead of failing on timeout. The assertion after it is what reports
        // a favourite request that never switched the label.
        StartDriver.idleUntil(() -> favourite.getText().toString().equals(detail.getString(R.string.shop_btn_already_like)), 5000);
        assertEquals(detail.getString(R.string.shop_btn_already_like), favourite.getText().toString());

        // Leaving counts the visit on the server and hands the shop back to the grid.
        detail.onBackPressed();
        // The wait lets work posted by onBackPressed run before finishing is checked.
        StartDriver.idleUntil(detail::isFinishing, 5000);
        assertTrue(detail.isFinishing());
        // Results are not routed between activities built separately, so the result detail set is
        // handed to shop by hand. detail.getIntent() is the very intent shop started for a result,
        // which receiveResult needs to find the request code.
        shadowOf(shop).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(visits + 1, ((ShopListItem) grid.getAdapter().getItem(1)).clickCount);
        // Asks the server for shop 11 with UserId 0, independent of the app's session, so the
        // count stored by the server is checked and not just the grid's copy.
        JSONObject shown = TestAccounts.post("ShopDetail2", new JSONObject().put("ShopId", 11).put("UserId", 0));
        assertEquals(visits + 1, shown.getJSONObject("data").getInt("clickCount"));
    }

    /** The screen a row of the "me" tab opens. */
    static <T extends Activity> T fromMeTab(MainActivity main, int row, Class<T> cls) throws InterruptedException {
        // fragment4's view exists only once the fragment is shown, hence the wait before looking
        // up row in it.
        main.findViewById(R.id.lay_tab_personal).performClick();
        StartDriver.idleUntil(() -> main.fragment4.isVisible(), 2000);
        main.fragment4.getView().findViewById(row).performClick();
        // peekNextStartedActivity waits for the launch without consuming it, leaving it for
        // next().
        StartDriver.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 5000);
        return next(main, cls);
    }

    /** The latest toast, once the posted ones have shown. */
    static String toast() {
        // Toasts posted to the main looper show only when it runs, so it is drained first. With no
        // toast shown the result is null, which then fails the caller's assertEquals.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void askForAShopMembership() throws Exception {
        // The first grid shop is ShopId 13, the one later queried for shopUserFlag.
        AYShopDetail detail = firstShopSignedIn();
        Button apply = detail.findViewById(R.id.btn_apply_for);
        assertEquals(detail.getString(R.string.shop_apply), apply.getText().toString());
        apply.performClick();
        AYRequestMembership form = next(detail, AYRequestMembership.class);
        // A condition that is never true makes idleUntil run the loopers for the whole 600. This
        // gives the form time to finish loading before its fields are overwritten.
        StartDriver.idleUntil(() -> false, 600);

        // The form checks its fields before anything is sent.
        ((EditText) form.findViewById(R.id.et_person)).setText("");
        // btn_favorite is the form's submit button. The checks run in the order person, phone,
        // content: an empty person is reported first, five digits fail the phone check, and an
        // eleven-digit number passes it, leaving only the missing content.
        form.findViewById(R.id.btn_favorite).performClick();
        assertEquals(form.getString(R.string.shop_apply_for_person_hint), toast());
        ((EditText) form.findViewById(R.id.et_person)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phonenumber)).setText("12345");
        form.findViewById(R.id.btn_favorite).performClick();
        assertEquals(form.getString(R.string.shop_apply_for_phone_error), toast());
        ((EditText) form.findViewById(R.id.et_phonenumber)).setText("13912345678");
        form.findViewById(R.id.btn_favorite).performClick();
        assertEquals(form.getString(R.string.shop_apply_for_content), toast());
        // No submission has passed all checks yet, so the form must still be open.
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_apply_content)).setText("常来吃饺子");
        form.findViewById(R.id.btn_favorite).performClick();
        StartDriver.idleUntil(form::isFinishing, 5000);
        // A complete form finishes with RESULT_OK once the request is sent.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result is handed back by hand as in the detail test, after which detail relabels its
        // apply button.
        shadowOf(detail).receiveResult(form.getIntent(), Activity.RESULT_OK, null);
        assertEquals("等待审核", apply.getText().toString());
        // The shop's owner now has the request waiting.
        JSONObject shown = TestAccounts.post("ShopDetail2", new JSONObject().put("ShopId", 13)
                .put("UserId", UserManager.getInstance().getCurrentUserId()).put("sn", UserManager.getInstance().getCurrentUserSN()));
        // aMembershipRequestKeepsItsShopWhenTheFormIsRecreated asserts the same flag after a
        // recreated form.
        assertEquals(1, shown.getJSONObject("data").getInt("shopUserFlag"));
    }

    @Test
    public void myFavouriteShopsAreListedAndDeletedTogether() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        UserManager user = UserManager.getInstance();
        for (int id : new int[] {11, 12, 13}) {
            // Favourites are seeded straight on the server with Mode 1 for shops 11, 12 and 13, so
            // the list's content does not depend on earlier UI steps.
            TestAccounts.post("FavoriteShop", new JSONObject().put("ShopId", id).put("Mode", 1)
                    .put("UserId", user.getCurrentUserId()).put("sn", user.getCurrentUserSN()));
        }
        MyFavoriteMerchantsActivity favourites = fromMeTab(main, R.id.laybtn_favourite_merchant, MyFavoriteMerchantsActivity.class);
        ListView list = favourites.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> shopNames(list).size() == 3, 10000);
        assertEquals(3, shopNames(list).size());

        // Delete mode: tick two rows, delete them at once.
        favourites.findViewById(R.id.right).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.g_controls).getVisibility());
        // Every shop except 13 is ticked through a freshly built row, whose ll_root click toggles
        // selection in delete mode. Shops 11 and 12 give two ticks, which the delete label must
        // count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ShopListItem && ((ShopListItem) item).shopId != 13) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.ll_root).performClick();
            }
        }
        assertEquals(String.format(favourites.getString(R.string.delete_format), 2),
                ((TextView) favourites.findViewById(R.id.v_delete)).getText().toString());
        // One tap deletes both ticked shops. The remaining row is shop 13, and the server's first
        // page of 20 must hold exactly one favourite.
        favourites.findViewById(R.id.v_delete).performClick();
        StartDriver.idleUntil(() -> shopNames(list).size() == 1, 5000);
        assertEquals(List.of("老边饺子馆"), shopNames(list));
        JSONObject left = TestAccounts.post("MyFavoriteShop", new JSONObject().put("From", 0).put("Num", 20)
                .put("UserId", user.getCurrentUserId()).put("sn", user.getCurrentUserSN()));
        assertEquals(1, left.getJSONArray("data").length());
    }

    @Test
    public void myMemberShopsAreTheApprovedOnes() throws Exception {
        // Two fresh shops from a new merchant keep this account's membership state apart from the
        // seeded shops.
        Merchant merchant = Merchant.create();
        int approved = merchant.newShop("会员洗车A");
        int waiting = merchant.newShop("会员洗车B");
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        UserManager user = UserManager.getInstance();
        for (int id : new int[] {approved, waiting}) {
            // Both shops get a request straight on the server.
            TestAccounts.post("RequestAllowShop", new JSONObject().put("ShopId", id).put("Name", "张三").put("Phone", "13912345678")
                    .put("Reason", "会员").put("UserId", user.getCurrentUserId()).put("sn", user.getCurrentUserSN()));
        }
        // The merchant approves only the first, with an empty camera list, so the waiting shop
        // must stay out of the member list.
        merchant.call("AllowShopUser", new JSONObject().put("ShopId", approved).put("UserId", user.getCurrentUserId()).put("CameraIDs", ""));

        MyPrivateMerchantsActivity mine = fromMeTab(main, R.id.laybtn_private_merchant, MyPrivateMerchantsActivity.class);
        ListView list = mine.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> shopNames(list).size() > 0, 10000);
        assertEquals(List.of("会员洗车A"), shopNames(list));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        // The tapped row opens its shop with the id in e_id. The default 0 makes a missing extra
        // fail.
        assertEquals(approved, shadowOf(mine).getNextStartedActivity().getIntExtra("e_id", 0));
    }

    @Test
    public void browseShopsByIndustryAndKeyword() throws Exception {
        // Runs as a guest: there is no login before the grid or the chat tap.
        main = StartDriver.start();
        ((HomeFragment) main.fragment1).btnMoreShop.performClick();
        AYShop shop = next(main, AYShop.class);
        GridView grid = shopGrid(shop);
        // Shops of the current city, most visited first (shops that other tests open come after).
        assertEquals(List.of("老边饺子馆", "车之家洗车店", "快修汽车维修中心"), shopNames(grid).subList(0, 3));
        assertFalse(shopNames(grid).contains("海滨洗车"));

        // The industry row: "all" first, then the backend's types; tapping "car wash" filters the grid.
        GridView types = shop.findViewById(R.id.gv_keywords);
        // The types adapter stays null until the types arrive, hence the null check. Five entries
        // are "all" plus four backend types.
        StartDriver.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5, 5000);
        // Cells are built through the adapter, as in openDetail, and the Button inside carries the
        // click.
        android.widget.Button wash = (android.widget.Button) types.getAdapter().getView(1, null, types).findViewById(R.id.tv_name);
        assertEquals("洗车", wash.getText().toString());
        wash.performClick();
        // The wait ends once the grid reloads without the restaurant, which shows the filter took
        // effect.
        StartDriver.idleUntil(() -> !shopNames(grid).contains("老边饺子馆"), 5000);
        assertEquals("车之家洗车店", shopNames(grid).get(0));
        assertFalse(shopNames(grid).contains("快修汽车维修中心"));

        // "All" again, then a keyword search.
        types.getAdapter().getView(0, null, types).findViewById(R.id.tv_name).performClick();
        // Going back to "all" must bring the restaurant back before the keyword search narrows the
        // grid.
        StartDriver.idleUntil(() -> shopNames(grid).contains("老边饺子馆"), 5000);
        ((com.renletro.views.SearchLayout) shop.findViewById(R.id.ll_search)).setSearchText("饺子");
        // btn_ok runs the search with the text set on the search layout, and exactly one shop must
        // remain.
        shop.findViewById(R.id.btn_ok).performClick();
        StartDriver.idleUntil(() -> shopNames(grid).size() == 1, 5000);
        assertEquals(List.of("老边饺子馆"), shopNames(grid));

        // A guest's chat button logs the guest in to chat with the device's chat id and makes the merchant a contact.
        AYShopDetail detail = openDetail(shop, grid, 0);
        detail.findViewById(R.id.btn_chat).performClick();
        // Read after the tap: the chat id kept in preferences, which the chat client must end up
        // logged in with.
        String guest = PreferenceHelper.getStringValue("chatId", "");
        assertTrue(StartDriver.idleUntil(() -> guest.equals(EMClient.getInstance().getCurrentUser()), 5000));
        // Contact lookups that throw count as not yet true, so polling continues until u2 appears
        // or 5000 passes.
        assertTrue(StartDriver.idleUntil(() -> {
            try {
                return EMContactManager.getInstance().getContactUserNames().contains("u2");
            } catch (EaseMobException e) {
                return false;
            }
        }, 5000));
    }

    @Test
    public void recommendedShopsAndCommoditiesAreListedAndSearched() throws Exception {
        main = StartDriver.start();
        // Nothing in the app opens this screen: started directly.
        CommodityListActivity home = Robolectric.buildActivity(CommodityListActivity.class).setup().get();
        GridView shops = home.findViewById(R.id.shop_recommended_content);
        ListView list = home.findViewById(R.id.loader_list);
        // The recommended-shop grid is read without a wait of its own, so this wait on the
        // commodity rows must cover its load too.
        StartDriver.idleUntil(() -> rows(list, Commodity.class).size() == 2, 10000);
        assertEquals("老边饺子馆", ((ShopListItem) shops.getAdapter().getItem(0)).shopName);
        assertEquals("行车记录仪", rows(list, Commodity.class).get(0).getName());
        // performItemClick with a null view runs the item click listener for position 0. The first
        // recommended shop opens as e_id 13.
        shops.performItemClick(null, 0, 0);
        assertEquals(13, shadowOf(home).getNextStartedActivity().getIntExtra("e_id", 0));
        list.performItemClick(null, 1, 0);
        String url = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        // The page URL is checked only by its prefix.
        assertTrue(url, url.startsWith("http://www.shop-portal.example:9005/portal/item1.html?"));

        // The search row opens the shop list, or with "goods" chosen, the commodity search.
        home.findViewById(R.id.ll_goto_search).performClick();
        assertEquals(AYShop.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_select_group).performClick();
        // Item 1 of the category dialog selects goods, after which the same search row opens
        // CommodityListActivity2 instead of AYShop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("商品", ((TextView) home.findViewById(R.id.tv_sort)).getText().toString());
        home.findViewById(R.id.ll_goto_search).performClick();
        CommodityListActivity2 search = next(home, CommodityListActivity2.class);
        ListView found = search.findViewById(R.id.loader_list);
        // The search screen first lists two commodities, and the keyword narrows them to one.
        StartDriver.idleUntil(() -> rows(found, Commodity.class).size() == 2, 5000);
        ((EditText) search.findViewById(R.id.ev_search)).setText("净化");
        search.findViewById(R.id.btn_search).performClick();
        StartDriver.idleUntil(() -> rows(found, Commodity.class).size() == 1, 5000);
        assertEquals("车载空气净化器", rows(found, Commodity.class).get(0).getName());
    }

    @Test
    public void aLoggedInUsersChatButtonMakesTheMerchantAContact() throws Exception {
        // Unlike a guest, a signed-in user is already logged in to chat under the account's own
        // chat id. The tap must add u2 as a contact without switching that login, which the last
        // assertion checks.
        AYShopDetail detail = firstShopSignedIn();
        String own = UserManager.getInstance().getCurrentChatId();
        assertTrue(StartDriver.idleUntil(() -> own.equals(EMClient.getInstance().getCurrentUser()), 5000));
        detail.findViewById(R.id.btn_chat).performClick();
        assertTrue(StartDriver.idleUntil(() -> {
            try {
                return EMContactManager.getInstance().getContactUserNames().contains("u2");
            } catch (EaseMobException e) {
                return false;
            }
        }, 5000));
        assertEquals(own, EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void aMembershipRequestKeepsItsShopWhenTheFormIsRecreated() throws Exception {
        AYShopDetail detail = firstShopSignedIn();
        detail.findViewById(R.id.btn_apply_for).performClick();
        // The form is recreated (as on a rotation) before it is sent.
        AYRequestMembership form = Robolectric.buildActivity(AYRequestMembership.class, shadowOf(detail).getNextStartedActivity())
                .setup().recreate().get();
        // Same idle pause as in askForAShopMembership, so the recreated form finishes loading
        // first.
        StartDriver.idleUntil(() -> false, 600);
        ((EditText) form.findViewById(R.id.et_person)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phonenumber)).setText("13912345678");
        ((EditText) form.findViewById(R.id.et_apply_content)).setText("常来吃饺子");
        form.findViewById(R.id.btn_favorite).performClick();
        StartDriver.idleUntil(form::isFinishing, 5000);
        JSONObject shown = TestAccounts.post("ShopDetail2", new JSONObject().put("ShopId", 13)
                .put("UserId", UserManager.getInstance().getCurrentUserId()).put("sn", UserManager.getInstance().getCurrentUserSN()));
        // shopUserFlag 1 on shop 13 shows the request reached the shop the form was opened for.
        assertEquals(1, shown.getJSONObject("data").getInt("shopUserFlag"));
    }
}
