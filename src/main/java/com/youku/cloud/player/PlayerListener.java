/*
 * Every callback has an empty body, so a subclass overrides just the events it wants.
 * PlayerEventDispatcher calls them in the order its bus events arrive.
 */
package com.youku.cloud.player;

import com.youku.cloud.module.VideoInfo;

/**
 * What the host hears of playback; override the callbacks needed. They come on the main thread.
 */
public abstract class PlayerListener {
    public void onVideoInfoGot(VideoInfo videoInfo) {
    }

    /**
     * passwordType is the UPS error code itself: -2002 when a password is needed, -2003 when the
     * one given was wrong.
     */
    public void onVideoNeedPassword(int passwordType) {
    }

    public void onAdVideoStart() {
    }

    public void onRealVideoStart() {
    }

    public void onPlayerStart() {
    }

    public void onPlayerPause() {
    }

    public void onCurrentPositionChanged(int position) {
    }

    public void onSeekComplete() {
    }

    public void onComplete() {
    }

    public void onLoadingStart() {
    }

    public void onLoadingEnd() {
    }

    /**
     * errorCode 0 with "video info timed out" means the info request failed without an error
     * object.
     */
    public void onError(int errorCode, String errorMessage) {
    }

    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
    }

    public void onVideoQualityChanged() {
    }

    public void onScreenModeChanged(boolean isFullScreen) {
    }

    public void onControlVisibilityChange(boolean controlVisible) {
    }

    public void onBackButtonPressed() {
    }
}
