/*
 * Exercises the app's start and shell: the splash's permission request and its chain to the main
 * screen, the exit dialog, the centre tab that opens the playing screen, intents that land on a
 * given tab, the update offer and download, and the background service's session check.
 * Robolectric records screens and services instead of launching them, so the tests build each one
 * from its recorded intent and look for started screens with started(Class), which drains that
 * record. Backend state a test changes is put back in a finally block, and each test ends by
 * logging out through JobStart.
 */
package com.renletro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.utils.PreferenceHelper;
import com.renletro.youtu.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The splash chain's permission path, the main shell (tabs, now-playing button, exit dialog) and the app update check. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // Runs after every test, so no login carries over into the next one.
        JobStart.logOut();
    }

    /**
     * Returns what JobStart.next reports for the screen's next started activity. The tests compare
     * it with a class name, or with null when nothing was started.
     */
    private static String started(android.app.Activity from) {
        return JobStart.next(from);
    }


    /**
     * Searches depth first and returns the first view with the ic_play id that has a click
     * listener. An ic_play view without a listener is passed over, but its children are still
     * searched; null means none was found.
     */
    private static View clickablePlayIcon(View view) {
        if (view.getId() == R.id.ic_play && view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickablePlayIcon(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void splashAsksForPermissionsFirstAndGoesOnWithTheAnswer() throws Exception {
        Backend.ensureStarted();
        AYSplash splash = Robolectric.buildActivity(AYSplash.class).setup().get();
        // Robolectric records the request instead of showing a system prompt, so the test can read
        // which permissions were asked for and answer them itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertNotNull("no permission request", asked);
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // A condition that is never true makes idleUntil run pending work for the whole 2.5
        // seconds; the main screen must still not have started while the request is unanswered.
        StartDriver.idleUntil(() -> false, 2500);
        assertFalse(started(MainActivity.class));

        // Refused or not, the chain goes on: splash image, login, then the main screen.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        assertTrue(StartDriver.idleUntil(() -> started(MainActivity.class), 15000));
        // The splash answer is kept for the next start: the image name and the device's chat id.
        assertEquals("splash1.jpg", PreferenceHelper.getStringValue("splash", ""));
        assertFalse(PreferenceHelper.getStringValue("chatId", "").isEmpty());
    }

    @Test
    public void splashGoesOnWhenTheServerCannotBeReached() throws Exception {
        StartDriver.serverUnreachable(() -> {
            // The permission is granted beforehand, so the chain here does not hinge on a
            // permission answer.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Robolectric.buildActivity(AYSplash.class).setup();
            assertTrue(StartDriver.idleUntil(() -> started(MainActivity.class), 15000));
        });
    }

    @Test
    public void backAsksBeforeLeavingTheApp() throws Exception {
        MainActivity main = StartDriver.start();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.msg_confirm_exit_app), shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog and leave the main screen running; 100 ms of
        // idling lets the dismissal run first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartDriver.idleUntil(() -> false, 100);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void centreButtonOpensWhatPlaysNow() throws Exception {
        MainActivity main = JobStart.startAt(JobStart.SHENYANG);
        main.findViewById(R.id.lay_tab_reveal).performClick();
        // With nothing playing, the centre tab only shows a toast and starts no screen.
        assertEquals(main.getString(R.string.STR_NOT_PLAY_CONTENT), ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main));

        // Play a new song of the home feed (Robolectric's player is told every sound lasts a minute), then ask what plays.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 10));
        // fragment1 is cast to HomeFragment to reach its news view, where the play icons are
        // searched for.
        com.renletro.fragments.HomeFragment home = (com.renletro.fragments.HomeFragment) main.fragment1;
        View[] play = new View[1];
        // The one-element array carries the found view out of the lambda, which cannot assign a
        // local; the wait ends once the feed shows a play icon that can be clicked.
        assertTrue(StartDriver.idleUntil(() -> (play[0] = clickablePlayIcon(home.mHomewNewsView)) != null, 5000));
        play[0].performClick();
        main.findViewById(R.id.lay_tab_reveal).performClick();
        assertEquals(ActivityPlayMusic.class.getName(), started(main));

        // A phone call pauses the music; hanging up resumes it.
        com.renletro.audios.MultiAudiosPlayer player = UserManager.getInstance().getMediaPlayer(main);
        assertTrue(StartDriver.idleUntil(player::isPlaying, 3000));
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // Robolectric's telephony shadow passes the call state to registered listeners. The pause
        // is checked at once, while resuming is awaited for up to three seconds.
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        assertTrue(StartDriver.idleUntil(player::isPlaying, 3000));
        player.pause();
    }

    @Test
    public void settingAndServiceIntentsOpenTheMainScreenOnTheirTab() throws Exception {
        MainActivity main = StartDriver.start();
        TestAccounts.loggedIn(main);
        // A user fresh from sign-up leaves the profile screen for the "me" tab.
        UserManager.getInstance().setSignupStatus(429);
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        info.findViewById(R.id.btn_cancel).performClick();
        // Robolectric only records this intent, so the test delivers it by hand to the running
        // main screen.
        Intent me = shadowOf(info).getNextStartedActivity();
        // MainActivity is singleTask: the running one gets the intent.
        main.onNewIntent(me);
        assertTrue(StartDriver.idleUntil(() -> main.fragment4.isVisible(), 5000));
        assertFalse(main.fragment1.isVisible());

        // Once NearTrafficActivity has closed the main screen, its service tab starts a new one on that tab.
        MainActivity onService = Robolectric.buildActivity(MainActivity.class, ServiceActivity.intentWithParams(main)).setup().get();
        assertTrue(StartDriver.idleUntil(() -> onService.fragment3.isVisible(), 5000));
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        // publishVersion returns the version it replaced, which the finally block publishes again
        // so later tests see the old one.
        String old = Backend.publishVersion("1.1");
        try {
            MainActivity main = StartDriver.start();
            // The app's own check offers the version (the update SDK's check asks the same backend).
            String offer = main.getString(R.string.upgrade_dialog_message, "1.1");
            AlertDialog[] found = new AlertDialog[1];
            // Every shown dialog is scanned on each poll because other dialogs may also be
            // showing; the last one whose message matches is kept.
            assertTrue(StartDriver.idleUntil(() -> {
                for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                    if (d instanceof AlertDialog && offer.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }, 5000));
            AlertDialog dialog = found[0];
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Brief idling lets the click's work run, so the started service is recorded before it
            // is looked for.
            StartDriver.idleUntil(() -> false, 100);

            // Started services are taken in order and skipped until one whose class name ends in
            // UpdateService.
            Intent update = shadowOf(app).getNextStartedService();
            while (update != null && !update.getComponent().getClassName().endsWith("UpdateService")) {
                update = shadowOf(app).getNextStartedService();
            }
            assertEquals(com.renletro.services.UpdateService.class.getName(), update.getComponent().getClassName());
            // The service is created and given one start command with flags 0 and start id 1, as
            // the system would.
            com.renletro.services.UpdateService service = Robolectric.buildService(com.renletro.services.UpdateService.class, update)
                    .create().startCommand(0, 1).get();
            // peekNextStartedActivity leaves the intent in place, so the next line still takes it.
            assertTrue(StartDriver.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent must carry the package-archive MIME type and point at a file that
            // holds some bytes.
            assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
        } finally {
            Backend.publishVersion(old);
        }
    }

    @Test
    public void backgroundServiceNoticesTheSessionTakenElsewhere() throws Exception {
        MainActivity main = StartDriver.start();
        String phone = TestAccounts.loggedIn(main);
        // Services started on login are skipped until the YTService one, whose intent then builds
        // the service.
        Intent started = shadowOf(app).getNextStartedService();
        while (!started.getComponent().getClassName().equals(com.renletro.services.YTService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        org.robolectric.android.controller.ServiceController<com.renletro.services.YTService> service =
                Robolectric.buildService(com.renletro.services.YTService.class, started).create();
        try {
            // While the session holds, the profile polls find nothing to say.
            StartDriver.idleUntil(() -> false, 3500);
            assertFalse(started(AYLogout.class));
            // The same account logs in on another device: the next poll finds the session gone.
            TestAccounts.post("Login2", new org.json.JSONObject().put("Phone", phone).put("Pwd", TestAccounts.PASSWORD));
            assertTrue(StartDriver.idleUntil(() -> started(AYLogout.class), 8000));
        } finally {
            // The static flag and the service are reset in finally, so both are cleared even when
            // an assertion fails.
            com.renletro.services.ReceiveThread.flag = false;
            service.destroy();
        }
    }

    /**
     * Drains Robolectric's record of started activities until a match. Each call consumes every
     * intent up to and including the match, or all of them when none matches, so a later call sees
     * only what started after it. Intents with no component are skipped.
     */
    private boolean started(Class<?> screen) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
