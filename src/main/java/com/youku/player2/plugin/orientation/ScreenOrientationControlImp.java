/*
 * Drives the player's three screen modes: 16:9 small screen (0), landscape full screen (1) and
 * portrait full screen (2). Configuration changes arrive through the activity's
 * ConfigurationChangeListener and go to applyConfiguration, which picks the layout, sets or clears
 * the window's full-screen flag and posts the mode as a sticky event on the player's event bus.
 * Sensor buckets from DeviceOrientationHelper arrive through the OrientationCallback methods; each
 * is delayed on one shared Handler, and a newer request cancels an older one before it sets the
 * activity's requested orientation, taking the landscape lock and the system auto-rotate setting
 * into account. Event bus messages turn the sensor on and off, lock or unlock landscape and
 * request a mode. Activity destroy disables the sensor, drops pending requests and unregisters the
 * settings observer.
 */
package com.youku.player2.plugin.orientation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.youku.kubus.Event;
import com.youku.kubus.Subscribe;
import com.youku.kubus.ThreadMode;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.ConfigurationChangeListener;
import com.youku.player.log.PlayerLogger;
import com.youku.player2.plugin.orientation.DeviceOrientationHelper.DeviceOrientation;

import java.util.ArrayList;
import java.util.List;

/**
 *说明：屏幕控制
 */
public class ScreenOrientationControlImp implements ConfigurationChangeListener, OrientationCallback {
    private final Context context;
    private ViewGroup videoContainer;
    final PlayerContext player;
    Activity activity;
    /**
     * Created when the controller is constructed and bound to that thread's looper. It is shared
     * by the settings observer and all four request methods.
     */
    private Handler handler = new Handler();
    /**
     * Delay before a sensor-triggered orientation request takes effect; a second request within
     * 500 ms replaces the first.
     */
    private int delayMillis = 500;

    /**
     * Values follow the apply methods: 0 small, 1 full screen, 2 vertical full screen; the same
     * numbers are accepted by onScreenModeChange.
     */
    private int screenMode = 0;
    /**
     * Package-private; set by lockLandscape and cleared by unlockLandscape. It makes every request
     * method keep or force landscape.
     */
    boolean landscapeLocked;
    /**
     * When not in landscape full screen, chooses vertical full screen (true) or 16:9 small screen
     * (false).
     */
    private boolean verticalMode;
    /**
     * Sent to each listener on every mode change.
     */
    private boolean autoRotate;
    private List<ScreenModeListener> listeners = new ArrayList<>();
    DeviceOrientationHelper orientationHelper;

    /**
     * This field initializer runs after handler is assigned because it is declared below it;
     * moving it above would pass a null handler to the observer.
     */
    private ContentObserver rotationObserver = new OrientationObserver(this, handler);

    public ScreenOrientationControlImp(PlayerContext player) {
        this.player = player;
        context = player.getAppContext();
        activity = player.getActivity();

        if (player.getActivityCallbackManager() != null) {
            // Registration makes onConfigurationChanged run, which is what applies layouts after a
            // rotation.
            player.getActivityCallbackManager().addConfigurationChangeListener(this);
        }
        player.getEventBus().register(this);
        videoContainer = player.getRootContainer();

        // Sizes the container to 16:9 before any configuration arrives; this needs activity and
        // videoContainer, which are assigned just above.
        layoutAs16x9();

        orientationHelper = new DeviceOrientationHelper(activity, this);
        // The sensor stays off until enableOrientationSensor or the orientation_enable event turns
        // it on.
        orientationHelper.disable();
        // Watches the system auto-rotate setting (and descendants); the observer is unregistered
        // in onActivityDestroy.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);

    }

    /**
     * Sensor landscape lets the device pick either landscape side; when locked, fixed landscape is
     * used instead.
     */
    public void enterFullScreen() {
        if (!landscapeLocked) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        verticalMode = false;
        autoRotate = true;
        // If the activity is already landscape, setting the requested orientation brings no
        // configuration change, so the full-screen layout is applied here directly.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyConfiguration(activity.getResources().getConfiguration());
        }

