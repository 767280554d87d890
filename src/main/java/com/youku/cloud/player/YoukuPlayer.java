/*
 * Wraps a YoukuPlayerContext as the public player an Activity uses. The constructor builds the
 * context and a PlayerEventDispatcher and links each to the other. Lifecycle methods forward to
 * the context's activity callback manager, and playback methods forward to its player service.
 * Screen lock and button visibility travel as kubus events on the context's event bus, and button
 * visibility is also written to the context extras so the getters can read it back. Control-bar
 * visibility is read back from the sticky event that setControlVisible posts.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.ViewGroup;

import com.youku.cloud.download.DownLoadManager;
import com.youku.download.DownInfo;
import com.youku.kubus.Event;
import com.youku.oneplayer.ModeManager;

public class YoukuPlayer {
    private PlayerEventDispatcher eventDispatcher;
    private YoukuPlayerContext playerContext;

    /**
     * The dispatcher is created after the context and then handed back to it, so the context can
     * route player events to listeners added through addPlayerListener.
     */
    public YoukuPlayer(Activity activity) {
        playerContext = new YoukuPlayerContext(activity);

        eventDispatcher = new PlayerEventDispatcher(playerContext);
        playerContext.setEventDispatcher(eventDispatcher);
        Log.d("YoukuPlayer", "mPlayerContext " + playerContext);
    }

    public void onCreate() {
        playerContext.getActivityCallbackManager().onCreate();
    }

    public void onStart() {
        playerContext.getActivityCallbackManager().onStart();
    }

    public void onPause() {
        playerContext.getActivityCallbackManager().onPause();
    }

    public void onResume() {
        playerContext.getActivityCallbackManager().onResume();
    }

    public void onStop() {
        playerContext.getActivityCallbackManager().onStop();
    }

    /**
     * Unregisters this object from the event bus before the callback manager is told that the
     * activity is being destroyed.
     */
    public void onDestroy() {
        playerContext.getEventBus().unregister(this);
        playerContext.getActivityCallbackManager().onDestroy();
    }

    //配置切换
    public void onConfigurationChanged(Configuration newConfig) {
        playerContext.getActivityCallbackManager().onConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        playerContext.getActivityCallbackManager().onWindowFocusChanged(hasFocus);
    }

    //设置容器
    public void setDisplayContainer(ViewGroup container) {
        ViewGroup rootContainer = playerContext.getRootContainer();
        if (rootContainer.getParent() != null) {
            ((ViewGroup) rootContainer.getParent()).removeView(rootContainer);
        }
        container.addView(rootContainer, new ViewGroup.LayoutParams(-1, -1));
    }

    public void addPlayerListener(PlayerListener listener) {
        this.eventDispatcher.addListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        this.eventDispatcher.removeListener(listener);
    }

    /**
     * Takes the quality from the download record stored for vid and passes false as the last flag,
     * where playVideo passes true in the same slot.
     */
    public void playLocalVideo(String vid, String title) {
        DownInfo video = DownLoadManager.getInstance().getDownInfoByVid(vid);
        playerContext.startPlayback(vid, title, video.getVideoQuality(), false);
    }

    /**
     * Uses quality 2 when the caller gives none.
     */
    public void playVideo(String vid, String title) {
        playVideo(vid,title, 2);
    }

    public void playVideo(String vid, String title, int quality) {
        playerContext.startPlayback(vid, title, quality, true);
    }

    public void pause() {
        playerContext.getPlayerService().pause();
    }

    public void start() {
        playerContext.getPlayerService().start();
    }

    public void stop() {
        playerContext.getPlayerService().stop();
    }

    public void release() {
        playerContext.getPlayerService().release();
    }

    public void replay() {
        playerContext.getPlayerService().replay();
    }

    public void seekTo(int msec) {
        playerContext.getPlayerService().seekTo(msec);
    }

    public int getCurrentPosition() {
        return playerContext.getPlayerService().getCurrentPosition();
    }

    public boolean isLockScreen() {
        return ModeManager.isLockScreen(playerContext);
    }

    /**
     * Posted as sticky so that subscribers registering later still receive the latest lock state.
     */
    public void setLockScreen(boolean lockScreen) {
        Event event = new Event("kubus://player/notification/on_screen_lock_state_changed");
        event.data = lockScreen;
        playerContext.getEventBus().postSticky(event);
    }

    public boolean isFullScreen() {
        return ModeManager.isFullScreen(playerContext);
    }

    /**
     * Maps true to screen mode 1 and false to 0.
     */
    public void setFullScreen(boolean isFullScreen) {
        ModeManager.changeScreenMode(playerContext, isFullScreen ? 1 : 0);
    }

    /**
     * The value is stored in extras under the key that the event carries as its second argument,
     * so subscribers look it up there. This event is posted sticky, while setBackButtonVisible
     * posts a plain one.
     */
    public void setFullScreenButtonVisible(boolean isFullScreenButtonVisible) {
        playerContext.getExtras().putBoolean("fullScreenButtonVisibility", isFullScreenButtonVisible);
        Event event = new Event("kubus://player/notification/button/visibility/", "fullScreenButtonVisibility");
        playerContext.getEventBus().postSticky(event);
    }

    /**
     * Returns true when setFullScreenButtonVisible has never stored a value.
     */
    public boolean isFullScreenButtonVisible() {
        return playerContext.getExtras().getBoolean("fullScreenButtonVisibility", true);
    }

    public void setBackButtonVisible(boolean isbackButtonVisible) {
        playerContext.getExtras().putBoolean("backButtonVisibility", isbackButtonVisible);
        Event event = new Event("kubus://player/notification/button/visibility/", "backButtonVisibility");
        playerContext.getEventBus().post(event);
    }

    public boolean isBackButtonVisible() {
        return playerContext.getExtras().getBoolean("backButtonVisibility", true);
    }

    public void setControlVisible(boolean show){
        Event event = new Event("kubus://player/notification/notify_control_show_change");
        event.data = show;
        playerContext.getEventBus().postSticky(event);
    }

    /**
     * Reads the data of the last sticky event of this type, as posted by setControlVisible or any
     * other poster, and unboxes it as a boolean.
     */
    public boolean isControlVisible() {
        Event event = playerContext.getEventBus().getStickyEvent("kubus://player/notification/notify_control_show_change");
        return (boolean)event.data;
    }

    public int getVideoWidth() {
        return playerContext.getPlayerService().getVideoWidth();
    }

    public int getVideoHeight() {
        return playerContext.getPlayerService().getVideoHeight();
    }
}
