/*
 * Robolectric tests of car-wash booking: a user books through a shop's detail, lists and deletes
 * wash orders, and reads a merchant's reply, with each step checked against the server's order
 * data. Screens are reached with ShopsTest's helpers, and as stamps a request body with the
 * current user's UserId and sn before TestAccounts.post sends it. As in ShopsTest, every test logs
 * the UserManager singleton out afterwards, so the next test starts as a guest.
 */
package com.renletro.shops;

import static com.renletro.shops.ShopsTest.fromMeTab;
import static com.renletro.shops.ShopsTest.next;
import static com.renletro.shops.ShopsTest.openDetail;
import static com.renletro.shops.ShopsTest.rows;
import static com.renletro.shops.ShopsTest.shopGrid;
import static com.renletro.shops.ShopsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renletro.activity.AYLoginPage;
import com.renletro.activity.AYLogout;
import com.renletro.activity.AYShop;
import com.renletro.activity.AYShopDetail;
import com.renletro.activity.AYWashCar;
import com.renletro.activity.AYWashCarDetail;
import com.renletro.activity.AYWashOrderDetail;
import com.renletro.activity.MainActivity;
import com.renletro.activity.MyWashOrderListAcitivy;
import com.renletro.activity.myshop.AYMyWashCarReply;
import com.renletro.fragments.HomeFragment;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopListItem;
import com.renletro.models.WashOrder;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WashTest {
    /**
     * Kept so that logOut can hand logout the activity the user logged in through.
     */
    private MainActivity main;

    /**
     * The login lives in a singleton across tests, so it is dropped after each one.
     */
    @After
    public void logOut() {
        if (UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    /** The car-wash shop's detail, from the home tab's shop grid. */
    private AYShopDetail washShop() throws Exception {
        ((HomeFragment) main.fragment1).btnMoreShop.performClick();
        // main must be started first. Each call opens a new AYShop and a new detail from main, so
        // a guest and a signed-in user can each reach the shop in one test.
        AYShop shop = next(main, AYShop.class);
        AYShopDetail detail = openDetail(shop, shopGrid(shop), 1);
        // The e_name extra confirms that grid position 1 is the car-wash shop.
        assertEquals("车之家洗车店", detail.getIntent().getStringExtra("e_name"));
        return detail;
    }

    /**
     * Adds the current user's UserId and sn to data itself and returns that same object, so calls
     * chain inside post. It reads UserManager when called, so it must run after login.
     * JSONException is checked, so it is rethrown unchecked to keep callers free of try blocks.
     */
    static JSONObject as(JSONObject data) {
        UserManager user = UserManager.getInstance();
        try {
            return data.put("UserId", user.getCurrentUserId()).put("sn", user.getCurrentUserSN());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void bookACarWash() throws Exception {
        main = StartDriver.start();
        // A guest is sent to log in first.
        AYShopDetail guest = washShop();
        // For a guest, sticky_button leads to the login page instead of the booking.
        guest.findViewById(R.id.sticky_button).performClick();
        assertEquals(AYLoginPage.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // loggedIn returns the account's phone, which is needed to log in again after the session
        // is taken.
        String phone = TestAccounts.loggedIn(main);
        AYShopDetail detail = washShop();
        detail.findViewById(R.id.sticky_button).performClick();
        AYWashCarDetail booking = next(detail, AYWashCarDetail.class);
        TextView shopPhone = booking.findViewById(R.id.tv_phonenumber);
        // The shop's phone arrives with the booking screen's own request, so non-empty text marks
        // the load.
        StartDriver.idleUntil(() -> shopPhone.getText().length() > 0, 5000);
        assertEquals("024-23000011", shopPhone.getText().toString());
        assertEquals("车之家洗车店", ((TextView) booking.findViewById(R.id.tv_shop_name)).getText().toString());
        String time = ((TextView) booking.findViewById(R.id.tv_time)).getText().toString();
        // The preset time has the form yyyy-MM-dd HH:mm. The server stores it with seconds, so
        // 10:30 comes back as 10:30:00, as the last assertion shows.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));

        booking.findViewById(R.id.btn_confirm_order).performClick();
        // With no content the booking is refused by a toast before anything is sent.
        assertEquals(booking.getString(R.string.wash_order_content_error), toast());
        ((EditText) booking.findViewById(R.id.et_wash_content)).setText("精洗加打蜡");
        // The account logged in elsewhere: the booking is refused and the app offers to log in again.
        Merchant.session(phone);
        booking.findViewById(R.id.btn_confirm_order).performClick();
        StartDriver.idleUntil(() -> shadowOf(booking).peekNextStartedActivity() != null, 5000);
        // The stale session opens AYLogout while the booking stays open with its content.
        assertEquals(AYLogout.class.getName(), shadowOf(booking).getNextStartedActivity().getComponent().getClassName());
        assertFalse(booking.isFinishing());
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        // After logging in again, the same screen resubmits the content it kept.
        booking.findViewById(R.id.btn_confirm_order).performClick();
        StartDriver.idleUntil(booking::isFinishing, 5000);
        assertTrue(booking.isFinishing());
        JSONArray mine = TestAccounts.post("MyCleanCarOrder", as(new JSONObject().put("From", 0).put("Num", 10))).getJSONArray("data");
        // Exactly one order shows that the refused attempt stored nothing.
        assertEquals(1, mine.length());
        assertEquals("精洗加打蜡", mine.getJSONObject(0).getString("contents"));
        assertEquals(time + ":00", mine.getJSONObject(0).getString("reservedTime"));
    }

    @Test
    public void myWashOrdersAreListedOpenedAndDeleted() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        for (String wish : new String[] {"外观清洗", "内饰清洗"}) {
            // Two orders for shop 11 go straight to the server with the same time and different
            // contents, so rows are told apart by content.
            TestAccounts.post("SubmitOrder", as(new JSONObject().put("ShopId", 11).put("Time", "2030-05-01 10:30").put("Contents", wish)));
        }
        MyWashOrderListAcitivy orders = fromMeTab(main, R.id.laybtn_washcar_order, MyWashOrderListAcitivy.class);
        ListView list = orders.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(list, WashOrder.class).size() == 2, 5000);
        assertEquals(2, rows(list, WashOrder.class).size());

        // An order not yet answered: its wish, no time and no reply.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        Intent opened = shadowOf(orders).getNextStartedActivity();
        // The row's tap only records the intent, so the detail is built from it by hand.
        AYWashOrderDetail detail = Robolectric.buildActivity(AYWashOrderDetail.class, opened).setup().get();
        TextView wish = detail.findViewById(R.id.et_wash_content);
        StartDriver.idleUntil(() -> wish.getText().length() > 0, 5000);
        // The detail must show the content of the first row.
        assertEquals(rows(list, WashOrder.class).get(0).getContent(), wish.getText().toString());
        assertEquals("024-23000011", ((TextView) detail.findViewById(R.id.tv_phonenumber)).getText().toString());
        // With no answer yet, the time falls back to the nothing string and the reply section is
        // hidden.
        assertEquals(detail.getString(R.string.nothing), ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.lay_reply).getVisibility());

        // Delete mode: tick one order, delete it.
        orders.findViewById(R.id.right).performClick();
        // Row 1's content is read before the delete, because the list reloads afterwards and that
        // order must be the one left.
        String kept = rows(list, WashOrder.class).get(1).getContent();
        // In delete mode the same ll_root click ticks row 0 instead of opening it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        orders.findViewById(R.id.v_delete).performClick();
        StartDriver.idleUntil(() -> rows(list, WashOrder.class).size() == 1, 5000);
        assertEquals(kept, rows(list, WashOrder.class).get(0).getContent());
        // The server's first page of 10 must hold exactly one order.
        assertEquals(1, TestAccounts.post("MyCleanCarOrder", as(new JSONObject().put("From", 0).put("Num", 10))).getJSONArray("data").length());
    }

    @Test
    public void theMerchantAnswersABookingAndTheUserSeesTheReply() throws Exception {
        // A new merchant shop and a newly signed-up user make the order submitted below the only
        // one for that shop.
        Merchant m = Merchant.create();
        int shopId = m.newShop("回复洗车");
        // session returns the user's data with userId, snStr and phone, used here to submit as
        // that user without the app.
        JSONObject user = Merchant.session(TestAccounts.signUp());
        TestAccounts.post("SubmitOrder", new JSONObject().put("ShopId", shopId).put("Time", "2030-05-01 10:30").put("Contents", "明早洗车")
                .put("UserId", user.getLong("userId")).put("sn", user.getString("snStr")));
        main = StartDriver.start();
        // The app acts as the merchant, since the reply screen answers for the shop owner.
        assertTrue(TestAccounts.logIn(main, m.phone, TestAccounts.PASSWORD));
        // Reads the shop's orders as the merchant; the first and only one is the order just
        // submitted.
        long orderId = TestAccounts.post("CleanCarOrders", new JSONObject().put("MerchantId", m.id).put("ShopId", shopId).put("From", 0).put("Num", 10))
                .getJSONArray("data").getJSONObject(0).getLong("orderId");

        // Nothing in the app opens the reply screen (the console's pager makes no wash-order tab): started as its caller would.
        Intent intent = new Intent(main, AYMyWashCarReply.class).putExtra("e_id", (int) orderId).putExtra("e_name", "回复洗车");
        AYMyWashCarReply reply = Robolectric.buildActivity(AYMyWashCarReply.class, intent).setup().get();
        TextView wish = reply.findViewById(R.id.et_wash_content);
        StartDriver.idleUntil(() -> wish.getText().length() > 0, 5000);
        assertEquals("明早洗车", wish.getText().toString());
        // The reply screen shows the customer's phone, not the shop's.
        assertEquals(user.getString("phone"), ((TextView) reply.findViewById(R.id.tv_phonenumber)).getText().toString());
        reply.findViewById(R.id.btn_confirm_order).performClick();
        // An empty reply is refused with its own toast.
        assertEquals(reply.getString(R.string.sm_wash_order_content_error), toast());
        ((EditText) reply.findViewById(R.id.et_reply)).setText("明早九点见");
        reply.findViewById(R.id.btn_confirm_order).performClick();
        // With text the reply is sent and the screen finishes with RESULT_OK.
        StartDriver.idleUntil(reply::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());

        // The user's order now shows the time and the reply.
        UserManager.getInstance().logout(main);
        // The merchant is logged out first, so the user's login replaces that session on the same
        // main.
        assertTrue(TestAccounts.logIn(main, user.getString("phone"), TestAccounts.PASSWORD));
        // intentWithParams builds the detail intent from the long order id.
        AYWashOrderDetail detail = Robolectric.buildActivity(AYWashOrderDetail.class, AYWashOrderDetail.intentWithParams(main, orderId)).setup().get();
        TextView comment = detail.findViewById(R.id.tv_comment);
        StartDriver.idleUntil(() -> comment.getText().length() > 0, 5000);
        assertEquals("明早九点见", comment.getText().toString());
        assertTrue(detail.findViewById(R.id.lay_reply).isShown());
        // The stored time is shown as month and day with hour and minute, without year or seconds.
        assertEquals("05月01日 10:30", ((TextView) detail.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void carWashShopListOpensTheBookingForLoggedInUsers() throws Exception {
        main = StartDriver.start();
        // Nothing in the app opens this list: started directly.
        AYWashCar wash = Robolectric.buildActivity(AYWashCar.class).setup().get();
        ListView list = wash.findViewById(R.id.loader_list);
        // The list fills asynchronously, so the wait ends at the first shop row.
        StartDriver.idleUntil(() -> !rows(list, ShopListItem.class).isEmpty(), 5000);
        assertEquals("车之家洗车店", rows(list, ShopListItem.class).get(0).shopName);
        for (ShopListItem shop : rows(list, ShopListItem.class)) {
            // Shops 12, 13 and 14 never appear in this list, and shop 11 comes first.
            assertTrue(shop.shopName, shop.shopId != 12 && shop.shopId != 13 && shop.shopId != 14);
        }
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        // A guest's tap opens the login page instead of the booking.
        assertEquals(AYLoginPage.class.getName(), shadowOf(wash).getNextStartedActivity().getComponent().getClassName());
        TestAccounts.loggedIn(main);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_root).performClick();
        Intent booking = shadowOf(wash).getNextStartedActivity();
        assertEquals(AYWashCarDetail.class.getName(), booking.getComponent().getClassName());
        // Once logged in, the same row opens the booking for shop 11 through e_id.
        assertEquals(11, booking.getIntExtra("e_id", 0));
    }
}
