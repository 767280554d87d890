/*
 * Wraps one AliMediaPlayer: the control methods go straight to it, and the constructor registers
 * the proxy for every platform callback. Each callback is re-posted to the main thread before it
 * reaches the listener stored through the matching setter, except for buffering updates, which
 * BufferingUpdateForwarder passes on from the player's own callback thread. The usual order is
 * setDataSource, then prepareAsync, then start once the prepared listener fires; switchDataSource
 * repeats the first two steps on the same player. loopPlay is shared by setIsLoopPlay,
 * switchDataSource and onCompletion, and the nested logger classes only write debug lines.
 */
package com.youku.uplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.player.log.PlayerLogger;

import java.io.IOException;
import java.util.Map;

/**
 * The player engine. The native engine is a device this build doesn't have: the proxy plays
 * through the platform player ({@link AliMediaPlayer}). Native-only features (ads, slices,
 * screenshots, panorama, subtitles rendered by the engine, CDN statistics) have no platform
 * counterpart; their settings are accepted and their listeners never hear from it.
 */
public class MediaPlayerProxy implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnInfoListener {
    /**
     * Tag for setDataSource's log line; the nested loggers pass the same text as a literal.
     */
    private static final String TAG = "MediaPlayerProxy";

    /**
     * Final and created with the proxy, so every source, switch and release acts on this one
     * player, and nothing builds a new one after release.
     */
    private final AliMediaPlayer player = new AliMediaPlayer();
    /**
     * Main-looper handler that deliverOnMain posts the re-entering callbacks to.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by release and never cleared; isReleased reports it.
     */
    private boolean released;
    /**
     * Kept apart from the platform player so that switchDataSource can set looping again after
     * reset and onCompletion can hold back completion while looping.
     */
    private boolean loopPlay;

    /**
     * Package-private so that BufferingUpdateForwarder can read it; unlike the fields below, it is
     * called on the platform player's callback thread, not on the main thread.
     */
    MediaPlayer.OnBufferingUpdateListener mOuterBufferingUpdateListener;
    /**
     * Each listener stays null until its setter runs. The callbacks read these fields on the main
     * thread when the posted task runs, so the listener set at that moment is the one called.
     */
    private OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private OnRealVideoCompletionListener realVideoCompletionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnInfoListener infoListener;

    /**
     * useUplayer is not read, and the platform player is always used. All listeners are registered
     * here, before any source is set, so no event from the player bypasses the proxy. Buffering
     * goes through a separate forwarder object because the proxy itself does not implement that
     * listener.
     */
    public MediaPlayerProxy(boolean useUplayer) {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(new BufferingUpdateForwarder(this));
    }

    /**
     * Fixed answers: no native engine, HD2 and HD3 always true, and neither RAM check ever true,
     * so callers that branch on these always take the same branch.
     */
    public static boolean isUplayerSupported() {
        return false;
    }

    public static boolean isHD2Supported() {
        return true;
    }

    public static boolean isHD3Supported() {
        return true;
    }

    public static boolean is3GRAM() {
        return false;
    }

    public static boolean is4GRAM() {
        return false;
    }

