/*
 * Walks a newly signed-up user through the app with real touch events instead of performClick. The
 * route goes from the main screen to the city picker, the traffic gate and its membership payment,
 * the car-service rescue list, and the login page, and ends with a typed login. Each step calls
 * touch, which checks that the control has a size, lies inside the window and actually receives
 * the dispatched touch, then returns the Intent that the touch launched. screen reduces that
 * Intent to a class name, and open builds the activity from it so the walk can continue on the new
 * screen.
 */
package com.renletro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renletro.activity.AYLoginPage;
import com.renletro.activity.CarRescueListActivity;
import com.renletro.activity.HomeCarServiceActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.OpenMemberActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.activity.SpeedLoginActivity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.manager.UserManager;
import com.renletro.youtu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A new user on a 360 x 740 dp phone goes in by touch from the main screen: every control is there to be touched. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    @Test
    public void eachControlOnTheWayInHasASizeSitsOnTheScreenAndTakesTheTouch() throws Exception {
        // The account is created on the backend before the app starts, so the typed login at the
        // end has a known phone and password.
        String phone = TestAccounts.signUp();
        MainActivity main = StartDriver.start();
        // The city picker is only checked by class name; it is never built.
        assertEquals(AYSelectCity.class.getName(), screen(touch(main, R.id.lay_sel_city)));
        // For a user who has not bought anything, the traffic tab launches SelectModeActivity.
        // That activity is opened so its own button can be touched.
        SelectModeActivity gate = open(touch(main, R.id.lay_tab_traffic));
        OpenMemberActivity member = open(touch(gate, R.id.btnOpenMember));
        // Touching the row must tick the checkbox inside it, which proves the row passes the tap
        // on.
        touch(member, R.id.layout_alipay);
        assertTrue(((CheckBox) member.findViewById(R.id.btnAlipay)).isChecked());

        // A tab switch launches nothing, so the returned intent is ignored. The touch only makes
        // the service tab's controls shown, which lets fl_car_service pass the isShown check.
        touch(main, R.id.lay_tab_service);
        HomeCarServiceActivity carService = open(touch(main, R.id.fl_car_service));
        assertEquals(CarRescueListActivity.class.getName(), screen(touch(carService, R.id.iv_car_rescue)));

        // The personal tab is switched to the same way, so lay_user_info becomes shown.
        touch(main, R.id.lay_tab_personal);
        AYLoginPage login = open(touch(main, R.id.lay_user_info));
        assertEquals(SpeedLoginActivity.class.getName(), screen(touch(login, R.id.btn_speed_login)));
        // Touching the field first focuses it as a user would; setText then fills it directly.
        touch(login, R.id.username_et);
        ((EditText) login.findViewById(R.id.username_et)).setText(phone);
        touch(login, R.id.password_et);
        ((EditText) login.findViewById(R.id.password_et)).setText(TestAccounts.PASSWORD);
        touch(login, R.id.login_btn);
        // Login answers asynchronously from the backend, so this polls UserManager for up to 10 s
        // of looper idling.
        assertTrue(StartDriver.idleUntil(() -> UserManager.getInstance().isLogined(), 10000));
    }

    /**
     * Scrolls the control into view and touches its middle as a finger does; it must have a size, lie on the
     * screen and take the touch. Returns the screen the touch starts (null if none).
     */
    private static Intent touch(Activity activity, int id) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        View control = activity.findViewById(id);
        String name = activity.getResources().getResourceEntryName(id);
        // Asks the parents to scroll the control's own bounds into view, so controls below the 740
        // dp fold can pass the on-screen checks. The 100 ms idle lets the scroll and layout settle
        // before anything is measured.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        StartDriver.idleUntil(() -> false, 100);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The touch point is the centre in window coordinates: a 200 x 80 px control at (40, 600)
        // is touched at (140, 640).
        int x = at[0] + control.getWidth() / 2;
        int y = at[1] + control.getHeight() / 2;
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0 && control.isShown());
        // The decor view fills the window, so window coordinates can be compared with its width
        // and height directly.
        assertTrue(name + " is off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when the control is wholly clipped. Requiring the
        // visible part to contain the centre also catches parents that cut it off partly.
        assertTrue(name + " is clipped away", control.getGlobalVisibleRect(visible) && visible.contains(x, y));
        // Queued intents from earlier steps are dropped, so the intent returned below can only
        // come from this touch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        long now = SystemClock.uptimeMillis();
        boolean[] reached = new boolean[1];
        // The listener returns false, so the control's own click handling still runs. It only
        // records that dispatch reached the control; if a view on top consumes the down event,
        // reached stays false.
        control.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        // Dispatching from the decor view sends the event through every parent's hit testing. A
        // down and an up at the same point 50 ms apart make a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Removed so later touches on this control do not write into this call's array.
        control.setOnTouchListener(null);
        assertTrue(name + " is covered: the touch did not reach it", reached[0]);
        // 300 ms lets the click, and any activity start it posts, run before the next intent is
        // read.
        StartDriver.idleUntil(() -> false, 300);
        // Null when the touch started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // Null maps to null, so assertEquals reports that no screen opened instead of throwing a
        // NullPointerException.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Builds the started activity from its own intent through create, start and resume. A null
        // intent reaches Class.forName as null and throws there. If the caller's T differs from
        // the started class, the assignment throws ClassCastException.
        return Robolectric.buildActivity((Class<T>) Class.forName(screen(intent)), intent).setup().get();
    }
}
