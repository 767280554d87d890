/*
 * Adapter that leaves every info callback empty and turns the core's player callbacks into short
 * hooks. Start, pause, replay, release and seek map one to one, a play-info update becomes
 * onPlayError, and any progress info becomes onQualityChangeStart. Subclasses override only the
 * hooks they need, and every hook does nothing by default.
 */
package com.youku.playerservice;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.error.PlayerError;

/**
 * A listener of both the core's play events and its info events that ignores what it doesn't
 * override; the lifecycle events come as onPlayStart, onPlayPause, onRePlay, onRelease,
 * onStartSeek and onPlayError.
 */
public abstract class PlayEventListener extends EmptyPlayerListener implements PlayerInfoListener {

    public void onPlayStart() {
    }

    public void onPlayPause() {
    }

    public void onRePlay() {
    }

    public void onRelease() {
    }

    public void onStartSeek() {
    }

    public void onPlayError(PlayerError error) {
    }

    public void onQualityChangeStart() {
    }

    public void onVideoSwitch(VideoPlayData videoFrom) {
    }

    public void onNetworkChange(int videoType, int errorCode, int recoverType) {
    }

    /**
     * Each override hands off to its matching hook with no extra work, so a subclass that
     * overrides onPlayerStart itself bypasses onPlayStart.
     */
    @Override
    public void onPlayerStart() {
        onPlayStart();
    }

    @Override
    public void onPlayerPause() {
        onPlayPause();
    }

    @Override
    public void onPlayerReplay() {
        onRePlay();
    }

    @Override
    public void onPlayerRelease() {
        onRelease();
    }

    @Override
    public void onPlayerSeekTo() {
        onStartSeek();
    }

    /**
     * The PlayerError passes through unchanged, null included.
     */
    @Override
    public void onPlayInfoUpdated(PlayerError playerError) {
        onPlayError(playerError);
    }

    /**
     * type, fromQuality and toQuality are dropped: every progress info call, whatever its type, is
     * reported as a quality change start.
     */
    @Override
    public void onProgressInfo(int type, int fromQuality, int toQuality) {
        onQualityChangeStart();
    }

    /**
     * From here on, info events are accepted and ignored.
     */
    @Override
    public void onStartLoading(Object retryCount) {
    }

    @Override
    public void onCdnSwitch() {
    }

    @Override
    public void onVideoConnectDelay(int time) {
    }

    @Override
    public void onAdConnectDelay(int time) {
    }

    @Override
    public void onCpuUsage(int percent) {
    }

    @Override
    public void onDropVideoFrames(int count) {
    }

    @Override
    public void onVideo302Delay(int time) {
    }

    @Override
    public void onAd302Delay(int time) {
    }

    @Override
    public void onInfo(int what, int arg1, int arg2, Object obj, long nativeStartTime) {
    }

    @Override
    public void onIsInitial(int state) {
    }

    @Override
    public void onReceivePlayByPreload(String preloadInfo) {
    }

    @Override
    public void onVideoCurrentIndexUpdate(int index) {
    }

    @Override
    public void onVideoIndexUpdate(int index, int count) {
    }

    @Override
    public void onVideoRealIpUpdate(int index, int ip) {
    }
}
