/*
 * Covers the me tab and the screens reached from it under Robolectric. Each test starts the main
 * screen, switches to the tab and follows a row to its screen. The local open() checks that a
 * click started the expected activity and builds it from that intent, and loaded() reads the last
 * address an AirWebView loaded. Rows that need an account log in through TestAccounts, and
 * JobStart.logOut after each test returns to a guest. Results between screens, touches and media
 * are fed by hand through Robolectric shadows.
 */
package com.renletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.easeui.domain.EaseUser;
import com.renletro.activity.system_info.AYContactList;
import com.renletro.activity.system_info.AYNoticeList;
import com.renletro.activity.system_info.AYSystem;
import com.renletro.manager.UserManager;
import com.renletro.models.ease.ui.ChatActivity;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.views.AirWebView;
import com.renletro.youtu.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The "me" tab and the screens of its menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void logOut() {
        // Runs after every test so the next one starts as a guest.
        JobStart.logOut();
    }

    /** The main screen on its "me" tab. */
    private static MainActivity meTab() throws InterruptedException {
        MainActivity main = StartDriver.start();
        main.findViewById(R.id.lay_tab_personal).performClick();
        // Waits up to two seconds for the tab's fragment to show; the result is not checked.
        StartDriver.idleUntil(() -> main.fragment4.isVisible(), 2000);
        return main;
    }

    /** Clicks a row of the tab and builds the screen it opens. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        from.findViewById(row).performClick();
        // Read from the clicked screen's own shadow, so only activities started by that screen
        // count.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String loaded(WebViewActivity page) {
        // The web screens read here share the view id drive_remaining_info_tip, and the shadow
        // keeps the last URL passed to loadUrl.
        AirWebView web = page.findViewById(R.id.drive_remaining_info_tip);
        return shadowOf(web.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void meTabShowsTheAccountAndKeepsPersonalRowsBehindLogin() throws Exception {
        MainActivity main = meTab();
        // A guest sees the not-logged-in block, and personal rows such as feedback and messages
        // lead to login instead.
        assertTrue(main.findViewById(R.id.lay_not_login).isShown());
        main.findViewById(R.id.laybtn_feedback).performClick();
        assertEquals(AYLoginPage.class.getName(), JobStart.next(main));
        main.findViewById(R.id.laybtn_my_messages).performClick();
        assertEquals(AYLoginPage.class.getName(), JobStart.next(main));

        String phone = TestAccounts.loggedIn(main);
        // After login the logged-in block must show within two seconds, with the phone number that
        // was used.
        assertTrue(StartDriver.idleUntil(() -> main.findViewById(R.id.lay_logined).isShown(), 2000));
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_user_phone)).getText().toString());
        main.findViewById(R.id.laybtn_feedback).performClick();
        assertEquals(AYFeedBack.class.getName(), JobStart.next(main));

        // The version check of the tab: this version is the latest.
        main.findViewById(R.id.laybtn_update_app).performClick();
        // Waits up to five seconds for the no-update toast after the version request.
        assertTrue(StartDriver.idleUntil(() -> main.getString(R.string.msg_update_app_no_update).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Logging out asks first, then returns to the main screen logged out.
        main.findViewById(R.id.btn_logout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button confirms, and the 100 ms idle lets the logout and the new start of
        // the main screen run.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartDriver.idleUntil(() -> false, 100);
        assertFalse(com.renletro.manager.UserManager.getInstance().isLogined());
        assertEquals(MainActivity.class.getName(), JobStart.next(main));
        assertTrue(main.findViewById(R.id.lay_not_login).isShown());
    }

    @Test
    public void aboutLicenceAndFaqShowTheirPages() throws Exception {
        MainActivity main = meTab();
        AboutUsActivity about = open(main, R.id.laybtn_about_app, AboutUsActivity.class);
        assertEquals("http://www.help-site.example:9005/youtu/about.html", loaded(about));
        // The licence screen opens from the about screen's button, not from the tab.
        LincenseActivity licence = open(about, R.id.sticky_button, LincenseActivity.class);
        assertEquals("http://www.app-host.example:9005/app/license.html", loaded(licence));
        FAQActivity faq = open(main, R.id.laybtn_faq, FAQActivity.class);
        assertEquals("http://www.help-site.example:9005/youtu/faq.html", loaded(faq));
    }

    @Test
    public void contactUsCallsTheNumberShown() throws Exception {
        ContactUsActivity contact = open(meTab(), R.id.laybtn_contact_us, ContactUsActivity.class);
        // The number is read from the screen, so the call is checked against whatever is shown.
        String number = ((TextView) contact.findViewById(R.id.tv_telephone)).getText().toString();
        contact.findViewById(R.id.lay_telephone).performClick();
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    @Test
    public void feedbackSendsItsPhotoAndVoiceClip() throws Exception {
        MainActivity main = meTab();
        TestAccounts.loggedIn(main);
        AYFeedBack feedback = open(main, R.id.laybtn_feedback, AYFeedBack.class);

        // Without a title nothing is sent.
        ((TextView) feedback.findViewById(R.id.ev_content)).setText("路口信号灯坏了");
        feedback.findViewById(R.id.btn_publish).performClick();
        // A 500 ms idle gives any request time to run; the toast names the missing title field.
        StartDriver.idleUntil(() -> false, 500);
        assertEquals(feedback.getString(R.string.msg_input_required, feedback.getString(R.string.title)), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        // A photo from the gallery.
        AdapterView<?> grid = feedback.findViewById(R.id.grid_photos);
        // Tapping the first cell shows a chooser, whose item 1 must start AYSelectImage for a
        // result.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(AYSelectImage.class.getName(), pick.intent.getComponent().getClassName());
        // A real 64 by 48 JPEG is written to the cache so the screen has a readable photo at the
        // chosen path.
        File photo = new File(feedback.getCacheDir(), "crossing.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Chosen paths return in the list extra e_data; after one photo the grid counts two cells.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("e_data", chosen));
        assertEquals(2, grid.getAdapter().getCount());

        // A voice clip: held for two seconds (Robolectric's recorder writes no sound: the test writes what the microphone would).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 10));
        View record = feedback.findViewById(R.id.lay_btn_voice);
        long t = SystemClock.uptimeMillis();
        // The press starts a recording, and the file path it chose sits in the private field
        // mVoiceFileName, read by reflection only after the press has set it.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        java.lang.reflect.Field clip = AYFeedBack.class.getDeclaredField("mVoiceFileName");
        clip.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) clip.get(feedback))) {
            // A header line and 3200 zero bytes, written while the button is still held.
            out.write("#!AMR\n".getBytes());
            out.write(new byte[3200]);
        }
        StartDriver.idleUntil(() -> false, 2000);
        // The release is stamped 2000 ms after the press, matching the duration the player
        // reports.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 0, 0, 0));
        // The play button shows once the clip has been accepted.
        assertTrue(StartDriver.idleUntil(() -> feedback.findViewById(R.id.lay_btn_voice_play).isShown(), 5000));

        ((TextView) feedback.findViewById(R.id.ev_title)).setText("信号灯");
        feedback.findViewById(R.id.btn_publish).performClick();
        // With a title, a photo and a clip, publishing closes the screen within ten seconds and
        // shows the success toast.
        assertTrue(StartDriver.idleUntil(feedback::isFinishing, 10000));
        assertEquals(feedback.getString(R.string.msg_submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheAppToTheShareSheet() throws Exception {
        ShareAppActivity share = open(meTab(), R.id.laybtn_promotion, ShareAppActivity.class);
        // The version label is the prefix string followed by 1.0.
        assertEquals(share.getString(R.string.current_app_version) + "1.0", ((TextView) share.findViewById(R.id.tv_version)).getText().toString());
        // The share image is copied first, behind the loader.
        assertTrue(StartDriver.idleUntil(() -> share.findViewById(R.id.loader_frame).getVisibility() == View.GONE, 8000));
        share.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose wrapped intent sends an image, with the app's short intro
        // in its text.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.app_brief_intro)));
    }

    @Test
    public void systemMessagesListTheNoticesOfTheCityAndTheContacts() throws Exception {
        MainActivity main = meTab();
        TestAccounts.loggedIn(main);
        AYSystem system = open(main, R.id.laybtn_my_messages, AYSystem.class);
        AYNoticeList notices = open(system, R.id.rl_system_message, AYNoticeList.class);
        ListView list = notices.findViewById(R.id.loader_list);
        // Both notices for the city must appear within five seconds.
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(notices).contains("新功能上线"), 5000));
        assertTrue(StartDriver.screenText(notices).contains("本周六凌晨系统升级"));

        // Contacts: the two friends made, with their nicknames; a tap opens the chat with one.
        for (String friend : new String[] {"u1", "u2"}) {
            // Makes two friendships on the server for the current chat id before the contact list
            // opens, so it loads both.
            TestAccounts.post("AutoAddFriend", new JSONObject().put("Owner", UserManager.getInstance().getCurrentChatId()).put("Friend", friend));
        }
        AYContactList contacts = open(system, R.id.rl_contact_list, AYContactList.class);
        ListView people = contacts.findViewById(R.id.lv_contacts);
        // Waits until both nicknames show, then checks that the adapter holds exactly those two.
        assertTrue(StartDriver.idleUntil(() -> StartDriver.screenText(contacts).contains("老王") && StartDriver.screenText(contacts).contains("车之家"), 5000));
        assertEquals(2, people.getAdapter().getCount());
        // Row 1 opens a chat whose userId extra is that contact's username.
        people.performItemClick(null, 1, 0);
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(((EaseUser) people.getAdapter().getItem(1)).getUsername(), chat.getStringExtra("userId"));
    }

    @Test
    public void webPagesLoadTheirAddressAndFallBackWhenItFails() throws Exception {
        // An ad (home banner) shows its page under its title.
        AdverDetailActivity ad = Robolectric.buildActivity(AdverDetailActivity.class,
                AdverDetailActivity.intentWithParams(StartDriver.start(), "http://www.help-site.example:9005/youtu/banner1.html", "安全驾驶月")).setup().get();
        // The ad's address is loaded as given, and its title is shown on the page.
        assertEquals("http://www.help-site.example:9005/youtu/banner1.html", loaded(ad));
        assertTrue(StartDriver.screenText(ad).contains("安全驾驶月"));

        // A page that fails to load hands over to its backup screen.
        Intent backup = FAQActivity.intentWithParams(ad);
        // The backup intent is attached to the page intent; when loading fails, the page starts
        // the backup and finishes.
        Intent page = WebViewActivity.addBackupIntent(WebViewActivity.intentForUrlAndTitle(ad, "http://www.help-site.example:9005/youtu/gone.html", "gone"), backup);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        String url = loaded(web);
        // The loaded URL carries hide_nav=true, so it is checked with contains.
        assertTrue(url, url.contains("hide_nav=true"));
        AirWebView air = web.findViewById(R.id.drive_remaining_info_tip);
        // Reports error -2, the platform's host lookup error, to the page's WebViewClient, as a
        // failed load would.
        shadowOf(air.getWebView()).getWebViewClient().onReceivedError(air.getWebView(), -2, "unreachable", url);
        assertEquals(FAQActivity.class.getName(), JobStart.next(web));
        assertTrue(web.isFinishing());
    }

    @Test
    public void guideClosesOnlyWhenItsContentIsTapped() {
        AYGuide guide = Robolectric.buildActivity(AYGuide.class, AYGuide.intentForDefault(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        // Back leaves the guide open; only a tap on its content group finishes it.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.ll_content_group).performClick();
        assertTrue(guide.isFinishing());
    }
}
