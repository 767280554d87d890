/*
 * Declares the control surface of a player. It covers wiring listeners and callbacks, attaching a
 * SurfaceView or TextureView, issuing a PlayRequest, transport control such as start, pause,
 * seekTo, stop and replay, and queries of state, size, position, bitrate and statistics.
 */
package com.youku.playerservice;

import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.PlayTimeTracker;

public interface PlayerApi {

    /**
     * setCallback, requestUrl, addVideoInfoTask and addStartTask each take a Dispatchable<Void>.
     * That is the step type ChainedTask runs and that tasks such as StartTask and PrepareStartTask
     * implement.
     */
    void setCallback(Dispatchable<Void> callback);

    void setDataSource(PlayerInfoListener infolistener);

    void setListener(PlayerEventListener listener);

    void setListenerForDataSource(PlayerEventListener listener);

    void requestUrl(Dispatchable<Void> constructCallback);

    void setSurfaceView(SurfaceView surfaceView);

    void setTextureView(TextureView textureView);

    void setRequest(PlayRequest request);

    double getVolume();

    void setLooping(int loopMode, boolean value);

    void preparePlayer();

    void setScale(int screenMode, float percentX,
                  float percentY);

    void setSize(int width, int height);

    /**
     * The PlayerCallback returned here has the buildPlaylist method that M3u8Generator implements;
     * setQuality, setPlayerCallback and getPlayerCallback use the same type.
     */
    PlayerCallback getQualityList();

    void setQuality(PlayerCallback callback);

    double getPlaySpeed();

    void setPlaySpeed(double speed);

    PlayRequest getPlayerStatus();

    /**
     * Two setter and getter pairs take PlayTimeTracker: setStatistics with getStatistics, and
     * setStatisticsListener with getStatisticsListener. getPlayTimeTracker returns the same type.
     */
    void setStatistics(PlayTimeTracker tracker);

    /**
     * State is a plain int. The task classes in this package compare PlayerCore's state against
     * values such as 2, 4, 9, 10 and 11.
     */
    int getState();

    boolean isPlaying();

    int getDuration();

    void start();

    void seekTo(int msec);

    void pause();

    boolean isPrepared();

    /**
     * Gets the current playback position.
     */
    int getCurrentPosition();

    /**
     * Gets the current buffered position.
     */
    int getBufferPercent();

    void release();

    void reset();

    int getWidth();

    int getHeight();

    void stop();

    void setPlayerState(int state);

    public int getVideoCount();

    VideoPlayData getPlayData();

    PlayRequestBuilder isLive();

    PlayTimeTracker getStatistics();

    PlayTimeTracker getPlayTimeTracker();

    PlayRequest getPlayRequest();

    int getQualityType();

    int getStage();

    void playVideo(PlayRequest request);

    VideoPlayData getVideoInfo();

    PlayRequest getPlayVideoInfo();

    PlayRequestBuilder getPlayerConfig();

    int getBufferPosition();

    boolean isPlayingAd();

    boolean isSeeking();

    int getResumeMode();

    void replay();

    void destroy();

    void changeVideoSize(int width, int height);

    void setScreenState(int newState, boolean bNotSyn);

    void setVolume(int volume);

    void setAudioEffect(int opttype, float param1, float param2);

    void addPlayEventListener2(PlayerEventListener playEventListener);

    void addFirstPlayEventListener(PlayerEventListener playEventListener);

    void addInfoListener(PlayerInfoListener listener);

    void addVideoInfoTask(Dispatchable<Void> task);

    void addStartTask(Dispatchable<Void> startTask);

    double getAvgVideoBitrate();

    double getVideoFrameRate();

    int getVideoWidth();

    int getVideoHeight();

    PlayTimeTracker getStatisticsListener();

    void setStatisticsListener(PlayTimeTracker statistics);

    void setPlayerCallback(PlayerCallback callback);

    PlayerCallback getPlayerCallback();
}
