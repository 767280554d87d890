/*
 * Shared setup for the traffic and map tests. start fixes the device position and makes every
 * media source playable before StartDriver.start. startAsBuyer adds a logged-in user whose
 * purchase the backend has already recorded. The other helpers read which screen was started, what
 * a player or the text-to-speech engine received, and private fields of app objects through
 * reflection.
 */
package com.renletro.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.renletro.activity.MainActivity;
import com.renletro.audios.TextSpeecher;
import com.renletro.manager.TestLocation;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;
import com.renletro.youtu.AppApi;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import backend.Backend;

/** Helpers of the traffic and map job tests: a device position, a paying user, the next screen, what plays. */
final class Drive {
    /** In Shenyang's Heping district, beside the seeded jam on Qingnian street. */
    static final double LAT = 41.7900, LNG = 123.4350;

    private Drive() {
    }

    /** Every sound plays (3 s); the app starts at LAT/LNG. */
    static MainActivity start() throws Exception {
        // Every data source reports a 3000 ms duration and a 10 ms preparation delay, so any sound
        // the app sets can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 10));
        // Set before start, so the first position the app reads is this point.
        TestLocation.lastKnown(LAT, LNG);
        return StartDriver.start();
    }

    /** start(), and a new account whose purchase the test records logs in. */
    static MainActivity startAsBuyer() throws Exception {
        String phone = TestAccounts.signUp();
        // Recorded before the app starts and logs in, so the app's first purchase check already
        // sees it.
        Backend.recordPurchase(phone, 6);
        MainActivity main = start();
        assertTrue(TestAccounts.logIn(main, phone, TestAccounts.PASSWORD));
        // AppApi learns of the purchase asynchronously after login; the wait is bounded at 5 s.
        assertTrue("the purchase opens the gate", StartDriver.idleUntil(() -> AppApi.getInstance().getIsBuy(), 5000));
        return main;
    }

    /** Logs out through the app (from a screen, as the Me tab does). */
    static void logOut(Activity screen) {
        // Does nothing without a screen or a session, so it can be called unconditionally.
        if (screen != null && UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(screen);
        }
    }

    /** Builds the screen that the activity started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent compares as null, so the failure names the expected class instead of
        // throwing a NullPointerException.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static boolean plays(MediaPlayer player, String url) {
        // Both sides are compared as DataSource, the form in which the shadow player stores what
        // it was given.
        return DataSource.toDataSource(url).equals(shadowOf(player).getDataSource());
    }

    /** The reader's TextToSpeech engine reports itself ready (Robolectric's never does by itself). */
    static void engineReady(TextSpeecher reader) throws Exception {
        ShadowTextToSpeech tts = shadowOf(tts(reader));
        // The init listener is called directly with SUCCESS, then the looper idles so the reader's
        // own init handling runs.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        StartDriver.idleUntil(() -> false, 100);
    }

    /** What the reader last said through Android's TextToSpeech. */
    static String spoken(TextSpeecher reader) throws ReflectiveOperationException {
        return shadowOf(tts(reader)).getLastSpokenText();
    }

    private static TextToSpeech tts(TextSpeecher reader) throws ReflectiveOperationException {
        return (TextToSpeech) field(reader, "mTts");
    }

    /** A field of the app's object that no accessor shows (a screen's own player, say). */
    static Object field(Object owner, String name) {
        // Walks up from the runtime class, so fields declared in a superclass are found; the first
        // class that declares the name wins. If none does, the call throws
        // IllegalArgumentException.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The free-play count that the backend keeps for a phone (the home page reads it). */
    static int playCount(String phone) {
        try {
            // Calls the same script the home page uses and reads data.playcnt; any network or JSON
            // error becomes an unchecked exception.
            return TestAccounts.post("FirstPageInfo8", new JSONObject().put("CityId", 72).put("phone", phone))
                    .getJSONObject("data").getInt("playcnt");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