    /**
     * Always false, agreeing with isUplayerSupported.
     */
    public boolean isUsingUMediaplayer() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * The source may be an inline M3U8 playlist: the platform player gets the first segment's
     * URL (backup URLs after ';' dropped).
     */
    public void setDataSource(String source) throws IOException {
        // Example: "#EXTM3U\n#EXTINF:10,\nseg1.ts;alt1.ts\nseg2.ts" skips the two tag lines and
        // gives "seg1.ts". A source that doesn't start with '#' is passed on unchanged, and a null
        // source fails at startsWith.
        String url = source;
        if (source.startsWith("#")) {
            url = null;
            for (String line : source.split("\n")) {
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    // Only the first usable line counts: later segments, and everything after the
                    // first ';' on that line, are dropped.
                    url = line.split(";")[0];
                    break;
                }
            }
            // Thrown before the platform player is touched, so the player's state is unchanged.
            if (url == null) {
                throw new IOException("playlist without segments");
            }
        }
        PlayerLogger.debug(TAG, "setDataSource " + url);
        player.setDataSource(url);
    }

    public void prepareAsync() {
        // Returns at once; the outcome arrives later through onPrepared or onError on the main
        // thread.
        player.prepareAsync();
    }

    public void start() {
        // Valid only once the player is prepared, by the platform player's state rules;
        // AliMediaPlayer also marks itself awake for keep-screen-on.
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        // Flagged first. The one player is then released for good, so playing anything else needs
        // a new proxy.
        released = true;
        player.release();
    }

    public void seekTo(int msec) {
        // The end of the seek is reported through onSeekComplete.
        player.seekTo(msec);
    }

    public int getCurrentPosition() {
        // In milliseconds, like seekTo and getDuration.
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public void setDisplay(SurfaceHolder holder) {
        // Goes through AliMediaPlayer's override, which records the holder for keep-screen-on.
        player.setDisplay(holder);
    }

    public void setTextureViewSurface(Surface surface) {
        // AliMediaPlayer does not override setSurface, so keep-screen-on still acts only on a
        // holder given earlier to setDisplay, if there was one.
        player.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // AliMediaPlayer combines this with its own playing flag and does not pass it to the
        // platform setting.
        player.setScreenOnWhilePlaying(screenOn);
    }

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    /**
     * 1 sounds, 0 mutes.
     */
    public void enableVoice(int voice) {
        // Any nonzero value sounds: 5 gives a volume of 1f, the same as 1, and only 0 gives 0f.
        // Both channels always get the same volume.
        float volume = voice == 0 ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    public void setIsLoopPlay(boolean loop) {
        // Stored for switchDataSource and onCompletion, and applied to the current player at once.
        loopPlay = loop;
        player.setLooping(loop);
    }

    public void setPlaySpeed(double speed) {
        // Reads the current parameters and changes only the speed, so the other settings carry
        // over; 1.5 becomes 1.5f.
        player.setPlaybackParams(player.getPlaybackParams().setSpeed((float) speed));
    }

    public void switchDataSource(String url, String backupUrl) throws IOException {
        // reset returns the player to its idle state, which a new data source requires; backupUrl
        // is not used.
        player.reset();
        // Goes through the playlist handling above; if it throws, the player stays reset with no
        // source.
        setDataSource(url);
        // Set again from loopPlay so that looping carries across the switch.
        player.setLooping(loopPlay);
        // start has to be called again once onPrepared fires for the new source.
        player.prepareAsync();
    }

    /**
     * Does nothing; size changes reach callers only through onVideoSizeChanged.
     */
    public void changeVideoSize(int width, int height) {
    }

    /**
     * Always 0, as is getVideoFrameRate.
     */
    public double getAvgVideoBitrate() {
        return 0;
    }

    public double getVideoFrameRate() {
        return 0;
    }

    /**
     * Always -1 and preloads nothing; closePreloadDataSource ignores whatever handle it is given.
     */
    public int preloadDataSource(String playlist, int index) {
        return -1;
    }

    public void closePreloadDataSource(int handle) {
    }

    /**
     * The ad calls do nothing and no ad listener is stored, so no ad callback can ever follow
     * them.
     */
    public void addPostADUrl(String url, double offset, int index) {
    }

    public void playPostAD() {
    }

    public void setMidADDataSource(String url) {
    }

    public void prepareMidAD() {
    }

    /**
     * Zoom, panorama, mode, orientation and render-cut calls leave the picture as the platform
     * player draws it.
     */
    public void pinchForZoom(int state, float scale) {
    }

    public void resetPanoramic() {
    }

    public void switchPlayerMode(int mode, int type) {
    }

    public void setInterfaceOrientation(int orientation) {
    }

    public void setVideoRendCutMode(int mode, float left, float right) {
    }

    /**
     * The HLS, DRM, key, decode-mode and TS-mode flags are dropped; inline playlists are handled
     * in setDataSource whatever setHLS was given.
     */
    public void setHLS(boolean hls) {
    }

    public void setDRM(boolean drm) {
    }

    public void setCopyright_key_client(String key) {
    }

    public void setHardwareDecode(boolean hardware) {
    }

    public void setLaifengTSMode(boolean tsMode) {
    }

    /**
     * Buffer, timeout, position-frequency and generic property values are dropped, and nothing
     * keeps them for later.
     */
    public void setLiveBufferProperty(String beforePlay, String playing) {
    }

    public void setPositionFrequency(String frequency) {
    }

    public void setPlayerTimeoutProperty(Map<Integer, String> properties) {
    }

    public void setProperty(int key, String value) {
    }

    public void setPropertyMap(Map<Integer, String> properties) {
    }

    public void setPursueVideoFrameType(int type) {
    }

    public void setStremType(int streamType) {
    }

    public void setUseAliPlayer(boolean useAliPlayer) {
    }

    /**
     * Subtitle settings are dropped, and no subtitle callback is ever made.
     */
    public void setSubtitleNativeRender(boolean nativeRender) {
    }

    public void setFirstSubtitleUrl(String url) {
    }

    public void setSecondSubtitleUrl(String url) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        // Receives the proxy itself in onPrepared, not the platform player.
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // Receives the platform player from onCompletion, and is skipped while looping.
        completionListener = listener;
    }

    public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener listener) {
        // Called just before the completion listener each time a completion is passed on.
        realVideoCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        // Its return value decides whether the platform player goes on to report completion for
        // that error; see onError.
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        // Called from the platform player's callback thread; see BufferingUpdateForwarder.
        mOuterBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    public void setOnLodingStatusListener(OnLoadingStatusListener listener) {
        // Receives onStartLoading and onEndLoading(null), derived from the buffering info events
        // in onInfo.
        loadingStatusListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        // Receives every info event with what and extra, and zeros and null in the remaining
        // slots.
        infoListener = listener;
    }

    /**
     * From here to the end of the setters the listener arguments are discarded: none is stored, so
     * none is ever called.
     */
    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
    }

    public void setOnRealVideoStartListener(OnRealVideoStartListener listener) {
    }

    public void setmOnLodingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
    }

    public void setOnScreenShotFinishListener(OnScreenShotFinishListener listener) {
    }

    public void setOnCombineVideoListener(OnCombineVideoListener listener) {
    }

    public void setOnADPlayListener(OnADPlayListener listener) {
    }

    public void setOnPostADPlayListener(OnPostADPlayListener listener) {
    }

    public void setOnMidADPlayListener(OnMidADPlayListener listener) {
    }

    public void setOnNetworkErrorListener(OnNetworkErrorListener listener) {
    }

    public void setOnADCountListener(OnADCountListener listener) {
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
    }

    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute listener) {
    }

    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener listener) {
    }

    public void setOnIsInitialListener(OnIsInitialListener listener) {
    }

    public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener listener) {
    }

    public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener listener) {
    }

    public void setOnCdnSwitchListener(OnCdnSwitchListener listener) {
    }

    public void setOnVideoRealIpUpdateListener(OnVideoRealIpUpdateListener listener) {
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
    }

    public void setOnPreLoadPlayListener(OnPreLoadPlayListener listener) {
    }

    public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener listener) {
    }

    public void setOnConnectDelayListener(OnConnectDelayListener listener) {
    }

    public void setOnHttp302DelayListener(OnHttp302DelayListener listener) {
    }

    public void setOnQualityChangeListener(OnQualityChangeListener listener) {
    }

    public void setOnDropVideoFramesListener(OnDropVideoFramesListener listener) {
    }

    public void setmOnNativeShotDownListener(OnNativeShotDownListener listener) {
    }

    public void setOnCpuUsageListener(OnCpuUsageListener listener) {
    }

    public void setOnSliceUpdateListener(OnSliceUpdateListener listener) {
    }

    public void setOnSubtitleListener(OnSubtitleListener listener) {
    }

    /**
     * The platform player calls back on the thread that made it (the player's own thread); the
     * proxy's listeners are called on the main thread, as the player's views expect.
     */
    private boolean deliverOnMain(Runnable callback) {
        // When already on the main thread, false tells the caller to handle the event now.
        // Otherwise the caller's own method is posted; it re-enters on the main thread, gets false
        // there and calls its listener, so each event reaches its listener once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        mainHandler.post(callback);
        return true;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        if (deliverOnMain(() -> onPrepared(mp))) {
            return;
        }
        if (preparedListener != null) {
            // Passes the proxy rather than mp, so the listener keeps working through the proxy's
            // own methods.
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        if (deliverOnMain(() -> onCompletion(mp))) {
            return;
        }
        // With looping on, completion goes to neither listener, so callers never see an end while
        // the proxy loops.
        if (loopPlay) {
            return;
        }
        // There are no ads, so the end of the real video is the end of playback: both listeners
        // fire, the real-video listener first.
        if (realVideoCompletionListener != null) {
            realVideoCompletionListener.onRealVideoCompletion();
        }
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        // true tells the platform player the error was handled, so it won't also call onCompletion
        // for it; the value returned later by the posted re-entry is discarded.
        if (deliverOnMain(() -> onError(mp, what, extra))) {
            return true;
        }
        // With no listener, or one that returns false, the platform player follows the error with
        // onCompletion.
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    @Override
    public void onSeekComplete(final MediaPlayer mp) {
        if (deliverOnMain(() -> onSeekComplete(mp))) {
            return;
        }
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
        if (deliverOnMain(() -> onVideoSizeChanged(mp, width, height))) {
            return;
        }
        if (videoSizeChangedListener != null) {
            // The width and height can be 0 when there is no video or its size is not yet known.
            videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
        }
    }

    /**
     * Buffering start and end are the loading events; every info also goes to the info listener.
     */
    @Override
    public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
        if (deliverOnMain(() -> onInfo(mp, what, extra))) {
            // As in onError, the posting path answers true at once.
            return true;
        }
        // Only buffering start and end change the loading status, and the end passes null as its
        // payload.
        if (loadingStatusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            loadingStatusListener.onStartLoading();
        } else if (loadingStatusListener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            loadingStatusListener.onEndLoading(null);
        }
        if (infoListener != null) {
            // what and extra pass through unchanged; the remaining three slots get 0, null and 0.
            infoListener.onInfo(what, extra, 0, null, 0);
        }
        // Always reports the info as handled, whether or not any listener exists.
        return true;
    }

    /**
     * Static, so it reaches the proxy only through its field. It reads the outer listener on each
     * update, so a listener set after construction is still reached, and it calls that listener on
     * the thread the update arrived on.
     */
    static class BufferingUpdateForwarder implements MediaPlayer.OnBufferingUpdateListener {
        final MediaPlayerProxy proxy;

        BufferingUpdateForwarder(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
            // Logged for every update, whether or not a listener is set; the percent is passed on
            // unchanged.
            PlayerLogger.debug("MediaPlayerProxy", "onBufferingUpdate, " + percent + "% bufferred.");

            // Forwarded only when an outer listener is set; that listener always receives null for the
            // player, never mp.
            if (this.proxy.mOuterBufferingUpdateListener != null) {
                this.proxy.mOuterBufferingUpdateListener.onBufferingUpdate(null, percent);
            }
        }
    }

    /**
     * Logs position updates only; the timeout argument is ignored and nothing is forwarded.
     */
    static class PositionUpdateLogger implements OnCurrentPositionUpdateListener {
        final MediaPlayerProxy proxy;

        PositionUpdateLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onCurrentPositionUpdate(final int position, final int timeout) {
            // One debug line per update, with the position as received.
            PlayerLogger.debug("MediaPlayerProxy", "onCurrentPositionUpdate-->" + position);
        }
    }

    /**
     * Loading start and end are only logged here; no outer listener is notified.
     */
    static class LoadingStatusLogger implements OnLoadingStatusListener {
        final MediaPlayerProxy proxy;

        LoadingStatusLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onStartLoading() {
            // Writes the same text as LoadingStatusNoTrackLogger, so log lines alone don't tell
            // the two apart.
            PlayerLogger.debug("MediaPlayerProxy", "onStartLoading-->");
        }

        @Override
        public void onEndLoading(final Object object) {
            // The payload is joined by string concatenation, so a null payload prints as "null".
            PlayerLogger.debug("MediaPlayerProxy", "onEndLoading-->" + object);
        }
    }

    /**
     * Same as the tracked loading listener but with no payload; it only logs and forwards nothing.
     */
    static class LoadingStatusNoTrackLogger implements OnLoadingStatusListenerNoTrack {
        final MediaPlayerProxy proxy;

        LoadingStatusNoTrackLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onStartLoading() {
            PlayerLogger.debug("MediaPlayerProxy", "onStartLoading-->");
        }

        @Override
        public void onEndLoading() {
            PlayerLogger.debug("MediaPlayerProxy", "onEndLoading-->");
        }
    }

    /**
     * Completion of the real video is only logged; no state changes here.
     */
    static class RealVideoCompletionLogger implements OnRealVideoCompletionListener {
        final MediaPlayerProxy proxy;

        RealVideoCompletionLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onRealVideoCompletion() {
            PlayerLogger.debug("MediaPlayerProxy", "OnRealVideoCompletionListener -->");
        }
    }

    /**
     * The count value is logged as is; nothing else happens.
     */
    static class AdCountLogger implements OnADCountListener {
        final MediaPlayerProxy proxy;

        AdCountLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onCountUpdate(final int percent) {
            PlayerLogger.debug("MediaPlayerProxy", "onCountUpdate-->" + percent);
        }
    }

    /**
     * Writes one line per speed update; nothing is stored between calls.
     */
    static class NetworkSpeedLogger implements OnNetworkSpeedListener {
        final MediaPlayerProxy proxy;

        NetworkSpeedLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onSpeedUpdate(final int speed) {
            // Speed is logged with a kb/s suffix; the value is not converted.
            PlayerLogger.debug("MediaPlayerProxy", "onSpeedUpdate-->" + speed + "kb/s");
        }
    }

    /**
     * All three callbacks only log their argument; unlike the other speed listener, no unit is
     * appended to the speed.
     */
    static class NetworkSpeedPerMinuteLogger implements OnNetworkSpeedPerMinute {
        final MediaPlayerProxy proxy;

        NetworkSpeedPerMinuteLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onSpeedUpdate(final int speed) {
            PlayerLogger.debug("MediaPlayerProxy", "onSpeedUpdate-->" + speed);
        }

        @Override
        public void onNetWorkIncome(final int income) {
            PlayerLogger.debug("MediaPlayerProxy", "onNetWorkIncome-->" + income);
        }

        @Override
        public void onNetWorkSpeed(final Object object) {
            PlayerLogger.debug("MediaPlayerProxy", "onNetWorkSpeed-->" + object);
        }
    }

    /**
     * Only logs the percentage; unlike the buffering update, nothing reaches the outer listener.
     */
    static class BufferPercentLogger implements OnBufferPercentUpdateListener {
        final MediaPlayerProxy proxy;

        BufferPercentLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onPercentUpdate(final int percent) {
            PlayerLogger.debug("MediaPlayerProxy", "onPercentUpdate-->" + percent);
        }
    }

    static class IsInitialLogger implements OnIsInitialListener {
        final MediaPlayerProxy proxy;

        IsInitialLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onIsInitial(final int state) {
            // The state is not part of the line, so every call writes the same text.
            PlayerLogger.debug("MediaPlayerProxy", "onIsInitial-->");
        }
    }

    /**
     * Start of the real video is logged; no other effect.
     */
    static class RealVideoStartLogger implements OnRealVideoStartListener {
        final MediaPlayerProxy proxy;

        RealVideoStartLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onRealVideoStart() {
            PlayerLogger.debug("MediaPlayerProxy", "onRealVideoStart-->");
        }
    }

    /**
     * Logs the current video index as received, with no range check or forwarding.
     */
    static class VideoCurrentIndexLogger implements OnVideoCurrentIndexUpdateListener {
        final MediaPlayerProxy proxy;

        VideoCurrentIndexLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onVideoCurrentIndexUpdate(final int currentVideoIndex) {
            PlayerLogger.debug("MediaPlayerProxy", "onVideoCurrentIndexUpdate--> " + currentVideoIndex);
        }
    }

    /**
     * A CDN switch is logged without any details; nothing else happens.
     */
    static class CdnSwitchLogger implements OnCdnSwitchListener {
        final MediaPlayerProxy proxy;

        CdnSwitchLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onCdnSwitch() {
            PlayerLogger.debug("MediaPlayerProxy", "onCdnSwitch--> ");
        }
    }

    static class VideoIndexLogger implements OnVideoIndexUpdateListener {
        final MediaPlayerProxy proxy;

        VideoIndexLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        /**
         * Both values are logged space-separated, cdnid first; neither is checked or stored.
         */
        @Override
        public void onVideoIndexUpdate(final int cdnid, final int bitratetype) {
            PlayerLogger.debug("MediaPlayerProxy", "onVideoIndexUpdate--> " + cdnid + "  " + bitratetype);
        }
    }

    static class VideoRealIpLogger implements OnVideoRealIpUpdateListener {
        final MediaPlayerProxy proxy;

        VideoRealIpLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        /**
         * Logs both ints like the index listener, under its own prefix; nothing is stored.
         */
        @Override
        public void onVideoRealIpUpdate(final int cdnid, final int bitratetype) {
            PlayerLogger.debug("MediaPlayerProxy", "onVideoRealIpUpdate--> " + cdnid + "  " + bitratetype);
        }
    }

    /**
     * Timeouts and quality-change notices are only logged; no retry or quality switch starts here.
     */
    static class TimeoutLogger implements OnTimeoutListener {
        final MediaPlayerProxy proxy;

        TimeoutLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onTimeOut() {
            PlayerLogger.debug("MediaPlayerProxy", "onTimeOut-->");
        }

        @Override
        public void onNotifyChangeVideoQuality() {
            PlayerLogger.debug("MediaPlayerProxy", "onNotifyChangeVideoQuality--> ");
        }
    }

    static class HwDecodeErrorLogger implements OnHwDecodeErrorListener {
        final MediaPlayerProxy proxy;

        HwDecodeErrorLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        /**
         * Decode errors log at debug level, while play errors below log at error level.
         */
        @Override
        public void OnHwDecodeError() {
            PlayerLogger.debug("MediaPlayerProxy", "OnHwDecodeError-->");
        }

        @Override
        public void onHwPlayError() {
            PlayerLogger.error("MediaPlayerProxy", "onHwPlayError-->");
        }
    }

    /**
     * Video and ad connect delays are logged separately; each time value is passed through unchanged.
     */
    static class ConnectDelayLogger implements OnConnectDelayListener {
        final MediaPlayerProxy proxy;

        ConnectDelayLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onVideoConnectDelay(final int time) {
            PlayerLogger.debug("MediaPlayerProxy", "onVideoConnectDelay-->" + time);
        }

        @Override
        public void onAdConnectDelay(final int time) {
            PlayerLogger.debug("MediaPlayerProxy", "onAdConnectDelay-->" + time);
        }
    }

    /**
     * Redirect delays for video and ad are logged apart; the times are not summed or stored.
     */
    static class Http302DelayLogger implements OnHttp302DelayListener {
        final MediaPlayerProxy proxy;

        Http302DelayLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onVideo302Delay(final int time) {
            PlayerLogger.debug("MediaPlayerProxy", "onVideo302Delay-->" + time);
        }

        @Override
        public void onAd302Delay(final int time) {
            PlayerLogger.debug("MediaPlayerProxy", "onAd302Delay-->" + time);
        }
    }

    /**
     * The dropped-frame count is only logged; no recovery action is taken here.
     */
    static class DropVideoFramesLogger implements OnDropVideoFramesListener {
        final MediaPlayerProxy proxy;

        DropVideoFramesLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        @Override
        public void onDropVideoFrames(final int count) {
            PlayerLogger.debug("MediaPlayerProxy", "onDropVideoFrames-->" + count);
        }
    }

    static class CpuUsageLogger implements OnCpuUsageListener {
        final MediaPlayerProxy proxy;

        CpuUsageLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        /**
         * Usage is logged as received; no threshold or action follows.
         */
        @Override
        public void onCpuUsage(final int count) {
            PlayerLogger.debug("MediaPlayerProxy", "onCpuUsage-->" + count);
        }
    }

    static class InfoLogger implements OnInfoListener {
        final MediaPlayerProxy proxy;

        InfoLogger(final MediaPlayerProxy proxy) {
            this.proxy = proxy;
        }

        /**
         * Log-only handler; no info message is forwarded to other listeners or acted on.
         */
        @Override
        public void onInfo(int mMsg, int mArg1, int mArg2, Object mObj, long mNativeStartTime) {
            // The line carries mArg2, mObj and mNativeStartTime; mMsg and mArg1 are not printed.
            PlayerLogger.debug(LogTag.TAG_PLAYER, "onInfo what: arg1: arg2:"+mArg2+" object:"+mObj+" nativeStartTime:"+mNativeStartTime);
        }
    }
}
