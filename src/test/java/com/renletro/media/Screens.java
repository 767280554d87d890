/*
 * Shared helpers of the video and music tests: they build screens under Robolectric, find views by
 * text or by adapter class, and wait on the main looper. Every screen built through open or start
 * is kept in OPENED, and closeAll tears them down newest first, so a test must call closeAll when
 * it ends. open consumes the activity's next started intent, so it must follow the tap that
 * started the screen, with no other start in between. waitFor wraps StartDriver.idleUntil with an
 * eight-second limit and fails the test with the given description.
 */
package com.renletro.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.start.StartDriver;
import com.renletro.start.TestAccounts;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Helpers of the video and music job tests: the screen a tap opened, views by text or adapter, waiting. */
final class Screens {
    /**
     * Static, so it spans tests; closeAll empties it.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Builds the screen that the activity started last, after checking its class. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Consumes the next started intent; if the tap started something else first, the class
        // check fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        // A missing start compares as null, giving a readable failure instead of a
        // NullPointerException.
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return start(next, cls);
    }

    /** Hands the result of the finished screen back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity.IntentForResult sent;
        do {
            // Skips started-for-result intents without a component, such as choosers, and those of
            // other classes.
            sent = shadowOf(caller).getNextStartedActivityForResult();
        } while (sent != null && (sent.intent.getComponent() == null
                || !sent.intent.getComponent().getClassName().equals(finished.getClass().getName())));
        assertTrue(finished.getClass().getSimpleName() + " was not started for a result", sent != null);
        // Delivers the finished screen's result code and data to the caller's onActivityResult.
        shadowOf(caller).receiveResult(sent.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Builds a screen from an intent (a screen nothing opens is started directly). */
    static <T extends Activity> T start(Intent intent, Class<T> cls) {
        // setup() carries the screen through create, start and resume until it is visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(c);
        return c.get();
    }

    /** Destroys the screens the test opened, so they leave the app's bus and shared player alone; logs out. */
    static void closeAll(Activity any) {
        // Newest first, so a screen goes before the one that opened it.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                // A screen the app already finished throws here; it is skipped.
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        OPENED.clear();
        // Logs out only when given an activity to log out from.
        if (any != null && UserManager.getInstance().isLogined()) {
            UserManager.getInstance().logout(any);
        }
    }

    /** The last toast, once the toasts the screens posted are shown. */
    static String toast() {
        // Runs the posted toast calls so the latest toast is the screens' last one.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // idleUntil returns false at the time limit, which fails with the description.
        assertTrue(what, StartDriver.idleUntil(done, 8000));
    }

    /** The first view under root that the predicate accepts (depth first), or null. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls, Predicate<T> p) {
        // Tests the root before its children, so a matching parent wins over a matching child.
        if (cls.isInstance(root) && p.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls, p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The view with this id that holds the text view showing exactly text (a row, a cell), or null. */
    static View holding(View root, String text, int id) {
        // Only the first text view with exactly this text is used; the same text earlier in the
        // tree wins.
        View v = find(root, TextView.class, t -> t.getText().toString().equals(text));
        while (v != null && v.getId() != id) {
            // Walks up the parents; the result is null when no ancestor has the id.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The child of the list (a row, a cell on screen) that shows exactly this text, or null. */
    static View rowOf(ViewGroup list, String text) {
        // Only children laid out at the moment; rows scrolled off are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), TextView.class, t -> t.getText().toString().equals(text)) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The list or grid of the screen whose adapter is of this class, once it holds at least min rows. */
    static AdapterView<?> list(Activity a, Class<?> adapter, int min) throws InterruptedException {
        final AdapterView<?>[] found = new AdapterView<?>[1];
        // The array carries the found view out of the lambda; polling goes on until the view
        // exists and has min items.
        waitFor(adapter.getSimpleName() + " with " + min + " rows", () -> (found[0] = find(a.getWindow().getDecorView(),
                AdapterView.class, v -> adapter.isInstance(v.getAdapter()))) != null && found[0].getCount() >= min);
        return found[0];
    }

    /** The titles of the rows (FeedItems with a getTitle), "" for other rows. */
    static List<String> titles(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            try {
                // A missing getTitle or a null item gives ""; a null title gives "null".
                out.add(String.valueOf(item.getClass().getMethod("getTitle").invoke(item)));
            } catch (ReflectiveOperationException | NullPointerException e) {
                out.add("");
            }
        }
        return out;
    }

    /** Taps the row showing this title, as the list's item click does. */
    static void tapRow(AdapterView<?> list, String title) {
        int at = titles(list).indexOf(title);
        assertTrue(title + " not in " + titles(list), at >= 0);
        // Clicks by position with no view; the item must be a FeedItem for its id.
        list.performItemClick(null, at, ((FeedItem) list.getItemAtPosition(at)).getId());
    }

    /** A finger pulls the view down from its top, as far as a pull-to-refresh needs. */
    static void pullDown(View view) {
        // Down near the top, then moves to y 600 and release, all at x 100 with one down time.
        float[] ys = {10, 60, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** One script call as the app makes it, for the logged-in user (UserId, sn added). */
    static JSONObject asUser(String script, JSONObject data) throws Exception {
        // Adds the logged-in user's id and sn to the data before posting.
        return TestAccounts.post(script, data.put("UserId", UserManager.getInstance().getCurrentUserId())
                .put("sn", UserManager.getInstance().getCurrentUserSN()));
    }
}
