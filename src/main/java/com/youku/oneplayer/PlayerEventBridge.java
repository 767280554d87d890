/*
 * Turns player, quality-change and activity lifecycle callbacks into events posted on the one
 * event bus passed to the constructor. Each callback builds a new Event named by a URI string;
 * player callbacks use the player/notification prefix and activity callbacks the
 * activity/notification prefix. A payload, when present, is either a fresh HashMap with string
 * keys or a single object assigned straight to the event's data. The bus reference is the only
 * state, and no callback depends on another having run first. Some callbacks post nothing, several
 * share a URI, and only the key-down and back-press handlers return a value that subscribers can
 * change.
 */
package com.youku.oneplayer;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.youku.kubus.Event;
import com.youku.kubus.EventBus;
import com.youku.oneplayer.api.ActivityLifecycleListener;
import com.youku.playerservice.PlayerEventListener;
import com.youku.playerservice.PlayerInfoListener;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.QualityChangeListener;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.AssSubtitle;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance implements all four listener interfaces, so registering it with both the player and
 * the activity sends every notification through the same bus.
 */
public class PlayerEventBridge implements ActivityLifecycleListener, PlayerInfoListener, PlayerEventListener, QualityChangeListener {

    /**
     * Assigned once in the constructor and never checked for null; with a null bus, every callback
     * that posts throws NullPointerException.
     */
    private EventBus eventBus;

