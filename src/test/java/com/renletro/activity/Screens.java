/*
 * Shared helpers for activity tests that move between screens under Robolectric. next() reads the
 * last intent the application started, and open() builds that screen from it and idles briefly.
 * tap() chains a click with those two. Other helpers reach the service tab, the common list view,
 * a row as its adapter renders it, and the grid in the latest dialog. All of them read the current
 * test's Robolectric state, so each call must follow the click that starts the screen or shows the
 * dialog.
 */
package com.renletro.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.renletro.start.StartDriver;
import com.renletro.youtu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Steps a user takes between screens of the car-service, hotel and travel jobs. */
final class Screens {
    private Screens() {
    }

    /** The screen last started by the app (null if none). */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen an intent names, as Android would, and lets its first requests settle. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is loaded by the component name, so the intent must be explicit; the cast is
        // unchecked, and a mismatched T fails only where the caller uses the result.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // A condition that never holds makes idleUntil run the full 600 ms, giving the screen's
        // first requests time to answer.
        StartDriver.idleUntil(() -> false, 600);
        return activity;
    }

    /** Taps a view and opens the screen that the tap starts. */
    static <T extends Activity> T tap(View view) throws Exception {
        view.performClick();
        return open(next());
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return StartDriver.idleUntil(done, 8000);
    }

    /** The service tab (tab 2) of the main screen. */
    static View serviceTab(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.lay_tab_service).performClick();
        // Waits up to two seconds for the third fragment to show; the result of the wait is not
        // checked.
        StartDriver.idleUntil(() -> main.fragment3.isVisible(), 2000);
        return main.fragment3.getView();
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.loader_list);
    }

    /** The row view the list's adapter makes for a position (its listeners set as on screen). */
    static View row(ListView list, int position) {
        // A null convert view makes the adapter build a fresh row instead of reusing one.
        return list.getAdapter().getView(position, null, list);
    }

    /** The grid of choices in the picker dialog shown last. */
    static GridView picker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return find(dialog.getWindow().getDecorView(), GridView.class);
    }

    private static <V> V find(View view, Class<V> cls) {
        // Depth-first: a view is tested before its children, and children are tested in order;
        // null means no view of the class was found.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
