package com.renletro.activity;

import static com.renletro.activity.AccountJobsTest.type;
import static com.renletro.start.StartDriver.idleUntil;
import static com.renletro.start.StartDriver.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.manager.PushNoticesManager;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.utils.DeviceUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.lang.reflect.Field;
import java.util.Collections;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Pushes as the push service hands them to the app's receiver (com.renletro.receiver.JPushReceiver). */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheUser() throws InterruptedException {
        AccountJobsTest.forget();
    }

    private void push(String action, JSONObject extras) {
        app.sendBroadcast(new Intent(action).addCategory("com.renletro.youtu").setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the notification of a push: the main screen (singleTask) gets the intent the receiver started. */
    private void open(MainActivity main, JSONObject extras) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main.onNewIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theStartRegistersTheDeviceForPushes() throws Exception {
        JPushInterface.setAlias(app, "", null);
        JPushInterface.setTags(app, Collections.<String>emptySet(), null);
        // A new process: the push manager is made again at the start.
        Field instance = PushNoticesManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        StartDriver.start();
        assertEquals("u_" + DeviceUtils.getDeviceId(app), JPushInterface.currentAlias());
        assertEquals(Collections.singleton("general_tag"), JPushInterface.currentTags());
    }

    @Test
    public void aWashReplyOpensTheOrderOnceTheGuestLogsIn() throws Exception {
        String phone = TestAccounts.signUp();
        MainActivity main = StartDriver.start();
        open(main, new JSONObject().put("type", "reply_wash_reserve").put("orderId", 77));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AYLoginPage.class.getName(), login.intent.getComponent().getClassName());
        AYLoginPage page = Robolectric.buildActivity(AYLoginPage.class, login.intent).setup().get();
        type(page, R.id.username_et, phone);
        type(page, R.id.password_et, TestAccounts.PASSWORD);
        page.findViewById(R.id.login_btn).performClick();
        assertTrue(idleUntil(page::isFinishing, 10000));
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(AYWashOrderDetail.class.getName(), order.getComponent().getClassName());
        assertEquals(77L, order.getLongExtra("param_wash_order_id", 0));
    }

    @Test
    public void aBookingPushOpensTheShopConsoleOfAMerchantOnly() throws Exception {
        String phone = TestAccounts.loggedIn(app);
        MainActivity main = StartDriver.start();
        JSONObject booking = new JSONObject().put("type", "apply_reserve_wash");
        open(main, booking);
        assertNull(shadowOf(app).getNextStartedActivity());

        Backend.approveMerchant(UserManager.getInstance().getCurrentUserId());
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        open(main, booking);
        assertEquals(AYShopMaster.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTrafficPushReachesTheHomeOfABuyerOnly() throws Exception {
        String phone = TestAccounts.signUp();
        MainActivity main = StartDriver.start();
        JSONObject traffic = new JSONObject().put("type", "traffic").put("contents", "堵车").put("soundUri", "t1.mp3");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, traffic.put("title", "Guest hears no jam " + phone));
        assertFalse(screenText(main).contains("Guest hears no jam"));

        Backend.recordPurchase(phone, 6);
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        assertTrue(idleUntil(() -> AppApi.getInstance().getIsBuy(), 5000));
        // The home's latest-traffic block shows the pushed report (a voice report: its title and the voice mark).
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, traffic.put("title", "Jam on the third ring " + phone).put("soundUri", "t2.mp3"));
        assertTrue(screenText(main).contains("Jam on the third ring " + phone));
    }
}
