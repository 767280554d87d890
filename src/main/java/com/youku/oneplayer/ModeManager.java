/*
 * Answers screen-mode questions about a player by reading sticky events of fixed types from the
 * player context's event bus. The screen-mode notification carries an int, read here as 0 for
 * small screen, 1 for full screen and 2 for vertical full screen. The lock and cast events carry
 * booleans. When no screen-mode event exists yet, small screen is assumed: isSmallScreen returns
 * true, the full-screen checks return false and getCurrentScreenState returns 0.
 */
package com.youku.oneplayer;

import android.os.Build;

import com.youku.kubus.Event;
import com.youku.kubus.NoObfuscate;

@NoObfuscate
public class ModeManager {

    //是否竖屏全屏模式
    public static boolean isVerticalFullScreen(PlayerContext playerContext) {
        if(playerContext == null){
            return false;
        }

        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");

        if (stickyEvent != null) {
            // The data must be a boxed Integer: the cast unboxes it, so another type throws
            // ClassCastException and null throws NullPointerException.
            int mode = (int) stickyEvent.data;
            return mode == 2;
        }
        return false;
    }

    //是否全屏模式
    public static boolean isFullScreen(PlayerContext playerContext) {
        if(playerContext == null){
            return false;
        }

        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");

        if (stickyEvent != null) {
            int mode = (int) stickyEvent.data;
            return mode == 1;
        }
        return false;
    }

    //是否小屏模式
    public static boolean isSmallScreen(PlayerContext playerContext) {
        if(playerContext == null){
            // With no context the player counts as small screen, unlike the full-screen checks,
            // which return false.
            return true;
        }

        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");

        if (stickyEvent != null) {
            int mode = (int) stickyEvent.data;
            return mode == 0;
        } else {
            return true;
        }
    }

    //是否锁屏模式
    public static boolean isLockScreen(PlayerContext playerContext) {
        if(playerContext == null){
            // A null context counts as locked, yet a context with no lock event counts as
            // unlocked.
            return true;
        }

        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_lock_state_changed");

        return stickyEvent == null ? false : (boolean) stickyEvent.data;
    }

    //切换屏幕模式
    public static void changeScreenMode(PlayerContext playerContext, final int mode) {
        Event event = new Event();
        // This posts the request type, not the notification type that the query methods read, so
        // they report the new mode only after a notification event is posted.
        event.type = "kubus://player/request/screen_mode_change";
        event.data = mode;
        playerContext.getEventBus().postSticky(event);
    }

    public static int getCurrentScreenState(PlayerContext playerContext) {
        // No null check here, so playerContext must be non-null. With no event yet, the result is
        // 0, the small-screen value.
        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://player/notification/on_screen_mode_changed");
        if (stickyEvent == null) {
            return 0;
        } else {
            int mode = (int) stickyEvent.data;
            return mode;
        }
    }

    //是否在投屏状态
    public static boolean isDlna(PlayerContext playerContext) {
        if(playerContext == null){
            return false;
        }

        Event stickyEvent = playerContext.getEventBus().getStickyEvent("kubus://dlna/notification/on_dlna_mode_change");

        if(stickyEvent != null){
            return  (boolean) stickyEvent.data;
        }

        return false;
    }
    //是否多视窗(分屏)模式
    public static boolean isInMultiWindowMode(PlayerContext playerContext) {
        if(playerContext == null || playerContext.getActivity() == null){
            return false;
        }

        int apiLevel = Build.VERSION.SDK_INT;
        // Activity.isInMultiWindowMode exists only from API 24 (N), so the level check must come
        // first; older devices report false.
        return apiLevel >= Build.VERSION_CODES.N && playerContext.getActivity().isInMultiWindowMode();

    }

}