    public PlayerEventBridge(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void onPlayerStart() {
        // A new Event is built on each call, so an Event or map a subscriber keeps is never
        // changed by a later callback.
        Event event = new Event("kubus://player/notification/on_player_start");
        eventBus.post(event);
    }

    @Override
    public void onPlayerReplay() {
        Event event = new Event("kubus://player/notification/on_player_replay");
        eventBus.post(event);
    }

    @Override
    public void onPlayerPause() {
        Event event = new Event("kubus://player/notification/on_player_pause");
        eventBus.post(event);
    }

    @Override
    public void onPlayerRelease() {
        Event event = new Event("kubus://player/notification/on_player_release");
        eventBus.post(event);
    }

    @Override
    public void onPlayerSeekTo() {
        Event event = new Event("kubus://player/notification/on_player_seek_to");
        eventBus.post(event);
    }

    @Override
    public void onPlayerDestroy() {
        Event event = new Event("kubus://player/notification/on_player_destroy");
        eventBus.post(event);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Event event = new Event("kubus://player/notification/on_buffering_change");
        Map<String, Object> map = new HashMap<>();
        // The int is autoboxed, so subscribers read an Integer under the key percent, for example
        // 42 from onBufferingUpdate(mp, 42).
        map.put("percent", percent);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Event event = new Event("kubus://player/notification/on_player_completion");
        Map<String, Object> map = new HashMap<>();
        // The data is the MediaPlayer itself, not a map, so a subscriber that casts this event's
        // data to Map gets a ClassCastException.
        event.data = mp;
        eventBus.post(event);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Event event = new Event("kubus://player/notification/on_player_error");
        Map<String, Object> map = new HashMap<>();
        map.put("what", what);
        map.put("extra", extra);
        event.data = map;
        eventBus.post(event);
        // Returns true whatever subscribers do with the event.
        return true;
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra, int msg, Object object) {
        // Uses the on_error URI, which differs from the on_player_error URI of the three-argument
        // overload, so each overload reaches its own subscribers; this one also forwards msg and
        // the extra object.
        Event event = new Event("kubus://player/notification/on_error");
        Map<String, Object> map = new HashMap<>();
        map.put("object", object);
        map.put("what", what);
        map.put("extra", extra);
        map.put("msg", msg);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Event event = new Event("kubus://player/notification/on_player_prepared");
        Map<String, Object> map = new HashMap<>();
        // Data is an empty map, so subscribers can treat it as a Map but should expect no keys.
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Event event = new Event("kubus://player/notification/on_player_seek_complete");
        Map<String, Object> map = new HashMap<>();
        // As in onCompletion, data holds the MediaPlayer rather than a map.
        event.data = mp;
        eventBus.post(event);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Event event = new Event("kubus://player/notification/on_video_size_change");
        Map<String, Object> map = new HashMap<>();
        // Example: onVideoSizeChanged(mp, 1280, 720) posts {width=1280, height=720} as boxed
        // Integers.
        map.put("width", width);
        map.put("height", height);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onPreparing() {
        Event event = new Event("kubus://player/notification/on_player_preparing");
        eventBus.post(event);
    }

    @Override
    public void onQualityChangeSuccess() {
        Event event = new Event("kubus://player/notification/on_quality_change_success");
        eventBus.post(event);
    }

    @Override
    public void onQualitySmoothChangeFail() {
        Event event = new Event("kubus://player/notification/on_quality_smooth_change_fail");
        eventBus.post(event);
    }

    @Override
    public boolean onStartPlayMidAD(int position) {
        Event event = new Event("kubus://player/notification/on_mid_ad_play_start");
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        event.data = map;
        eventBus.post(event);
        // Returns false regardless of subscribers; the ad start and end handlers for pre, mid and
        // post ads all do the same.
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int position) {
        Event event = new Event("kubus://player/notification/on_mid_ad_play_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        event.data = map;
        eventBus.post(event);
        return false;
    }

    /**
     * Posts no event, so bus subscribers never see this callback; the other empty-bodied overrides
     * below behave the same way.
     */
    @Override
    public void onRealVideoCompletion() {

    }

    @Override
    public void onRealVideoStart() {
        Event event = new Event("kubus://player/notification/on_real_video_start");
        eventBus.post(event);
    }

    @Override
    public void onLoadingMidADStart() {
        Event event = new Event("kubus://player/notification/on_mid_ad_loading_start");
        eventBus.post(event);
    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void onPreviewChange(Object show) {

    }

    @Override
    public void onStartLoading() {
        // Shares its URI with onNoTrackStartLoading, so subscribers cannot tell the two sources
        // apart.
        Event event = new Event("kubus://player/notification/on_loading_start");
        eventBus.post(event);
    }

    @Override
    public void onStartLoading(Object obj) {

    }

    @Override
    public void onEndLoading(Object object) {
        // The object argument is not forwarded, and the URI is shared with onNoTrackEndLoading.
        Event event = new Event("kubus://player/notification/on_loading_end");
        eventBus.post(event);
    }

    @Override
    public void onCountUpdate(int count) {
        Event event = new Event("kubus://player/notification/on_ad_count_change");
        Map<String, Object> map = new HashMap<>();
        // Example: onCountUpdate(5) posts {count=5}.
        map.put("count", count);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public boolean onStartPlayAD(int position) {
        Event event = new Event("kubus://player/notification/on_ad_play_start");
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        event.data = map;
        eventBus.post(event);
        return false;
    }

    @Override
    public boolean onEndPlayAD(int position) {
        Event event = new Event("kubus://player/notification/on_ad_play_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        event.data = map;
        eventBus.post(event);
        return false;
    }

    @Override
    public void onCurrentPositionUpdate(int position, int duration) {
        Event event = new Event("kubus://player/notification/on_current_position_change");
        Map<String, Object> map = new HashMap<>();
        map.put("currentPosition", position);
        // The second argument goes under the key buffer, not duration;
        // onCurrentPositionUpdate(12000, 90000) posts {currentPosition=12000, buffer=90000}.
        map.put("buffer", duration);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onNewRequest(final PlayRequest playVideo) {
        Event event = new Event("kubus://player/notification/on_new_request");
        Map<String, Object> map = new HashMap<>();
        map.put("play_video_info", playVideo);
        event.data = map;
        // The only callback sent with postSticky rather than post; the PlayRequest travels under
        // play_video_info.
        eventBus.postSticky(event);
    }

    @Override
    public void onVideoInfoReady(VideoPlayData videoPlayData) {
        Event event = new Event("kubus://player/notification/on_get_video_info_success");
        Map<String, Object> map = new HashMap<>();
        // The VideoPlayData object is passed by reference under video_url_info.
        map.put("video_url_info", videoPlayData);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onPlayInfoUpdated(PlayerError playerError) {
        // A PlayerError is published on the get-video-info-failed URI under the key
        // go_play_exception.
        Event event = new Event("kubus://player/notification/on_get_video_info_failed");
        Map<String, Object> map = new HashMap<>();
        map.put("go_play_exception", playerError);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onReceivePlayByPreload(String reason) {

    }

    @Override
    public void onPlayHeartSixtyInterval() {
        // The sixty and twenty heartbeat callbacks post bare events with no data.
        Event event = new Event("kubus://player/notification/on_play_heart_sixty_interval");
        eventBus.post(event);
    }

    @Override
    public void onPlayHeartTwentyInterval() {
        Event event = new Event("kubus://player/notification/on_play_heart_twenty_interval");
        eventBus.post(event);
    }

    @Override
    public void onSpeedUpdate(int speed) {
        Event event = new Event("kubus://player/notification/on_player_speed_change");
        Map<String, Object> map = new HashMap<>();
        // The speed value is stored under the key count, so subscribers must read count for this
        // URI.
        map.put("count", speed);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        // Posted with no payload.
        Event event = new Event("kubus://player/notification/on_notify_change_video_quality");
        eventBus.post(event);
    }

    @Override
    public void onVideoIndexUpdate(int index, int count) {

    }

    @Override
    public void onVideoCurrentIndexUpdate(int currentIndex) {

    }

    @Override
    public void onVideoRealIpUpdate(int currentIndex, int ip) {

    }

    @Override
    public void onVideoConnectDelay(int delayTime) {
        Event event = new Event("kubus://player/notification/on_video_connect_delay");
        Map<String, Object> map = new HashMap<>();
        // The delay is stored under time; the video, ad, video302 and ad302 delay handlers all use
        // this key and differ only in URI.
        map.put("time", delayTime);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onAdConnectDelay(int delayTime) {
        Event event = new Event("kubus://player/notification/on_ad_connect_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", delayTime);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onVideo302Delay(int delayTime) {
        Event event = new Event("kubus://player/notification/on_video302_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", delayTime);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onAd302Delay(int delayTime) {
        Event event = new Event("kubus://player/notification/on_ad302_delay");
        Map<String, Object> map = new HashMap<>();
        map.put("time", delayTime);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onCdnSwitch() {

    }

    @Override
    public void onDropVideoFrames(int count) {
        Event event = new Event("kubus://player/notification/on_drop_video_frames");
        Map<String, Object> map = new HashMap<>();
        // The dropped-frame count is stored under the key index.
        map.put("index", count);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onCpuUsage(int count) {

    }

    @Override
    public void onInfo(int what, int extra, int quality, Object auth, long prepared) {
        // Arguments are renamed in the map; onInfo(3, 1, 2, null, 500L) posts {what=3, arg1=1,
        // arg2=2, object=null, value=500L}, with value boxed as a Long and the null kept, since
        // HashMap accepts null values.
        Event event = new Event("kubus://player/notification/on_player_info");
        Map<String, Object> map = new HashMap<>();
        map.put("what", what);
        map.put("arg1", extra);
        map.put("arg2", quality);
        map.put("object", auth);
        map.put("value", prepared);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onProgressInfo(int playerMode, int from, int to) {
        // Despite the method name this posts on the change-quality URI, with playerMode, from and
        // to under quality_mode, from_quality and to_quality.
        Event event = new Event("kubus://player/notification/on_change_quality");
        Map<String, Object> map = new HashMap<>();
        map.put("quality_mode", playerMode);
        map.put("from_quality", from);
        map.put("to_quality", to);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onActivityCreate() {
        // Activity lifecycle callbacks post bare events under the activity/notification prefix,
        // one URI per lifecycle step.
        Event event = new Event("kubus://activity/notification/on_activity_create");
        eventBus.post(event);
    }

    @Override
    public void onActivityPause() {
        Event event = new Event("kubus://activity/notification/on_activity_pause");
        eventBus.post(event);
    }

    @Override
    public void onActivityResume() {
        Event event = new Event("kubus://activity/notification/on_activity_resume");
        eventBus.post(event);
    }

    @Override
    public void onActivityStart() {
        Event event = new Event("kubus://activity/notification/on_activity_start");
        eventBus.post(event);
    }

    @Override
    public void onActivityStop() {
        Event event = new Event("kubus://activity/notification/on_activity_stop");
        eventBus.post(event);
    }

    @Override
    public void onActivityDestroy() {
        Event event = new Event("kubus://activity/notification/on_activity_destroy");
        eventBus.post(event);
    }

    @Override
    public void onNoTrackStartLoading() {
        // Uses the same loading-start URI as onStartLoading.
        Event event = new Event("kubus://player/notification/on_loading_start");
        eventBus.post(event);
    }

    @Override
    public void onNoTrackEndLoading() {
        // Uses the same loading-end URI as onEndLoading.
        Event event = new Event("kubus://player/notification/on_loading_end");
        eventBus.post(event);
    }

    @Override
    public boolean onActivityBackPress() {
        Event event = new Event("kubus://activity/notification/on_activity_back_press");
        eventBus.post(event);
        // The return value is read from the event right after post returns, so it is true only if
        // a subscriber marked the event consumed before then.
        return event.isConsumed();
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        // Named activityEvent because the parameter event already holds the KeyEvent.
        Event activityEvent = new Event("kubus://activity/notification/on_activity_key_down");
        Map<String, Object> map = new HashMap<>();
        map.put("key_code", keyCode);
        // Both the key code and the KeyEvent are forwarded, and the return again reflects whether
        // a subscriber marked the event consumed.
        map.put("key_event", event);
        activityEvent.data = map;
        eventBus.post(activityEvent);
        return activityEvent.isConsumed();
    }

    @Override
    public void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode) {
        Event activityEvent = new Event("kubus://activity/notification/on_activity_multi_window_mode_changed");
        Map<String, Object> map = new HashMap<>();
        // The flag is autoboxed to a Boolean under the key value.
        map.put("value", isInMultiWindowMode);
        activityEvent.data = map;
        eventBus.post(activityEvent);
    }

    @Override
    public void onIsInitial(int currentIndex) {

    }

    @Override
    public boolean onStartPlayPostAD(int position) {
        // Post-ad events use the after_ad URIs and carry the position under index, like the pre-ad
        // and mid-ad events.
        Event event = new Event("kubus://player/notification/on_after_ad_play_start");
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        event.data = map;
        eventBus.post(event);
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int position) {
        Event event = new Event("kubus://player/notification/on_after_ad_play_end");
        Map<String, Object> map = new HashMap<>();
        map.put("index", position);
        event.data = map;
        eventBus.post(event);
        return false;
    }

    @Override
    public void onVideoSliceStart(int type, int position) {
        Event event = new Event("kubus://player/notification/on_video_slice_start");
        Map<String, Object> map = new HashMap<>();
        // The type argument is stored under index and the position under currentPosition;
        // onVideoSliceStart(2, 3000) posts {index=2, currentPosition=3000}.
        map.put("index", type);
        map.put("currentPosition", position);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onVideoSliceEnd(int type, int position) {
        Event event = new Event("kubus://player/notification/on_video_slice_end");
        Map<String, Object> map = new HashMap<>();
        // Same key layout as onVideoSliceStart, on the slice-end URI.
        map.put("index", type);
        map.put("currentPosition", position);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onScreenShotFinished() {
        // Posted with no data.
        Event event = new Event("kubus://player/notification/on_screenshot_finished");
        eventBus.post(event);
    }

    @Override
    public void onScreenShotProgress(int index) {
        Event event = new Event("kubus://player/notification/on_screenshot_progress_update");
        Map<String, Object> map = new HashMap<>();
        // The int argument, named index, is published under the key progress.
        map.put("progress", index);
        event.data = map;
        eventBus.post(event);
    }

    @Override
    public void onScreenShotError(int index) {
        Event event = new Event("kubus://player/notification/on_screenshot_error");
        Map<String, Object> map = new HashMap<>();
        // The error code is published under the key what.
        map.put("what", index);
        event.data = map;
        eventBus.post(event);
    }

    /**
     * None of the three combine callbacks posts an event.
     */
    @Override
    public void onCombineProgress(int progress) {

    }

    @Override
    public void onCombineError(int error) {

    }

    @Override
    public void onCombineVideoFinish() {
        
    }
    
    @Override
    public void onSubtitleUpdate(AssSubtitle subtitle) {
    	Event event = new Event("kubus://player/notification/on_subtitle_update");
        // Data is the AssSubtitle itself rather than a map, so subscribers cast it directly.
        event.data = subtitle;
    	eventBus.post(event);
    }
}
