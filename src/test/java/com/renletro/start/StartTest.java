/*
 * Checks the cold start: the splash must reach MainActivity, showing the backend's home data, and
 * each bottom tab must switch to its own screen. A second test checks that pressing back on the
 * splash leaves no activity started. Tabs are clicked directly, and fragment visibility is checked
 * after idling.
 */
package com.renletro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.renletro.activity.AYSplash;
import com.renletro.activity.MainActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensTheMainScreenWithItsTabs() throws Exception {
        MainActivity main = StartDriver.start();
        assertNotNull("AYSplash opened no MainActivity", main);
        // The home tab shows the backend's weather for the city and its news feed.
        String home = StartDriver.screenText(main);
        // The exact texts come from the backend's seeded data; the message argument prints the
        // whole screen on failure.
        assertTrue(home, home.contains("晴 12~24℃ 南风3级"));
        // Either of two feed items passes.
        assertTrue(home, home.contains("交警发布五一出行指南") || home.contains("五一期间注意避开拥堵路段"));

        // The traffic tab is behind the purchase gate: a new user gets the chooser.
        main.findViewById(R.id.lay_tab_traffic).performClick();
        // The gate opens as a separate activity rather than as a tab, so it is read from the main
        // activity's started intents.
        assertEquals(SelectModeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.lay_tab_service).performClick();
        // Fragment transactions commit on the looper, so visibility is polled before it is
        // asserted.
        StartDriver.idleUntil(() -> main.fragment3.isVisible(), 2000);
        assertTrue(main.fragment3.isVisible() && !main.fragment1.isVisible());

        main.findViewById(R.id.lay_tab_personal).performClick();
        StartDriver.idleUntil(() -> main.fragment4.isVisible(), 2000);
        assertTrue(main.fragment4.isVisible() && !main.fragment3.isVisible());
    }

    @Test
    public void backOnTheSplashOpensNoMainScreen() throws Exception {
        StartDriver.newProcess();
        Backend.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<AYSplash> splash = Robolectric.buildActivity(AYSplash.class).setup();
        splash.get().onBackPressed();
        // After the splash is torn down, the wait covers up to 8 s of any delayed start it had
        // scheduled. peek leaves the queue untouched, so the final assertion sees the same state.
        splash.pause().stop().destroy();
        StartDriver.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 8000);
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
