package com.renletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.utils.db.CurrentUserInfoDb;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import backend.Backend;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs as a user reaches them from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @After
    public void forgetTheUser() throws InterruptedException {
        forget();
    }

    /** What logging out undoes, for the next test: the user, the saved login, the sign-up state. */
    public static void forget() throws InterruptedException {
        // Answers still on their way (the profile after a login) land first, or they would log the user in again.
        StartDriver.idleUntil(() -> false, 1000);
        UserManager.getInstance().getCurrentUser().clear();
        UserManager.getInstance().setAutoLogin(false);
        UserManager.getInstance().setSignupStatus(428);
        new CurrentUserInfoDb(RuntimeEnvironment.getApplication()).saveLastLoginedUserInfo(false);
    }

    /** The activity that the last start asked for, created and shown. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** True once the latest toast says this (bounded wait). */
    static boolean toasted(String text) throws InterruptedException {
        return StartDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The main screen on the settings tab. */
    static MainActivity settingsTab() throws Exception {
        MainActivity main = StartDriver.start();
        main.findViewById(R.id.lay_tab_personal).performClick();
        StartDriver.idleUntil(() -> main.fragment4.isVisible(), 2000);
        return main;
    }

    @Test
    public void logInFromTheSettingsTab() throws Exception {
        String phone = TestAccounts.signUp();
        MainActivity main = settingsTab();
        main.findViewById(R.id.lay_user_info).performClick();
        AYLoginPage login = open(main, AYLoginPage.class);

        // Empty fields are refused before any request.
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toasted(login.getString(R.string.login_msg_empty_username)));
        type(login, R.id.username_et, phone);
        type(login, R.id.password_et, "wrong-password");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(toasted("账号或密码错误"));
        assertFalse(login.isFinishing() || UserManager.getInstance().isLogined());

        type(login, R.id.password_et, TestAccounts.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(StartDriver.idleUntil(login::isFinishing, 10000));
        assertTrue(UserManager.getInstance().isLogined());
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(main).contains(phone), 5000));
    }

    /** The login page as a guest reaches it from the settings tab. */
    static AYLoginPage loginPage() throws Exception {
        MainActivity main = settingsTab();
        main.findViewById(R.id.lay_user_info).performClick();
        return open(main, AYLoginPage.class);
    }

    /** Types the phone into an SMS screen, taps for a code and returns the code the backend issued. */
    static String smsCode(RequestSMSActivity screen, String phone) throws Exception {
        type(screen, R.id.ev_phonenum, phone);
        assertTrue(screen.findViewById(R.id.btn_sms).isEnabled());
        screen.findViewById(R.id.btn_sms).performClick();
        assertTrue(StartDriver.idleUntil(() -> Backend.smsCode(phone) != null, 10000));
        assertFalse(screen.findViewById(R.id.btn_sms).isEnabled());
        return Backend.smsCode(phone);
    }

    @Test
    public void quickLoginBySmsCodeOpensANewAccount() throws Exception {
        AYLoginPage login = loginPage();
        login.findViewById(R.id.btn_speed_login).performClick();
        SpeedLoginActivity speed = open(login, SpeedLoginActivity.class);
        assertFalse(speed.findViewById(R.id.btn_speed_login).isEnabled());

        // A number that is no mobile number is refused on the screen.
        type(speed, R.id.ev_phonenum, "12345");
        type(speed, R.id.ev_sms, "123456");
        speed.findViewById(R.id.btn_speed_login).performClick();
        assertTrue(toasted(speed.getString(R.string.shop_apply_for_phone_error)));

        String phone = TestAccounts.newPhone();
        String code = smsCode(speed, phone);
        type(speed, R.id.ev_sms, code.equals("111111") ? "222222" : "111111");
        speed.findViewById(R.id.btn_speed_login).performClick();
        assertTrue(toasted("验证码错误"));
        assertFalse(UserManager.getInstance().isLogined());

        type(speed, R.id.ev_sms, code);
        speed.findViewById(R.id.btn_speed_login).performClick();
        assertTrue(StartDriver.idleUntil(speed::isFinishing, 10000));
        assertTrue(UserManager.getInstance().isLogined());
        assertEquals(phone, UserManager.getInstance().getAccountId());
        // The new account's password, kept for auto-login, is its own and not one built into the app.
        assertNotEquals("youtu123", UserManager.getInstance().getPassword());
    }

    @Test
    public void signUpBySmsCodeThenFillTheProfile() throws Exception {
        AYLoginPage login = loginPage();
        login.findViewById(R.id.right).performClick();
        SignUpActivity signUp = open(login, SignUpActivity.class);
        String phone = TestAccounts.newPhone();
        type(signUp, R.id.ev_sms, smsCode(signUp, phone));
        type(signUp, R.id.ev_pwd, TestAccounts.PASSWORD);
        type(signUp, R.id.ev_confirm_pwd, TestAccounts.PASSWORD + "x");
        signUp.findViewById(R.id.btn_signup).performClick();
        assertTrue(toasted(signUp.getString(R.string.message_not_equal_two_pass)));

        type(signUp, R.id.ev_confirm_pwd, TestAccounts.PASSWORD);
        signUp.findViewById(R.id.btn_signup).performClick();
        assertTrue(StartDriver.idleUntil(signUp::isFinishing, 10000));
        assertTrue(UserManager.getInstance().isLogined());

        // The new user's profile opens with the default nickname; saving it returns to the main screen.
        MyInfoActivity info = open(signUp, MyInfoActivity.class);
        EditText nick = info.findViewById(R.id.ev_nickname);
        assertTrue(StartDriver.idleUntil(() -> info.getString(R.string.chat_default_name).equals(nick.getText().toString()), 5000));
        assertEquals(phone, ((EditText) info.findViewById(R.id.ev_phone_num)).getText().toString());
        nick.setText("Road Runner");
        info.findViewById(R.id.btn_ok).performClick();
        assertTrue(StartDriver.idleUntil(info::isFinishing, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Road Runner", myInfo().getString("nickName"));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        String phone = TestAccounts.signUp();
        AYLoginPage login = loginPage();
        login.findViewById(R.id.btn_forgot_pwd).performClick();
        ForgotPwdActivity forgot = open(login, ForgotPwdActivity.class);

        String stranger = TestAccounts.newPhone();
        type(forgot, R.id.ev_sms, smsCode(forgot, stranger));
        type(forgot, R.id.ev_pwd, "newpass1");
        type(forgot, R.id.ev_confirm_pwd, "newpass1");
        forgot.findViewById(R.id.sb_reset_pwd).performClick();
        assertTrue(toasted("该手机号未注册"));

        // The code button works again once its minute has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(forgot, R.id.ev_sms, smsCode(forgot, phone));
        type(forgot, R.id.ev_pwd, "newpass1");
        type(forgot, R.id.ev_confirm_pwd, "newpass1");
        forgot.findViewById(R.id.sb_reset_pwd).performClick();
        assertTrue(StartDriver.idleUntil(forgot::isFinishing, 10000));
        assertFalse(TestAccounts.logIn(forgot, phone, TestAccounts.PASSWORD));
        assertTrue(TestAccounts.logIn(forgot, phone, "newpass1"));
    }

    @Test
    public void staysLoggedInAcrossStarts() throws Exception {
        String phone = TestAccounts.loggedIn(RuntimeEnvironment.getApplication());
        newProcess();
        MainActivity main = settingsTab();
        assertTrue(UserManager.getInstance().isLogined());
        assertTrue(StartDriver.screenText(main).contains(phone));

        // The password changed on another device: the next start is refused and stops logging in.
        TestAccounts.post("UpdatePassword", new org.json.JSONObject().put("UserId", UserManager.getInstance().getCurrentUserId())
                .put("sn", UserManager.getInstance().getCurrentUserSN()).put("OldPwd", TestAccounts.PASSWORD).put("NewPwd", "changed1"));
        newProcess();
        StartDriver.start();
        assertFalse(UserManager.getInstance().isLogined() || UserManager.getInstance().getAutoLogin());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** The app's user holder as a new process finds it: empty until the saved login is read. */
    static void newProcess() throws Exception {
        java.lang.reflect.Field instance = UserManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The current user's profile as the backend holds it. */
    static org.json.JSONObject myInfo() throws Exception {
        org.json.JSONObject answer = TestAccounts.post("MyInfo", new org.json.JSONObject()
                .put("UserId", UserManager.getInstance().getCurrentUserId()).put("sn", UserManager.getInstance().getCurrentUserSN()));
        assertEquals(answer.toString(), 0, answer.getInt("errCode"));
        return answer.getJSONObject("data");
    }
}
