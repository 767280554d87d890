/*
 * Exercises merchant mode under Robolectric: applying to become a merchant, the shop-master
 * console, creating and editing shops and their cameras, and approving and removing members, each
 * reached through the app's Me tab the way a user would reach it. Data is prepared directly at the
 * backend through the Merchant helper, TestAccounts and Backend calls such as approveMerchant and
 * smsCode, and the results are read back the same way. Screens are chained with helpers: next and
 * open take the activity the previous screen started, tab finds a console fragment, and tapRow,
 * pickPlace and closesTo imitate taps and returned results. After each test the @After hook logs
 * out any logged-in user, so the next test starts as a guest.
 */
package com.renletro.shops;

import static com.renletro.shops.ShopsTest.fromMeTab;
import static com.renletro.shops.ShopsTest.next;
import static com.renletro.shops.ShopsTest.rows;
import static com.renletro.shops.ShopsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.activity.ApplyFormActivity;
import com.renletro.activity.ApplyInProgActivity;
import com.renletro.activity.ApplyMerchantActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.myshop.AYAddCamera;
import com.renletro.activity.myshop.AYMemberDetail;
import com.renletro.activity.myshop.AYMyCamera;
import com.renletro.activity.myshop.AYMyMemberDetail;
import com.renletro.activity.myshop.AYMyMembers;
import com.renletro.activity.myshop.AYMyShop;
import com.renletro.activity.myshop.AYMyShopDetail;
import com.renletro.activity.myshop.AYSearchLocation;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.fragments.ShopMasterFragment1;
import com.renletro.fragments.ShopMasterFragment4;
import com.renletro.models.MyMemberItem;
import com.renletro.models.MyShopItem;
import com.renletro.models.VideoListItem;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MerchantTest {
    /**
     * Set by every test that starts the app and by console; logout uses it as its context.
     */
    private MainActivity main;

    @After
    public void logOut() {
        // Logs out only when someone is logged in, since some tests never log in.
        if (UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main);
        }
    }

    @Test
    public void becomeAMerchant() throws Exception {
        main = StartDriver.start();
        // loggedIn returns the phone number of the account it signed in, and the form's prefilled
        // phone is checked against it.
        String phone = TestAccounts.loggedIn(main);
        // No application yet: the licence page, which asks for the agreement first.
        ApplyMerchantActivity licence = fromMeTab(main, R.id.laybtn_merchant_mode, ApplyMerchantActivity.class);
        // Applying without ticking the agreement only shows the agreement toast.
        licence.findViewById(R.id.sb_apply).performClick();
        assertEquals(licence.getString(R.string.msg_apply_agreement), toast());
        ((CheckBox) licence.findViewById(R.id.chk_agreement)).setChecked(true);
        licence.findViewById(R.id.sb_apply).performClick();
        // next returns the form the licence page started; that page finishes itself once the form
        // opens.
        ApplyFormActivity form = next(licence, ApplyFormActivity.class);
        assertTrue(licence.isFinishing());

        // The form first loads the goods kinds behind its loader, which takes every tap until then.
        assertTrue(StartDriver.idleUntil(() -> AppApi.getInstance().getShopTypeItems() != null, 8000));
        // The phone field is filled asynchronously with the account's number.
        StartDriver.idleUntil(() -> ((TextView) form.findViewById(R.id.ev_phonenum)).getText().length() > 0, 5000);
        assertEquals(phone, ((TextView) form.findViewById(R.id.ev_phonenum)).getText().toString());
        form.findViewById(R.id.btn_sms).performClick();
        // Backend.smsCode returns the code issued for this phone, or null until the SMS request
        // has arrived.
        StartDriver.idleUntil(() -> Backend.smsCode(phone) != null, 5000);
        ((EditText) form.findViewById(R.id.ev_sms)).setText(Backend.smsCode(phone));
        // Each missing field is named before anything is sent.
        form.findViewById(R.id.btn_apply).performClick();
        // With the ID number and both photos also missing, the goods kind is the field named
        // first, so the form checks it before the others.
        assertEquals(form.getString(R.string.msg_select_required, form.getString(R.string.goods_kind)), toast());
        form.findViewById(R.id.lay_cb_goods_kind).performClick();
        // Item 0 of the kinds dialog is 洗车.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("洗车", ((TextView) form.findViewById(R.id.tv_goods_kind)).getText().toString());
        ((EditText) form.findViewById(R.id.ev_idcard_num)).setText("210102198001010011");
        // The ID-card photo comes from Photos.shoot; the next apply names the business photo as
        // missing, which shows the ID photo was accepted.
        form.findViewById(R.id.lay_btn_iccard).performClick();
        Photos.shoot(form);
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals(form.getString(R.string.msg_input_required, form.getString(R.string.bussiness_photo)), toast());
        form.findViewById(R.id.lay_btn_bussiness).performClick();
        Photos.shoot(form);
        form.findViewById(R.id.btn_apply).performClick();
        // The form finishes once the application has been sent.
        StartDriver.idleUntil(form::isFinishing, 5000);
        assertTrue(form.isFinishing());

        // The application is in progress until the admin approves it; then merchant mode opens the console.
        ApplyInProgActivity waiting = fromMeTab(main, R.id.laybtn_merchant_mode, ApplyInProgActivity.class);
        assertEquals(phone, ((TextView) waiting.findViewById(R.id.tv_contact_telephone)).getText().toString());
        // Approves at the backend by user id; the next merchant-mode tap must then open the
        // console instead of the waiting page.
        Backend.approveMerchant(UserManager.getInstance().getCurrentUserId());
        fromMeTab(main, R.id.laybtn_merchant_mode, AYShopMaster.class);
    }

    /** The console of this merchant, reached as a user does: logged in, "me" tab, merchant mode. */
    private AYShopMaster console(Merchant m) throws Exception {
        // Logs in with the merchant's phone and the shared test password, then stores the
        // session's SN on m for the calls made through it.
        main = StartDriver.start();
        assertTrue(TestAccounts.logIn(main, m.phone, TestAccounts.PASSWORD));
        m.sn = UserManager.getInstance().getCurrentUserSN();
        return fromMeTab(main, R.id.laybtn_merchant_mode, AYShopMaster.class);
    }

    static <T extends Fragment> T tab(AYShopMaster master, Class<T> cls) throws InterruptedException {
        // Idles 300 ms so the pager's fragments are attached; the first fragment of the class is
        // returned, and finding none fails the test.
        StartDriver.idleUntil(() -> false, 300);
        for (Fragment f : master.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A new user asks to join the shop; their session. */
    static JSONObject askToJoin(int shopId, String name) throws Exception {
        // A freshly signed-up user; the session returned by Merchant.session supplies userId,
        // phone and snStr here and to the callers.
        JSONObject user = Merchant.session(TestAccounts.signUp());
        // The Reason is the name followed by 想办卡, which the member detail screen shows later.
        TestAccounts.post("RequestAllowShop", new JSONObject().put("ShopId", shopId).put("Name", name).put("Phone", user.getString("phone"))
                .put("Reason", name + "想办卡").put("UserId", user.getLong("userId")).put("sn", user.getString("snStr")));
        return user;
    }

    static void tapRow(ListView list, int position) {
        // Builds the row view through the adapter and passes it to performItemClick, so listeners
        // that read the clicked view get a real row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Opens the started activity with the controller, so that the test can bring it back or hand it a new intent. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Takes the next started intent off the from activity, which must name cls; setup runs
        // create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    @Test
    public void leavingWhileTheMerchantStateLoadsClosesCleanly() throws Exception {
        main = StartDriver.start();
        TestAccounts.loggedIn(main);
        // A second MainActivity owned by this controller, so the test can destroy it while the
        // merchant state loads; main stays open for logout.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shown = screen.get();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread without its own handler are collected instead of ending the
        // run, and the previous handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shown.findViewById(R.id.lay_tab_personal).performClick();
            StartDriver.idleUntil(() -> shown.fragment4.isVisible(), 2000);
            shown.fragment4.getView().findViewById(R.id.laybtn_merchant_mode).performClick();
            // The screen is destroyed right after the tap, while the merchant state is still
            // loading; the idle lets the answer arrive.
            screen.pause().stop().destroy();
            StartDriver.idleUntil(() -> false, 1500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing toString with "[]" prints any collected exceptions when the assert fails.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void consoleListsEachShopsRequestsAndOpensTheShopAndMemberScreens() throws Exception {
        Merchant m = Merchant.create();
        // Shop A is created first, then shop B with one request from 李四; newShop returns the
        // shop's id.
        m.newShop("控制台洗车A");
        askToJoin(m.newShop("控制台洗车B"), "李四");
        AYShopMaster master = console(m);
        PagerAdapter tabs = ((ViewPager) master.findViewById(R.id.viewpager)).getAdapter();
        // The console has two tabs, and the members tab is the first.
        assertEquals(2, tabs.getCount());
        assertEquals(master.getString(R.string.shop_master_tab_members), tabs.getPageTitle(0));

        // Tab 0: the requests waiting at the newest shop; the selector switches shops.
        View requests = tab(master, ShopMasterFragment1.class).getView();
        ListView list = requests.findViewById(R.id.loader_list);
        // The requests tab opens on the newest shop, B, which has the one request.
        StartDriver.idleUntil(() -> rows(list, MyMemberItem.class).size() == 1, 5000);
        assertEquals(1, rows(list, MyMemberItem.class).size());
        assertEquals("控制台洗车B", ((TextView) requests.findViewById(R.id.tv_shop_type)).getText().toString());
        requests.findViewById(R.id.ll_cb_shop_type).performClick();
        // Item 1 of the shop selector is A, the older shop, which has no requests.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StartDriver.idleUntil(() -> rows(list, MyMemberItem.class).isEmpty(), 5000);
        assertEquals("控制台洗车A", ((TextView) requests.findViewById(R.id.tv_shop_type)).getText().toString());
        assertTrue(rows(list, MyMemberItem.class).isEmpty());

        // Tab 1: the menu.
        View menu = tab(master, ShopMasterFragment4.class).getView();
        menu.findViewById(R.id.rl_my_shops).performClick();
        // Each menu row starts its own screen; only the class of the started intent is checked.
        assertEquals(AYMyShop.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rl_my_members).performClick();
        assertEquals(AYMyMembers.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
    }

    /** A place picked in the location search, handed back to the screen that asked for it. */
    static void pickPlace(Activity host, String keyword) throws Exception {
        // The host started the search for a result; the same start is also taken off the plain
        // started list, so a later next or open does not pick it up.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        AYSearchLocation search = Robolectric.buildActivity(AYSearchLocation.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_location_key)).setText(keyword);
        search.findViewById(R.id.btn_location_search).performClick();
        ListView places = search.findViewById(R.id.lv_locations);
        // Waits up to 10 s for the place search to return rows, then picks the first.
        StartDriver.idleUntil(() -> places.getAdapter().getCount() > 0, 10000);
        tapRow(places, 0);
        assertTrue(search.isFinishing());
        // The search finished with a result, which receiveResult hands to the host under the
        // original intent.
        shadowOf(host).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void myShopsAreCreatedEditedAndDeleted() throws Exception {
        Merchant m = Merchant.create();
        // One shop exists before the console opens, so the list starts with one row.
        m.newShop("老店");
        AYShopMaster master = console(m);
        tab(master, ShopMasterFragment4.class).getView().findViewById(R.id.rl_my_shops).performClick();
        ActivityController<AYMyShop> shops = open(master, AYMyShop.class);
        ListView list = shops.get().findViewById(R.id.loader_list);
        TextView type = shops.get().findViewById(R.id.tv_shop_type);
        // The shop-type label loads separately from the rows, so the wait covers both.
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() == 1 && type.getText().length() > 0, 5000);
        assertEquals("洗车", type.getText().toString());

        // A new shop: every field, a place from the location search and a photo are needed.
        shops.get().findViewById(R.id.sticky_button).performClick();
        AYMyShopDetail add = next(shops.get(), AYMyShopDetail.class);
        // Saving an empty form names the shop name first.
        add.findViewById(R.id.right).performClick();
        assertEquals(add.getString(R.string.sm_my_shop_detail_name_error), toast());
        ((EditText) add.findViewById(R.id.et_shop_name)).setText("新开洗车");
        add.findViewById(R.id.ll_shop_address).performClick();
        pickPlace(add, "中街");
        assertTrue(((TextView) add.findViewById(R.id.et_shop_address)).getText().length() > 0);
        ((EditText) add.findViewById(R.id.et_shop_content)).setText("新店开业");
        add.findViewById(R.id.right).performClick();
        // With the name, place and content set, the photo is the only missing item.
        assertEquals(add.getString(R.string.sm_my_shop_detail_photos_error), toast());
        GridView photos = add.findViewById(R.id.grid_photos);
        // Tapping position 0 of the photo grid asks for a photo, which Photos.shoot supplies.
        photos.performItemClick(null, 0, 0);
        Photos.shoot(add);
        add.findViewById(R.id.right).performClick();
        StartDriver.idleUntil(add::isFinishing, 5000);
        // Pausing and resuming makes the list screen reload, and it must then hold two rows.
        shops.pause().resume();
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() == 2, 5000);
        // Newest first.
        MyShopItem created = rows(list, MyShopItem.class).get(0);
        assertEquals("新开洗车", created.shopName);
        // The backend record has one image and a nonzero latitude, which shows both the photo and
        // the picked place were sent.
        JSONObject shop = m.call("MerchantShopDetail", new JSONObject().put("ShopId", created.shopId)).getJSONObject("data");
        assertEquals(1, shop.getJSONArray("images").length());
        assertTrue(shop.getDouble("lati") != 0);

        // Editing loads the shop into the form and saves the change.
        tapRow(list, 0);
        AYMyShopDetail edit = next(shops.get(), AYMyShopDetail.class);
        EditText name = edit.findViewById(R.id.et_shop_name);
        // The edit form fills in asynchronously, so the wait is for the saved name.
        StartDriver.idleUntil(() -> name.getText().toString().equals("新开洗车"), 5000);
        name.setText("新开洗车二店");
        edit.findViewById(R.id.right).performClick();
        StartDriver.idleUntil(edit::isFinishing, 5000);
        shop = m.call("MerchantShopDetail", new JSONObject().put("ShopId", created.shopId)).getJSONObject("data");
        assertEquals("新开洗车二店", shop.getString("shopName"));
        // The form sends no place unless one is picked again: the shop keeps its own.
        assertTrue(shop.getDouble("lati") != 0);
        shops.pause().resume();
        // After another reload the first row must show the new name.
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).get(0).shopName.equals("新开洗车二店"), 5000);

        // A row's swipe menu deletes the shop after a confirmation.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // Confirms the deletion in the dialog, after which only the renamed shop is left.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() == 1, 5000);
        assertEquals("新开洗车二店", rows(list, MyShopItem.class).get(0).shopName);
    }

    /** The edit form of the merchant's newest shop, reached through the console and the shop list. */
    private AYMyShopDetail editNewestShop(AYShopMaster master) throws Exception {
        // Reaches the newest shop's edit form through the console, the shop list and row 0, the
        // newest.
        tab(master, ShopMasterFragment4.class).getView().findViewById(R.id.rl_my_shops).performClick();
        AYMyShop shops = next(master, AYMyShop.class);
        ListView list = shops.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() > 0, 5000);
        tapRow(list, 0);
        AYMyShopDetail edit = next(shops, AYMyShopDetail.class);
        // Returns only once the form has loaded the shop's name.
        StartDriver.idleUntil(() -> ((TextView) edit.findViewById(R.id.et_shop_name)).getText().length() > 0, 5000);
        return edit;
    }

    /** The camera form closes back to the camera list (singleTop, CLEAR_TOP): the list gets the form's intent. */
    static void closesTo(AYAddCamera form, ActivityController<AYMyCamera> cameras) throws InterruptedException {
        // The form both finishes and starts AYMyCamera; feeding that intent to the existing
        // controller delivers it to the same list instead of building a second one.
        StartDriver.idleUntil(form::isFinishing, 5000);
        assertTrue(form.isFinishing());
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(AYMyCamera.class.getName(), back.getComponent().getClassName());
        cameras.newIntent(back);
    }

    @Test
    public void shopCamerasAreAddedEditedAndDeleted() throws Exception {
        Merchant m = Merchant.create();
        int shopId = m.newShop("摄像洗车");
        AYMyShopDetail edit = editNewestShop(console(m));
        // The camera entry must be visible on the edit form of an existing shop.
        assertTrue(edit.findViewById(R.id.rl_my_cameras).isShown());
        edit.findViewById(R.id.rl_my_cameras).performClick();
        ActivityController<AYMyCamera> cameras = open(edit, AYMyCamera.class);
        ListView list = cameras.get().findViewById(R.id.loader_list);
        // Idles 800 ms with no stop condition, then checks the new shop has no cameras.
        StartDriver.idleUntil(() -> false, 800);
        assertTrue(rows(list, VideoListItem.class).isEmpty());

        // Add: every field is asked for.
        cameras.get().findViewById(R.id.right).performClick();
        AYAddCamera add = next(cameras.get(), AYAddCamera.class);
        ((EditText) add.findViewById(R.id.et_camera_name)).setText("洗车工位");
        add.findViewById(R.id.right).performClick();
        // With only the name set, saving names the camera type first.
        assertEquals(add.getString(R.string.add_camera_type_hint), toast());
        ((EditText) add.findViewById(R.id.et_camera_type)).setText("枪机");
        ((EditText) add.findViewById(R.id.et_camera_serial)).setText("S9001");
        ((EditText) add.findViewById(R.id.et_camera_verify)).setText("123456");
        ((EditText) add.findViewById(R.id.et_camera_content)).setText("一号工位");
        add.findViewById(R.id.ll_camera_address).performClick();
        // The picker's result is handed back directly: RESULT_OK with the address text and
        // coordinates 41.8, 123.43 under e_data, lat and long.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("e_data", "青年大街1号").putExtra("lat", 41.8).putExtra("long", 123.43));
        add.findViewById(R.id.right).performClick();
        closesTo(add, cameras);
        StartDriver.idleUntil(() -> rows(list, VideoListItem.class).size() == 1, 5000);
        assertEquals("洗车工位", rows(list, VideoListItem.class).get(0).getTitle());

        // Edit: the form loads the camera, the serial is locked, the new name comes back to the list.
        tapRow(list, 0);
        AYAddCamera change = next(cameras.get(), AYAddCamera.class);
        EditText name = change.findViewById(R.id.et_camera_name);
        StartDriver.idleUntil(() -> name.getText().length() > 0, 5000);
        // The serial is loaded but disabled, so an edit cannot change it.
        assertEquals("S9001", ((TextView) change.findViewById(R.id.et_camera_serial)).getText().toString());
        assertFalse(change.findViewById(R.id.et_camera_serial).isEnabled());
        name.setText("二号工位");
        change.findViewById(R.id.right).performClick();
        closesTo(change, cameras);
        assertEquals("二号工位", rows(list, VideoListItem.class).get(0).getTitle());
        // Only renamed: the camera keeps the place picked when it was added.
        JSONObject kept = TestAccounts.post("ShopCameras", new JSONObject().put("ShopId", shopId).put("UId", 0)).getJSONArray("data").getJSONObject(0);
        // The latitude must still be 41.8, to within 1e-6.
        assertEquals(41.8, kept.getDouble("latitude"), 1e-6);

        // Delete, after a confirmation.
        tapRow(list, 0);
        AYAddCamera delete = next(cameras.get(), AYAddCamera.class);
        StartDriver.idleUntil(() -> ((TextView) delete.findViewById(R.id.et_camera_name)).getText().length() > 0, 5000);
        // The delete group on the edit form asks for a confirmation, which the positive button
        // gives.
        delete.findViewById(R.id.ll_delete_group).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closesTo(delete, cameras);
        assertTrue(rows(list, VideoListItem.class).isEmpty());
        // The camera must be gone at the backend as well as from the list.
        assertEquals(0, TestAccounts.post("ShopCameras", new JSONObject().put("ShopId", shopId).put("UId", 0)).getJSONArray("data").length());
    }

    @Test
    public void aMemberIsApprovedWithCameraRightsThenRemoved() throws Exception {
        Merchant m = Merchant.create();
        int shopId = m.newShop("会员管理洗车");
        // Both cameras are created at the backend with PublicLevel 0; granted keeps the id of the
        // first.
        long granted = m.call("NewShopCamera", new JSONObject().put("ShopId", shopId).put("CameraName", "贵宾室").put("Serial", "S9101")
                .put("VerifyCode", "111111").put("PublicLevel", 0)).getJSONObject("data").getLong("cameraId");
        m.call("NewShopCamera", new JSONObject().put("ShopId", shopId).put("CameraName", "收银台").put("Serial", "S9102")
                .put("VerifyCode", "222222").put("PublicLevel", 0));
        JSONObject user = askToJoin(shopId, "李四");
        AYShopMaster master = console(m);

        // The request, from the console's first tab: approve it with the right to one camera.
        ListView requests = tab(master, ShopMasterFragment1.class).getView().findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(requests, MyMemberItem.class).size() == 1, 5000);
        tapRow(requests, 0);
        AYMemberDetail request = next(master, AYMemberDetail.class);
        ListView cameras = request.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(cameras, VideoListItem.class).size() == 2, 5000);
        assertEquals("李四", ((TextView) request.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("李四想办卡", ((TextView) request.findViewById(R.id.tv_reason)).getText().toString());
        // Ticks only the row whose videoId equals the granted camera, so the result does not
        // depend on row order.
        for (int i = 0; i < 2; i++) {
            View row = cameras.getAdapter().getView(i, null, cameras);
            if (rows(cameras, VideoListItem.class).get(i).getVideoId() == granted) {
                ((CheckBox) row.findViewById(R.id.rb_allowed)).setChecked(true);
            }
        }
        // A short idle before confirming lets the tick settle.
        StartDriver.idleUntil(() -> false, 200);
        request.findViewById(R.id.btn_confirm_change).performClick();
        StartDriver.idleUntil(request::isFinishing, 5000);
        assertTrue(request.isFinishing());
        JSONObject seen = TestAccounts.post("ShopDetail2", new JSONObject().put("ShopId", shopId)
                .put("UserId", user.getLong("userId")).put("sn", user.getString("snStr"))).getJSONObject("data");
        // The approval shows in the user's own view of the shop: flag 2 and exactly one camera,
        // the granted one.
        assertEquals(2, seen.getInt("shopUserFlag"));
        assertEquals(1, seen.getJSONArray("camera").length());
        assertEquals(granted, seen.getJSONArray("camera").getJSONObject(0).getLong("videoId"));

        // The member list: the member's profile with the camera granted; the swipe menu removes the member.
        tab(master, ShopMasterFragment4.class).getView().findViewById(R.id.rl_my_members).performClick();
        AYMyMembers members = next(master, AYMyMembers.class);
        ListView list = members.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(list, MyMemberItem.class).size() == 1, 5000);
        tapRow(list, 0);
        AYMyMemberDetail member = next(members, AYMyMemberDetail.class);
        TextView phone = member.findViewById(R.id.tv_user_phone);
        StartDriver.idleUntil(() -> phone.getText().length() > 0, 5000);
        assertEquals(user.getString("phone"), phone.getText().toString());
        ListView memberCameras = member.findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(memberCameras, VideoListItem.class).size() == 2, 5000);
        for (VideoListItem camera : rows(memberCameras, VideoListItem.class)) {
            // Allowed is 1 for the granted camera and 0 for the other.
            assertEquals(camera.getVideoId() == granted ? 1 : 0, camera.getAllowed());
        }
        // The swipe menu's first view on member row 0 removes the member, with no confirmation
        // tapped.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        StartDriver.idleUntil(() -> rows(list, MyMemberItem.class).isEmpty(), 5000);
        assertTrue(rows(list, MyMemberItem.class).isEmpty());
        // After removal the user's flag for this shop is back to 0.
        assertEquals(0, TestAccounts.post("ShopDetail2", new JSONObject().put("ShopId", shopId)
                .put("UserId", user.getLong("userId")).put("sn", user.getString("snStr"))).getJSONObject("data").getInt("shopUserFlag"));
    }

    @Test
    public void myShopsScreenRebuiltFromItsSavedStateOpensWithoutACrash() throws Exception {
        Merchant m = Merchant.create();
        m.newShop("重建洗车");
        AYShopMaster master = console(m);
        tab(master, ShopMasterFragment4.class).getView().findViewById(R.id.rl_my_shops).performClick();
        ActivityController<AYMyShop> shops = open(master, AYMyShop.class);
        ListView list = shops.get().findViewById(R.id.loader_list);
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() == 1, 5000);
        // A rotation, or a return after the system killed the app, rebuilds the screen from its saved state.
        AYMyShop before = shops.get();
        // recreate destroys the activity and builds a new one from its saved state; the test
        // passes when a new instance replaces the old and 1.5 s of idling raises nothing.
        shops.recreate();
        StartDriver.idleUntil(() -> false, 1500);
        assertTrue(shops.get() != before);
    }

    @Test
    public void aDeletedShopStaysGoneWhenTheShopListIsFilteredByType() throws Exception {
        Merchant m = Merchant.create();
        m.newShop("旧店");
        m.newShop("新店");
        AYShopMaster master = console(m);
        tab(master, ShopMasterFragment4.class).getView().findViewById(R.id.rl_my_shops).performClick();
        AYMyShop shops = next(master, AYMyShop.class);
        ListView list = shops.findViewById(R.id.loader_list);
        TextView type = shops.findViewById(R.id.tv_shop_type);
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() == 2 && type.getText().length() > 0, 5000);

        // Row 1 is the older shop 旧店, so deleting it leaves 新店.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.idleUntil(() -> rows(list, MyShopItem.class).size() == 1, 5000);
        assertEquals("新店", rows(list, MyShopItem.class).get(0).shopName);

        // Picking the first type (all shops) filters the loaded list again.
        shops.findViewById(R.id.ll_cb_shop_type).performClick();
        // Item 0 of the type dialog is all shops; filtering the loaded list again must not bring
        // back the deleted shop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        StartDriver.idleUntil(() -> false, 500);
        assertEquals(1, rows(list, MyShopItem.class).size());
        assertEquals("新店", rows(list, MyShopItem.class).get(0).shopName);
    }
}