        // Absorbs the next portrait or landscape reading, so the rotation requested here is not
        // fed back as a new request.
        orientationHelper.skipNextChange();
    }

    protected void applyConfiguration(Configuration config) {
        // Full screen needs landscape and either a normal window or a multi-window frame within
        // 100 px of the display in both directions. Example: landscape split screen with display
        // width 2340 and frame width 1170 gives a difference of 1170, so the else branch runs.
        boolean isFullScreen = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (isFullScreen && (!isMultiWindowMode() || isNarrowWidth() && isNarrowHeight())) {
                applyFullScreen(); // 全屏模式
            } else {
                if (!verticalMode) {
                    applySmallScreen(); // 16:9小屏模式
                } else {
                    applyVerticalFullScreen(); // 竖屏模式
                }
                if (orientationHelper != null) {
                    // Leaving landscape full screen clears any pending skip, so the next sensor
                    // reading is handled normally.
                    orientationHelper.ignoreNextChange = false;
                }
            }

    }

    private void applySmallScreen() {
        // Small and vertical modes keep the status bar; only applyFullScreen and the split layout
        // set the flag.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A landscape split window gets its own sizing; otherwise 16:9 of the display width.
        if (isMultiWindowLandscape()) {
            layoutLandscapeSplit();
        } else {
            layoutAs16x9();
        }

        screenMode = 0;
        notifyScreenModeChanged();
    }

    private void layoutAs16x9() {
        // Without layout params the container is not yet attached to a parent; nothing is sized.
        if (videoContainer.getLayoutParams() == null){
            return;
        }
        int width = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        videoContainer.getLayoutParams().width = width;
        // Height is rounded up: width 1080 gives 1080 × 9 / 16 = 607.5, so 608.
        videoContainer.getLayoutParams().height = (int) Math.ceil(width * 9 / 16.0F);
        videoContainer.requestLayout();

    }

    private void layoutLandscapeSplit() {
        if (videoContainer.getLayoutParams() == null) {
            return;
        }
        // Starting height is 16:9 of the display width; it is replaced when in multi-window
        // landscape, which is the only case applySmallScreen calls this in.
        int screenHeight = (int) Math.ceil((((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() * 9f / 16f));

        int splitScreenWidth = 0;
        int displayWidth = getScreenWidth();
        if (isMultiWindowLandscape()) {
            // A window within 100 px of the display in both width and height is treated as full screen.
            if (isNarrowWidth() && isNarrowHeight()) {
                getStatusBarHeight();
                //会占满全屏
                enterFullScreen();
                return;
            }
            int offset = getVisibleTop();
            // The split width starts as the visible frame width and the height as the full display
            // height.
            splitScreenWidth=getFrameWidth();
            screenHeight = ((WindowManager) videoContainer.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getHeight();
            // On OPPO-branded devices whose frame is more than 100 px narrower than the display,
            // the status bar height is subtracted from the height. Otherwise the window is
            // switched to full screen.
            if(displayWidth - getFrameWidth()> 100 &&getDeviceBrand().contains("OPPO")){
                offset = getStatusBarHeight();
                screenHeight -= offset;
            }else {
                if (activity != null) {
                 activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }else {
                    screenHeight -= offset;
                }
            }
            displayWidth = getScreenWidth();
            // On models containing "X20", the width is at least half the display: display 2340 and
            // frame 1000 give 1170.
            if(getDeviceModel().contains("X20")){
                int halfWidth=displayWidth/2;
                splitScreenWidth=halfWidth>=splitScreenWidth?halfWidth:splitScreenWidth;
            }

        }
        // In multi-window mode a split width of 0 falls back to the display width; outside
        // multi-window the container matches its parent.
        videoContainer.getLayoutParams().width = isMultiWindowMode() ? (splitScreenWidth == 0 ? displayWidth : splitScreenWidth) : ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.getLayoutParams().height = screenHeight;
        videoContainer.requestLayout();
    }



    //获取屏幕的总宽
    private int getScreenWidth() {
        // Both API branches return the widthPixels of a DisplayMetrics; the result is 0 without an
        // activity.
        if (activity != null) {
            int w = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                activity.getWindowManager().getDefaultDisplay().getRealSize(realSize);
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                w = dm.widthPixels;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                w = dm.widthPixels;
            }
            return w;
        } else {
            return 0;
        }
    }

    /**
     * Hides the status bar and lets the container fill its parent; mode 1.
     */
    private void applyFullScreen() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setMatchParent();
        screenMode=1;
        notifyScreenModeChanged();
    }

    /**
     * Does nothing when the container has no layout params, but the caller still records and posts
     * the new mode.
     */
    private void setMatchParent() {
        ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
        if (params == null){
            return;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoContainer.requestLayout();
    }

    public void lockPortrait() {
        autoRotate = false;
        verticalMode = false;
        // Mode flags are set first so applyConfiguration picks small screen. It is called directly
        // only when already portrait, since no configuration change will follow then.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyConfiguration(activity.getResources().getConfiguration());

        }
        // Fixed portrait; the skip call absorbs the next sensor reading caused by this rotation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationHelper.skipNextChange();

    }

    /**
     * Same steps as lockPortrait, but with verticalMode true, so applyConfiguration picks vertical
     * full screen.
     */
    public void lockVerticalFullScreen() {
        autoRotate = false;
        verticalMode = true;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyConfiguration(activity.getResources().getConfiguration());
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationHelper.skipNextChange();

    }

    /**
     * Keeps the status bar but fills the parent; mode 2.
     */
    private void applyVerticalFullScreen() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setMatchParent();
        screenMode=2;
        notifyScreenModeChanged();
    }
    private void notifyScreenModeChanged() {
        // Posted sticky, so a subscriber that registers later still receives the latest mode
        // value.
        Event event = new Event();
        event.type = "kubus://player/notification/on_screen_mode_changed";
        event.data = screenMode;
        player.getEventBus().postSticky(event);

        // Listeners get the autoRotate flag, not the mode itself.
        for(ScreenModeListener listener:listeners){
            listener.onAutoRotateChanged(autoRotate);
        }
    }

    @Override
    public void requestPortrait() {
        // Does nothing while the player service reports state 0, 10 or 11. The same check guards
        // every request method.
        if (player.getPlayerService() != null &&
                (player.getPlayerService().getState() == 0 ||
                        player.getPlayerService().getState() == 10||
                        player.getPlayerService().getState() == 11)) {
            return;
        }
        // Removes every pending message on the shared handler, so only the latest sensor request
        // survives the delay.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Under the landscape lock no portrait switch happens. Coming from reverse
                // portrait the switch always happens; from any other orientation it happens only
                // when system auto-rotate is on. Exceptions are swallowed.
                if (!landscapeLocked)
                    try {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else if (isAutoRotateEnabled(player.getAppContext())) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                    } catch (Exception ex) {
                    }
            }
        }, delayMillis);
    }

    @Override
    public void requestLandscape() {
        if (player.getPlayerService() != null &&
                (player.getPlayerService().getState() == 0 ||
                        player.getPlayerService().getState() == 10||
                        player.getPlayerService().getState() == 11)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // When landscape is locked and the activity is in reverse landscape, it stays
                    // there. Coming from reverse or sensor landscape it always moves to fixed
                    // landscape; from anything else it needs system auto-rotate.
                    if (!(landscapeLocked && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                                    activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else if (isAutoRotateEnabled(player.getAppContext())) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, delayMillis);
    }

    @Override
    public void requestReverseLandscape() {
        if (player.getPlayerService() != null &&
                (player.getPlayerService().getState() == 0 ||
                        player.getPlayerService().getState() == 10||
                        player.getPlayerService().getState() == 11)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Under the landscape lock this request forces fixed landscape instead of reverse.
                if (landscapeLocked) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        // Coming from fixed or sensor landscape it always moves to reverse
                        // landscape; from anything else it needs system auto-rotate.
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                                activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else if (isAutoRotateEnabled(player.getAppContext())) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    }
                }
            }
        }, delayMillis);
    }

    @Override
    public void requestReversePortrait() {
        if (player.getPlayerService() != null &&
                (player.getPlayerService().getState() == 0 ||
                        player.getPlayerService().getState() == 10||
                        player.getPlayerService().getState() == 11)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Under the landscape lock, reverse portrait readings are ignored. Coming from
                // fixed portrait the switch always happens; from anything else it needs
                // auto-rotate.
                if (landscapeLocked) {
                    return; //定屏不切换
                } else {
                    if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        } else if (isAutoRotateEnabled(player.getAppContext())) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        }
                    }
                }
            }
        }, delayMillis);
    }

    public void lockLandscape() {
        // The flag is set even when not in landscape; the orientation is pinned only when the
        // current configuration is landscape.
        landscapeLocked = true;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Pins whichever landscape side is showing now: rotation 0 or 90 gives fixed
            // landscape, 180 or 270 gives reverse.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {  //Surface.ROTATION_180   Surface.ROTATION_270
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }

    public void unlockLandscape(boolean enableGravity) {
        landscapeLocked = false;

        // With gravity, the sensor again chooses between landscape sides. Without it, only the
        // helper's bucket is reset to landscape and the requested orientation stays as it is.
        if (enableGravity){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);}
        else{
            orientationHelper.setOrientation(DeviceOrientation.ORIENTATION_LANDSCAPE);}
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Every configuration change, including ones this class caused, re-runs layout selection.
        applyConfiguration(config);
    }

    @Subscribe(eventType = "kubus://activity/notification/on_activity_destroy", priority = 1, threadMode = ThreadMode.POSTING)
    public void onActivityDestroy(Event _event) {
        // Stops sensor readings, drops delayed requests and unregisters the settings observer
        // registered in the constructor.
        orientationHelper.disable();
        handler.removeCallbacksAndMessages(null);
        context.getContentResolver().unregisterContentObserver(rotationObserver);
    }

    public  void disableOrientationSensor() {
        // Null check guards calls that arrive before the helper is created in the constructor.
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
    }

    public void enableOrientationSensor() {
        if (orientationHelper != null) {
            orientationHelper.enable();
        }
    }

    @Subscribe(eventType = "kubus://screen/notification/orientation_disable", priority = 1, threadMode = ThreadMode.POSTING)
    public void setOrientationDisable(Event event) {
        disableOrientationSensor();
    }

    @Subscribe(eventType = "kubus://screen/notification/orientation_enable", priority = 1, threadMode = ThreadMode.POSTING)
    public void setOrientationEnable(Event event) {
        enableOrientationSensor();
    }

    @Subscribe(eventType = "kubus://player/notification/on_screen_lock_state_changed", priority = 1, threadMode =  ThreadMode.POSTING)
    public void onScreenLockStateChange(Event _event) {
        // The event data must be a Boolean; unboxing a null value would throw.
        boolean isLocked = (Boolean) _event.data;
        if (isLocked) {
            lockLandscape();
        } else {
            unlockLandscape(true);
        }
    }

    @Subscribe(eventType = "kubus://player/request/screen_mode_change", priority = 1, threadMode = ThreadMode.POSTING)
    public void onScreenModeChange(Event event){
        // 0, 1 and 2 match the screenMode values; other numbers and null data are ignored, and a
        // request for the mode already active does nothing.
        Integer type = (Integer) event.data;
        if(type!=null){
            switch (type){
                case 0:
                    if(!ModeManager.isSmallScreen(player)){
                        lockPortrait();
                    }
                    break;
                case 1:
                    if(!ModeManager.isFullScreen(player)){
                        enterFullScreen();
                    }
                    break;
                case 2:
                    if(!ModeManager.isVerticalFullScreen(player)){
                        lockVerticalFullScreen();
                    }
                    break;
            }
        }
    }


    public static String getDeviceModel() {
        // Used by layoutLandscapeSplit to match the "X20" model adjustment.
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        // Used by layoutLandscapeSplit for the OPPO brand check.
        return Build.BRAND;
    }

    /**
     * 获取应用程序可见的显示区域
     */
    private int getVisibleTop() {
        // Returns the top edge, in pixels, of the window's visible display frame, or 0 without an
        // activity.
        Rect rectangle = new Rect();
        if (activity != null) {
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            return rectangle.top;
        } else {
            return 0;
        }
    }

    private int getStatusBarHeight() {
        // The initial 24 is always overwritten: the platform "status_bar_height" dimension in
        // pixels when the resource exists, otherwise -1.
        int result = 24;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = -1;
        }
        return result;
    }

    public boolean isMultiWindowMode() {
        try {
            // Multi-window exists only from API 24 (N); any exception is printed and treated as
            // false.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null && activity.isInMultiWindowMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isMultiWindowLandscape(){
        // True only when the activity is in multi-window mode and its configuration is landscape.
        return activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null
                && isMultiWindowMode() && activity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isNarrowWidth() {
        if (activity != null) {
        boolean isNarrow = false;
            int width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            PlayerLogger.debug("SPLIT_SCREEN", "isEqsFrameWidth-width:"+width);
            // True when the visible frame is less than 100 px narrower than the display: 2340 −
            // 2300 = 40 gives true.
            if(width-getFrameWidth()<100){
                isNarrow=true;
            }
            return isNarrow;
        } else {
            return false;
        }

    }

    private int getFrameWidth() {
        Rect rectangle = new Rect();
        if (activity != null) {
            Window window = activity.getWindow();
            // Width of the window's visible display frame; 0 without an activity.
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            int width = rectangle.width();
            PlayerLogger.debug("SPLIT_SCREEN", "getFrameWidth-width:" + width);
            return width;
        } else {
            return 0;
        }
    }

    private boolean isNarrowHeight() {
        if (activity != null) {
            boolean isNarrow = false;
            int height = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            PlayerLogger.debug("SPLIT_SCREEN", "isEqsFrameheight-height:"+height);
            // Same 100 px test as isNarrowWidth, applied to height.
            if(height-getFrameHeight()<100){
                isNarrow=true;
            }
            return isNarrow;
        } else {
            return false;
        }

    }

    private int getFrameHeight() {
        Rect rectangle = new Rect();
        if (activity != null) {
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // Height of the window's visible display frame; 0 without an activity.
            return rectangle.height();

        } else {
            return 0;
        }
    }
    public boolean isAutoRotateEnabled(Context context) {
        try {
            // Reads the system auto-rotate setting, defaulting to 0 when absent. Only 1 counts as
            // enabled, and any exception yields false.
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onPortraitRestored() {
    }

}
