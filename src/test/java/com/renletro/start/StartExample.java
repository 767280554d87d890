/*
 * Prints the main screen's text after a launch through StartDriver.start. It is an example, not a
 * check: it asserts nothing and passes even when the splash opens no main screen.
 */
package com.renletro.start;

import com.renletro.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (README): launches AYSplash as the launcher does, with the backend stand-in
 * running, follows the splash chain to MainActivity and prints what is on the screen.
 * Run it with: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void showMainScreen() throws Exception {
        MainActivity main = StartDriver.start();
        System.out.println(main == null ? "AYSplash opened no main screen"
                : "=== " + main.getClass().getSimpleName() + " ===\n" + StartDriver.screenText(main));
    }
}
