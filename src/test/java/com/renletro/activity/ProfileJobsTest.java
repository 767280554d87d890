/*
 * Covers what a logged-in user does from the settings tab, reusing AccountJobsTest's helpers to
 * open the tab and screens, type into fields, read the saved profile and wait for toasts.
 * supplyPhoto plays the camera or gallery side of the app's photo dialog: it writes a small JPEG
 * and returns it as the activity result, and both the avatar and real-name tests use it. Each test
 * logs in an account through TestAccounts, and AccountJobsTest.forget clears it afterwards.
 */
package com.renletro.activity;

import static com.renletro.activity.AccountJobsTest.myInfo;
import static com.renletro.activity.AccountJobsTest.open;
import static com.renletro.activity.AccountJobsTest.settingsTab;
import static com.renletro.activity.AccountJobsTest.toasted;
import static com.renletro.activity.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.renletro.activity.id.AYIdentifierRequest;
import com.renletro.enums.EGender;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The jobs of a logged-in user on the settings tab: profile, avatar, password, log out, real name. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheUser() throws InterruptedException {
        AccountJobsTest.forget();
    }

    /** Answers the photo dialog that was just shown: item 0 shoots with the camera, item 1 picks from the gallery. */
    static void supplyPhoto(Activity host, boolean camera) throws Exception {
        // It works on the latest dialog, so it must be called right after the click that showed
        // the photo dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // With the camera, the app names the output file in EXTRA_OUTPUT and expects the photo
        // written there with no result data; from the gallery, a temporary file's path is sent
        // back in the "e_data" string list.
        File photo = camera ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                : File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x30 bitmap compressed at quality 80 gives a real JPEG for the app to decode and
            // upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Intent answer = camera ? null : new Intent().putStringArrayListExtra("e_data", new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        // A loader shows while the photo is compressed and uploaded.
        assertTrue(StartDriver.idleUntil(() -> !host.findViewById(R.id.loader_frame).isShown(), 10000));
    }

    @Test
    public void editMyProfile() throws Exception {
        String phone = TestAccounts.loggedIn(app);
        MainActivity main = settingsTab();
        main.findViewById(R.id.laybtn_my_main_info).performClick();
        MyInfoActivity info = open(main, MyInfoActivity.class);
        assertTrue(StartDriver.idleUntil(() -> phone.equals(((TextView) info.findViewById(R.id.ev_phone_num)).getText().toString()), 5000));

        // A nickname of only a space must be refused with the required-field toast, just like an
        // empty one.
        type(info, R.id.ev_nickname, " ");
        info.findViewById(R.id.btn_ok).performClick();
        assertTrue(toasted(info.getString(R.string.msg_input_required, info.getString(R.string.nickname))));

        type(info, R.id.ev_nickname, "Night Driver");
        info.findViewById(R.id.rdo_woman).performClick();
        info.findViewById(R.id.btn_ok).performClick();
        // The screen finishes only after the save succeeds; myInfo then reads what the server
        // kept.
        assertTrue(StartDriver.idleUntil(info::isFinishing, 10000));
        JSONObject saved = myInfo();
        assertEquals("Night Driver", saved.getString("nickName"));
        // Gender is stored as the enum's ordinal, so the woman option must save
        // EGender.WOMAN.ordinal().
        assertEquals(EGender.WOMAN.ordinal(), saved.getInt("gender"));
        assertTrue(StartDriver.screenText(main).contains("Night Driver"));
    }

    @Test
    public void changeTheAvatarWithTheCamera() throws Exception {
        TestAccounts.loggedIn(app);
        MainActivity main = settingsTab();
        main.findViewById(R.id.lay_avatar).performClick();
        supplyPhoto(main, true);
        assertTrue(toasted(main.getString(R.string.update_avatar_success)));
        String icon = myInfo().getString("icon");
        // The icon name is passed as the assertion message so a failure shows what was stored.
        assertTrue(icon, icon.endsWith(".jpg"));
        // The user held in the app must point at the newly uploaded file, whose URL ends with "/"
        // plus its name.
        assertTrue(UserManager.getInstance().getCurrentUser().getAvatarUrl().endsWith("/" + icon));
    }

    @Test
    public void changeMyPassword() throws Exception {
        String phone = TestAccounts.loggedIn(app);
        MainActivity main = settingsTab();
        main.findViewById(R.id.laybtn_change_pwd).performClick();
        ChangePwdActivity change = open(main, ChangePwdActivity.class);
        type(change, R.id.ev_old_pwd, "not-mine");
        type(change, R.id.ev_new_pwd, "fresh22");
        type(change, R.id.ev_confirm_pwd, "fresh2");
        change.findViewById(R.id.btn_ok).performClick();
        // Mismatched new passwords are caught before anything is sent; only after they match does
        // the server's wrong-old-password reply show.
        assertTrue(toasted(change.getString(R.string.message_not_equal_two_pass)));
        type(change, R.id.ev_confirm_pwd, "fresh22");
        change.findViewById(R.id.btn_ok).performClick();
        assertTrue(toasted("原密码错误"));

        type(change, R.id.ev_old_pwd, TestAccounts.PASSWORD);
        change.findViewById(R.id.btn_ok).performClick();
        assertTrue(StartDriver.idleUntil(change::isFinishing, 10000));
        // Logging in with the new password proves the change reached the server.
        assertTrue(TestAccounts.logIn(change, phone, "fresh22"));
    }

    @Test
    public void logOutFromTheSettingsTab() throws Exception {
        TestAccounts.loggedIn(app);
        MainActivity main = settingsTab();
        main.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait's result is not asserted; the next line checks the outcome.
        StartDriver.idleUntil(() -> !UserManager.getInstance().isLogined(), 2000);
        // Both the session and the automatic login must be cleared, or the next start would log
        // the user back in.
        assertFalse(UserManager.getInstance().isLogined() || UserManager.getInstance().getAutoLogin());
        Intent back = shadowOf(main).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("param_is_logout", false));
        // The main screen switches to its logged-out view.
        assertTrue(main.findViewById(R.id.lay_not_login).isShown());
    }

    @Test
    public void aStaleSessionForcesLogout() throws Exception {
        String phone = TestAccounts.loggedIn(app);
        MainActivity main = settingsTab();
        // The same account logs in on another device: this device's session ends.
        TestAccounts.post("Login2", new JSONObject().put("Phone", phone).put("Pwd", TestAccounts.PASSWORD).put("DeviceToken", "other"));
        main.findViewById(R.id.laybtn_change_pwd).performClick();
        ChangePwdActivity change = open(main, ChangePwdActivity.class);
        type(change, R.id.ev_old_pwd, TestAccounts.PASSWORD);
        type(change, R.id.ev_new_pwd, "fresh22");
        type(change, R.id.ev_confirm_pwd, "fresh22");
        // Saving the password is what exposes the stale session: instead of a result, the app
        // starts its forced-logout screen.
        change.findViewById(R.id.btn_ok).performClick();
        final Intent[] next = new Intent[1];
        // The one-element array carries the captured intent out of the lambda so the same intent
        // can be used to build AYLogout.
        assertTrue(StartDriver.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10000));
        assertEquals(AYLogout.class.getName(), next[0].getComponent().getClassName());
        AYLogout logout = org.robolectric.Robolectric.buildActivity(AYLogout.class, next[0]).setup().get();
        logout.findViewById(R.id.btn_ok).performClick();
        // The OK button ends the session at once and returns to the main screen.
        assertFalse(UserManager.getInstance().isLogined());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyForRealNameThenSeeItInProgress() throws Exception {
        String phone = TestAccounts.loggedIn(app);
        MainActivity main = settingsTab();
        // The settings row's target depends on the real-name state, so the state is awaited before
        // the row is clicked.
        assertTrue(StartDriver.idleUntil(() -> UserManager.getInstance().getUserIdState() != null, 5000));
        main.findViewById(R.id.laybtn_real_name_confirm).performClick();
        AYIdentifierRequest form = open(main, AYIdentifierRequest.class);
        type(form, R.id.ev_name, "张三");
        type(form, R.id.ev_ic_number, "110101199001011234");
        form.findViewById(R.id.fl_photo_0).performClick();
        supplyPhoto(form, true);
        form.findViewById(R.id.fl_photo_1).performClick();
        supplyPhoto(form, false);
        // Only two of the three photos are attached, so the form must refuse with the
        // missing-photo hint.
        form.findViewById(R.id.btn_apply).performClick();
        // One photo is still missing.
        assertTrue(toasted(form.getString(R.string.identifier_hint_two)));
        form.findViewById(R.id.fl_photo_2).performClick();
        supplyPhoto(form, true);
        form.findViewById(R.id.btn_apply).performClick();
        // With all three photos the form is sent, and the screen finishes once the server accepts
        // it.
        assertTrue(StartDriver.idleUntil(form::isFinishing, 10000));
        // The state is read at login: logged in again, the row opens the status page.
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        assertTrue(StartDriver.idleUntil(() -> UserManager.getInstance().getUserIdState().optInt("state") == 1, 5000));
        main.findViewById(R.id.laybtn_real_name_confirm).performClick();
        ApplyInProgActivity status = open(main, ApplyInProgActivity.class);
        // The status page lists the account's phone number as its contact number.
        assertEquals(phone, ((TextView) status.findViewById(R.id.tv_contact_telephone)).getText().toString());
    }
}
