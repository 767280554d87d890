/*
 * Drives a new user through the app's gated screens, the membership payment and the plan order and
 * cancel screens, each test starting the app with StartDriver and tapping real views under
 * Robolectric. Taps go through opened(), which checks the next started intent and then builds that
 * screen through show(), so every screen ends up in one list that undo() tears down. Server state
 * is set up through TestAccounts and Backend, read back with post(), and the app's own state is
 * checked through AppApi, UserManager and AppInitInfoDb. The app database and the logged-in user
 * outlive a test, so undo() resets both after every test.
 */
package com.renletro.activity.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.renletro.activity.LiantongAlreadyBuyActivity;
import com.renletro.activity.LiantongFAQActivity;
import com.renletro.activity.LiantongHomeActivity;
import com.renletro.activity.LiantongOrderActivity;
import com.renletro.activity.LiantongSuccessActivity;
import com.renletro.activity.LiantongTuidingSuccessActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.OpenMemberActivity;
import com.renletro.activity.SelectBuyModeActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.activity.YidongCancelActivity;
import com.renletro.activity.YidongHomeActivity;
import com.renletro.fragments.BaoYueAlreadyOpenedFm;
import com.renletro.fragments.BaoYueHomeFragment;
import com.renletro.fragments.HomeFragment;
import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;
import com.renletro.youtu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The unlock chooser, the membership and the carriers' data plans (jobs D1-D8), as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class DataPlanJobsTest {
    /**
     * Application context, used for the database and the device id without needing any screen to
     * be running.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by show(), in build order, so undo() can close screens the test never
     * closed itself.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * MainActivity of the latest start. Tests that restart the app overwrite it, and home() and
     * undo() always use the current one.
     */
    private MainActivity main;

    /** A device with a location fix (the home screen loads on the first one) that can play the reports. */
    @Before
    public void device() {
        TestLocation.lastKnown(41.79, 123.435);
        // Robolectric's media shadow reports every source as lasting 3000 ms and taking 10 ms to
        // prepare, so played reports finish within the polling windows below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 10));
    }

    /**
     * Runs after failing tests too, so one broken test cannot leave a payment switch, a login or a
     * plan that changes the outcome of the next test.
     */
    @After
    public void undo() {
        // Payments fail again by default, which the unpaid-order tests depend on.
        PayTask.setPaidForTest(false);
        for (ActivityController<?> screen : screens) {
            try {
                // A screen the app already finished or destroyed can throw here; swallowing that
                // lets the remaining screens in the list still be closed.
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Falls back to the application context when no start happened; the user singleton keeps
        // its login across tests otherwise.
        if (UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(main != null ? main : app);
        }
        // The app's database outlives the test; leave no plan behind for the next one.
        AppInitInfoDb db = new AppInitInfoDb(app);
        db.updateBuyThirdParty(0);
        db.updateBuyThirdPartyPeroid(0);
        db.updateBuyLiantong(0);
        db.updateBuyYidong(0);
        db.updateBuyDianxin(0);
        db.updateLiantongPhone("");
    }

    /** The screen that the last tap opened, created (and closed after the test). */
    private <T extends Activity> T opened(Activity from, Class<T> expected) {
        // Robolectric hands out started intents in order and removes each one it returns, so every
        // call consumes one start; a tap that started two screens leaves the second queued.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        // Fails when some other screen was started, not only when none was.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return show(expected, intent);
    }

    private <T extends Activity> T show(Class<T> cls, Intent intent) {
        // setup() runs create, start, resume and makes the screen visible, and the intent's extras
        // reach the screen as the app sent them; a null intent gives a bare screen.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static String toastAfter(View button) throws InterruptedException {
        // Cleared first so a toast from an earlier step cannot pass for this tap's answer; then
        // the looper is idled until a toast shows or 8000 ms pass.
        ShadowToast.reset();
        button.performClick();
        StartDriver.idleUntil(() -> ShadowToast.getLatestToast() != null, 8000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        // Whichever dialog was shown last by any screen, so callers must read it right after the
        // tap that opened it.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Taps a button of the dialog on screen (its click arrives through the main looper). */
    private static void answer(int which) {
        dialog().getButton(which).performClick();
        // Without idling, the click's handler work would still be queued when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean bought() {
        // One flag for any bought membership or carrier plan, which is why tests of different
        // plans all check the same call.
        return AppApi.getInstance().getIsBuy();
    }

    /** The main screen of a start; its traffic tab is the first gated action a user meets. */
    private SelectModeActivity chooser() throws InterruptedException {
        main = StartDriver.start();
        main.findViewById(R.id.lay_tab_traffic).performClick();
        return opened(main, SelectModeActivity.class);
    }

    private SelectBuyModeActivity carrierChooser() throws InterruptedException {
        SelectModeActivity select = chooser();
        select.findViewById(R.id.btnGotoBuy).performClick();
        // The chooser finishes itself before the carrier chooser opens, so a back press cannot
        // return to it.
        assertTrue(select.isFinishing());
        return opened(select, SelectBuyModeActivity.class);
    }

    private static String unicomPhone() {
        // Only the leading 139 is rewritten, e.g. 13912345678 becomes 18612345678; a number with
        // another prefix is returned unchanged.
        return TestAccounts.newPhone().replaceFirst("^139", "186");
    }

    private static void signUp(String phone) throws Exception {
        // The code is requested first so the server holds one that Backend.smsCode can return for
        // the sign-up call.
        TestAccounts.post("GetSMS", new JSONObject().put("Phone", phone));
        TestAccounts.post("SignUp", new JSONObject().put("Phone", phone).put("Code", Backend.smsCode(phone)).put("Pwd", TestAccounts.PASSWORD));
    }

    /** A plain form post, as the app makes them (the JVM's proxy setting takes it to the backend stand-in). */
    private static JSONObject post(String url, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as alternating name and value, e.g. ("mobile", "13900000000") adds one
        // field; an odd count runs past the array and throws.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // The HTTP status is not checked; a body that is not JSON fails with a JSONException.
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** The plays the server counts for this device. */
    private int serverPlays() {
        try {
            // Reads data.playcnt for this device's id with an empty phone. Checked exceptions are
            // wrapped so the call can sit inside an idleUntil condition.
            return post("http://api.traffic-radio.example:9005/youtu/script/FirstPageInfo8", "CityId", "72",
                    "imei", DeviceUtils.getDeviceId(app), "phone", "").getJSONObject("data").getInt("playcnt");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The carrier's own service, as a user cancelling by SMS reaches it. */
    private static String carrier(String path, String phone) throws Exception {
        // Returns the result field as a string; the tests compare it with "0" and "1".
        return post("http://203.0.113.10:8080" + path, "mobile", phone).getString("result");
    }

    /** A signed-up user, logged in on the running app, back on the home tab (which reloads then). */
    private void logInAndGoHome(String phone) throws Exception {
        main = StartDriver.start();
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        // Leaving the home tab and returning is what makes the home fragment reload with the
        // logged-in user.
        main.findViewById(R.id.lay_tab_personal).performClick();
        main.findViewById(R.id.lay_tab_navi).performClick();
        // The condition never holds, so this simply idles the looper for the full 1500 ms while
        // the reload finishes.
        StartDriver.idleUntil(() -> false, 1500);
    }

    private HomeFragment home() {
        // fragment1 of the current main; it goes stale once a test restarts the app without
        // updating main.
        return (HomeFragment) main.fragment1;
    }

    // D1
    @Test
    public void aNewUsersGatedActionsLeadToTheChooserAndItsWaysToBuy() throws Exception {
        SelectBuyModeActivity buy = carrierChooser();
        buy.findViewById(R.id.btnDianxin).performClick();
        // The SelectBuyModeActivity dialog carries the member prompt; its negative button leads to
        // the membership screen, and the carrier chooser stays open behind it.
        assertEquals(buy.getString(R.string.STR_KAITONG_MEMBER), shadowOf(dialog()).getMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        opened(buy, OpenMemberActivity.class);
        assertFalse(buy.isFinishing());

        // The home screen's buy button and the lukuang button reach the same chooser as the
        // traffic tab.
        assertEquals(View.VISIBLE, home().btnBuy.getVisibility());
        home().btnBuy.performClick();
        SelectModeActivity select = opened(main, SelectModeActivity.class);
        select.findViewById(R.id.btnOpenMember).performClick();
        opened(select, OpenMemberActivity.class);
        main.findViewById(R.id.btn_lukuang).performClick();
        opened(main, SelectModeActivity.class);
    }

    // D2
    @Test
    public void aMembershipOrderEndsUnpaidWithEitherWayToPay() throws Exception {
        SelectModeActivity select = chooser();
        select.findViewById(R.id.btnOpenMember).performClick();
        OpenMemberActivity member = opened(select, OpenMemberActivity.class);
        assertTrue(StartDriver.screenText(member).contains("28元\n/6个月"));
        // With no payment method picked, the next button only toasts and starts no order.
        assertEquals("请选择支付方式", toastAfter(member.findViewById(R.id.btnGotoNext)));

        member.findViewById(R.id.layout_weixin).performClick();
        // With the paid switch off, one method reports payment as unavailable and the other as
        // failed, and the screen stays open for another try.
        assertEquals("支付暂不可用", toastAfter(member.findViewById(R.id.btnGotoNext)));
        member.findViewById(R.id.layout_alipay).performClick();
        assertEquals("支付失败", toastAfter(member.findViewById(R.id.btnGotoNext)));
        assertFalse(member.isFinishing());
        assertFalse(bought());
        // Nothing was bought, so the traffic tab is still gated and opens the chooser again.
        main.findViewById(R.id.lay_tab_traffic).performClick();
        opened(main, SelectModeActivity.class);
    }

    // D2, D8: a payment the test lets through opens the gated tab; the membership ends with its period.
    @Test
    public void aPaidMembershipOpensTheTrafficTabUntilItsMonthIsOver() throws Exception {
        // Makes the payment task report success; undo() turns this back off.
        PayTask.setPaidForTest(true);
        SelectModeActivity select = chooser();
        select.findViewById(R.id.btnOpenMember).performClick();
        OpenMemberActivity member = opened(select, OpenMemberActivity.class);
        member.findViewById(R.id.btnMonth).performClick();
        member.findViewById(R.id.layout_alipay).performClick();
        assertEquals("支付成功", toastAfter(member.findViewById(R.id.btnGotoNext)));
        // The screen closes only after the app reports the purchase, which can take up to 5000 ms
        // here.
        StartDriver.idleUntil(member::isFinishing, 5000);
        assertTrue("the report to the server closes the screen", member.isFinishing());
        // The month option stores a period of 1; the year option stores 12, as the WeChat test
        // checks.
        assertEquals(1, new AppInitInfoDb(app).getBuyThirdPartyPeroid());

        // Baseline taken before the tab opens, so any rise below comes from this tab's playback.
        int plays = UserManager.getInstance().getCurPlayCntNotBuy();
        main.findViewById(R.id.lay_tab_traffic).performClick();
        StartDriver.idleUntil(() -> main.fragment2.isVisible(), 3000);
        assertTrue(main.fragment2.isVisible());
        // An open gate shows the traffic fragment in place and starts no chooser screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        StartDriver.idleUntil(() -> UserManager.getInstance().getCurPlayCntNotBuy() > plays, 8000);
        int counted = UserManager.getInstance().getCurPlayCntNotBuy();
        assertTrue("the tab plays the reports near by and counts them", counted > plays);
        // counted is fixed before polling, so the server must reach exactly the app's count, not
        // just any higher value.
        assertTrue("the count reached the server", StartDriver.idleUntil(() -> serverPlays() == counted, 8000));

        // A purchase time far in the past makes the membership expired; the next start checks it
        // and clears the bought flag.
        new AppInitInfoDb(app).updateBuyThirdPartyTime("2000-01-01 00:00:00");
        main = StartDriver.start();
        assertFalse("an expired membership is dropped at the next start", bought());
        assertEquals(View.VISIBLE, home().btnBuy.getVisibility());
    }

    // D2: WeChat answers the pay request through its callback screen.
    @Test
    public void theWeChatPayAnswerReachesTheOpenMemberScreen() throws Exception {
        SelectModeActivity select = chooser();
        select.findViewById(R.id.btnOpenMember).performClick();
        OpenMemberActivity member = opened(select, OpenMemberActivity.class);
        member.findViewById(R.id.btnYear).performClick();
        member.findViewById(R.id.layout_weixin).performClick();
        assertEquals("支付暂不可用", toastAfter(member.findViewById(R.id.btnGotoNext)));

        // Shown without an intent, and onResp is called directly the way the payment SDK would
        // deliver its answer.
        WXPayEntryActivity cancelled = show(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = -2;
        // Code -2 must give the cancel toast and close only the callback screen; the membership
        // screen stays open and nothing is bought.
        cancelled.onResp(resp);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertFalse(member.isFinishing());
        assertFalse(bought());

        WXPayEntryActivity paid = show(WXPayEntryActivity.class, null);
        resp.errCode = 0;
        // Code 0 records the purchase in the callback screen itself, with the 12 period chosen
        // through btnYear on the membership screen.
        paid.onResp(resp);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(12, new AppInitInfoDb(app).getBuyThirdPartyPeroid());
        assertTrue(bought());
        StartDriver.idleUntil(member::isFinishing, 5000);
        assertTrue(member.isFinishing());
    }

    // D3
    @Test
    public void aUnicomOrderEndsUnpaid() throws Exception {
        SelectBuyModeActivity buy = carrierChooser();
        buy.findViewById(R.id.btnLiantong).performClick();
        LiantongHomeActivity intro = opened(buy, LiantongHomeActivity.class);
        // A user who is not logged in gets the login prompt; the negative button dismisses it and
        // stays on the intro.
        assertEquals(intro.getString(R.string.STR_GOTO_LOGIN), shadowOf(dialog()).getMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        intro.findViewById(R.id.tv_faq_title).performClick();
        LiantongFAQActivity faq = opened(intro, LiantongFAQActivity.class);
        assertTrue(StartDriver.screenText(faq).contains(faq.getString(R.string.plan_liantong_faq)));
        intro.findViewById(R.id.btn_start).performClick();
        LiantongOrderActivity order = opened(intro, LiantongOrderActivity.class);

        // The missing-field message is formatted with the phone label, so the test builds it the
        // same way from resources.
        assertEquals(order.getString(R.string.msg_input_required, order.getString(R.string.phone_num)),
                toastAfter(order.findViewById(R.id.btn_send_sms)));
        type(order, R.id.ev_phone_num, unicomPhone());
        assertEquals("业务暂不可用", toastAfter(order.findViewById(R.id.btn_send_sms)));
        type(order, R.id.ev_verify, "123456");
        assertEquals("业务暂不可用", toastAfter(order.findViewById(R.id.btn_buy)));
        // A failed order still opens LiantongSuccessActivity, which shows the failure text and
        // hides the cancel button.
        LiantongSuccessActivity result = opened(order, LiantongSuccessActivity.class);
        assertTrue(StartDriver.screenText(result).contains("订购失败!"));
        assertFalse("no plan to cancel", result.findViewById(R.id.btn_tuiding).isShown());
        assertFalse(bought());
    }

    // D3 (already ordered), D4 from that page
    @Test
    public void aNumberThatHasThePlanIsShownAsOrderedAndCanUnsubscribe() throws Exception {
        String phone = unicomPhone();
        // The number already has a plan on the server before the app asks about it.
        Backend.recordPurchase(phone, 1);
        SelectBuyModeActivity buy = carrierChooser();
        buy.findViewById(R.id.btnLiantong).performClick();
        LiantongHomeActivity intro = opened(buy, LiantongHomeActivity.class);
        intro.findViewById(R.id.btn_start).performClick();
        LiantongOrderActivity order = opened(intro, LiantongOrderActivity.class);
        type(order, R.id.ev_phone_num, phone);
        order.findViewById(R.id.btn_send_sms).performClick();
        // For a number that has the plan, sending the SMS closes the order screen and opens
        // LiantongAlreadyBuyActivity instead.
        StartDriver.idleUntil(order::isFinishing, 8000);
        LiantongAlreadyBuyActivity ordered = opened(order, LiantongAlreadyBuyActivity.class);
        assertTrue(StartDriver.screenText(ordered).contains("手机号码：" + phone));
        assertTrue(bought());

        ordered.findViewById(R.id.btn_tuiding).performClick();
        // Confirming the dialog unsubscribes; the page closes and opens
        // LiantongTuidingSuccessActivity once the server answers.
        answer(DialogInterface.BUTTON_POSITIVE);
        StartDriver.idleUntil(ordered::isFinishing, 8000);
        opened(ordered, LiantongTuidingSuccessActivity.class);
        assertFalse(bought());
    }

    // D4 from the home screen of a signed-in Unicom user
    @Test
    public void aUnicomPlanIsUnsubscribedFromTheHomeScreen() throws Exception {
        String phone = unicomPhone();
        signUp(phone);
        Backend.recordPurchase(phone, 1);
        logInAndGoHome(phone);
        // A logged-in user with a plan gets the cancel button on the home screen.
        assertEquals(View.VISIBLE, home().btnCancel.getVisibility());
        home().btnCancel.performClick();
        LiantongSuccessActivity plan = opened(main, LiantongSuccessActivity.class);
        assertTrue(StartDriver.screenText(plan).contains("您已开通!\n当前手机号码为：" + phone));

        plan.findViewById(R.id.btn_tuiding).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        StartDriver.idleUntil(plan::isFinishing, 8000);
        opened(plan, LiantongTuidingSuccessActivity.class);
        assertFalse(bought());
        // The stored phone number is cleared along with the plan.
        assertEquals("", new AppInitInfoDb(app).getLiantongPhoneNum());
    }

    // D5
    @Test
    public void aMobileOrderEndsUnpaid() throws Exception {
        SelectBuyModeActivity buy = carrierChooser();
        buy.findViewById(R.id.btnYidong).performClick();
        YidongHomeActivity plan = opened(buy, YidongHomeActivity.class);
        // Dismisses the dialog that YidongHomeActivity shows on opening.
        answer(DialogInterface.BUTTON_NEGATIVE);

        // A seven-digit number is rejected before any code is requested.
        type(plan, R.id.txtPhoneNum, "1390000");
        assertEquals("请输入正确的手机号码", toastAfter(plan.findViewById(R.id.btnGetSms)));
        String phone = TestAccounts.newPhone();
        type(plan, R.id.txtPhoneNum, phone);
        plan.findViewById(R.id.btnGetSms).performClick();
        // Polls until the server has issued a code for this number, up to 5000 ms.
        StartDriver.idleUntil(() -> Backend.smsCode(phone) != null, 5000);
        assertEquals("请输入验证码", toastAfter(plan.findViewById(R.id.btnBuy)));
        type(plan, R.id.txtCheckCode, Backend.smsCode(phone));
        plan.findViewById(R.id.btnBuy).performClick();
        assertEquals(plan.getString(R.string.STR_BUY_YIDONG_TITLE), shadowOf(dialog()).getMessage());
        // The purchase only starts from the confirm dialog's positive button, and it fails without
        // closing the screen.
        assertEquals("订购失败了", toastAfter(dialog().getButton(DialogInterface.BUTTON_POSITIVE)));
        assertFalse(plan.isFinishing());
        assertFalse(bought());
    }

    // D6: a signed-in Mobile user cancels the plan from the home screen; the carrier then knows no plan.
    @Test
    public void aMobilePlanIsConfirmedByTheCarrierAndCancelled() throws Exception {
        String phone = TestAccounts.signUp();
        Backend.recordPurchase(phone, 1);
        logInAndGoHome(phone);
        assertTrue(bought());
        assertEquals(View.VISIBLE, home().btnCancel.getVisibility());
        home().btnCancel.performClick();
        YidongCancelActivity cancel = opened(main, YidongCancelActivity.class);
        assertTrue(StartDriver.screenText(cancel).contains("尊敬的" + phone + "用户"));

        cancel.findViewById(R.id.btnCancelLiuliang).performClick();
        assertEquals("路况提醒业务退订成功", toastAfter(dialog().getButton(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(cancel.isFinishing());
        assertFalse(bought());
        // After the app's cancel, the carrier query reports "0" for the number.
        assertEquals("0", carrier("/youtu/rest/yd/order/query.do", phone));
    }

    // D8: a plan cancelled with the carrier directly is dropped by the carrier query when the home tab reloads.
    @Test
    public void theCarrierQueryDropsAPlanCancelledElsewhere() throws Exception {
        String phone = TestAccounts.signUp();
        Backend.recordPurchase(phone, 1);
        main = StartDriver.start();
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        assertTrue(bought());
        // The carrier accepts the cancel with "1", but the app is not told; its bought flag stays
        // set until it queries again.
        assertEquals("1", carrier("/youtu/rest/yd/order/cancel.do", phone));
        main.findViewById(R.id.lay_tab_personal).performClick();
        main.findViewById(R.id.lay_tab_navi).performClick();
        // Returning to the home tab runs the carrier query, which clears the bought flag within
        // 5000 ms.
        StartDriver.idleUntil(() -> !bought(), 5000);
        assertFalse(bought());
        assertEquals(View.VISIBLE, home().btnBuy.getVisibility());
        // The stored phone number is kept even though the plan was dropped.
        assertEquals(phone, new AppInitInfoDb(app).getLiantongPhoneNum());
    }

    // D7: the telecom plan screens, which AYSetting opens by the stored state.
    @Test
    public void aTelecomOrderIsRefusedAndAnOpenedPlanCanBeCancelled() throws Exception {
        main = StartDriver.start();
        main.findViewById(R.id.lay_tab_personal).performClick();
        // The personal fragment must be visible before its view can be searched for the plan
        // button.
        StartDriver.idleUntil(() -> main.fragment4.isVisible(), 2000);
        main.fragment4.getView().findViewById(R.id.laybtn_baoyue).performClick();
        // BaoYueHomeFragment is started as an activity, so opened() can build it like the other
        // screens.
        BaoYueHomeFragment order = opened(main, BaoYueHomeFragment.class);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Keeps the generated number's tail and replaces its first three digits with 133.
        String phone = "133" + TestAccounts.newPhone().substring(3);
        type(order, R.id.txtPhoneNum, phone);
        order.findViewById(R.id.btnGetSms).performClick();
        StartDriver.idleUntil(() -> Backend.smsCode(phone) != null, 5000);
        type(order, R.id.txtCheckCode, Backend.smsCode(phone));
        order.findViewById(R.id.btnBuy).performClick();
        assertEquals("暂不支持订购", toastAfter(dialog().getButton(DialogInterface.BUTTON_POSITIVE)));
        // The refused order leaves the stored flag at 0.
        assertEquals(0, new AppInitInfoDb(app).getBuyDianxin());

        // Nothing here can open the plan; the opened-plan page is started as AYSetting would for one.
        BaoYueAlreadyOpenedFm opened = show(BaoYueAlreadyOpenedFm.class, BaoYueAlreadyOpenedFm.intentWithParams(main));
        opened.findViewById(R.id.btnCancelLiuliang).performClick();
        assertEquals(opened.getString(R.string.baoyue_cancelled), toastAfter(dialog().getButton(DialogInterface.BUTTON_POSITIVE)));
        // The confirmed cancel toasts the cancelled message and closes the page.
        assertTrue(opened.isFinishing());
    }
}
