/*
 * Gives every PlayerEventListener callback an empty body, so a subclass overrides only the events
 * it cares about. Methods that return boolean answer false, and all others do nothing. Because the
 * class is concrete, any callback a subclass leaves alone is silently dropped rather than
 * reported.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.AssSubtitle;

public class EmptyPlayerListener implements PlayerEventListener  {

    @Override
    public void onStartLoading() {

    }

    @Override
    public void onEndLoading(Object o) {

    }

    @Override
    public void onStartLoading(Object o) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra, int errorCode, Object info) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onRealVideoStart() {

    }

    @Override
    public void onRealVideoCompletion() {

    }

    @Override
    public void onPlayerReplay() {

    }

    public void onPlayerResume() {

    }

    @Override
    public void onNotifyChangeVideoQuality() {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public boolean onStartPlayAD(int type) {
        // Each ad start and end callback answers false: the plain, the mid and the post variants.
        return false;
    }

    @Override
    public boolean onEndPlayAD(int type) {
        return false;
    }

    @Override
    public boolean onStartPlayMidAD(int type) {
        return false;
    }

    @Override
    public boolean onEndPlayMidAD(int type) {
        return false;
    }

    @Override
    public boolean onStartPlayPostAD(int type) {
        return false;
    }

    @Override
    public boolean onEndPlayPostAD(int type) {
        return false;
    }

    /**
     * The combine callbacks for finish, progress percent and error code are ignored.
     */
    @Override
    public void onCombineVideoFinish() {

    }

    @Override
    public void onCombineProgress(int percent) {

    }

    @Override
    public void onCombineError(int error) {

    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerDestroy() {

    }

    @Override
    public void onPlayerPause() {

    }

    public void onPlayerStop() {

    }

    public void onPlayerReset() {

    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onSubtitleUpdate(AssSubtitle assSubtitle) {

    }

    /**
     * The slice callbacks get the slice position and the total count, and ignore both.
     */
    @Override
    public void onVideoSliceStart(int position, int total) {

    }

    @Override
    public void onVideoSliceEnd(int position, int total) {

    }

    @Override
    public void onSpeedUpdate(int speed) {

    }

    @Override
    public void onScreenShotError(int errorCode) {

    }

    @Override
    public void onScreenShotFinished() {

    }

    @Override
    public void onScreenShotProgress(int progress) {

    }

    @Override
    public void onPreviewChange(Object previewImageList) {

    }

    @Override
    public void onPreparing() {

    }

    @Override
    public void onLoadingMidADStart() {

    }

    @Override
    public void onQualityChangeSuccess() {

    }

    @Override
    public void onQualitySmoothChangeFail() {

    }

    @Override
    public void onCountUpdate(int duration) {

    }

    @Override
    public void onNoTrackStartLoading() {

    }

    @Override
    public void onNoTrackEndLoading() {

    }

    @Override
    public void onPreviewEnd() {

    }

    @Override
    public void onPlayerRelease() {

    }

    /**
     * The request, video-info and play-info callbacks are also empty. A subclass that needs the
     * PlayRequest, VideoPlayData or PlayerError must override them.
     */
    @Override
    public void onNewRequest(PlayRequest playRequest) {

    }

    @Override
    public void onVideoInfoReady(VideoPlayData videoPlayData) {

    }

    @Override
    public void onPlayInfoUpdated(PlayerError playerError) {

    }

    public void onPlayerStatusUpdate(int disPlayBufferPercent, int netSpeed, int enginePlayStatus) {

    }

    /**
     * This receives the current position in milliseconds plus an auxiliary value, and ignores
     * both.
     */
    @Override
    public void onCurrentPositionUpdate(int msec, int auxiliary) {

    }

    @Override
    public void onPlayerSeekTo() {

    }

    @Override
    public void onProgressInfo(int type, int prevVidepFt, int afterVideoFt) {

    }

    @Override
    public void onPlayHeartTwentyInterval() {

    }

    @Override
    public void onPlayHeartSixtyInterval() {

    }
}
