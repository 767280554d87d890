package com.youku.playerservice;

import android.view.SurfaceView;
import android.view.TextureView;

import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.PlayTimeTracker;

/**
 * Control surface for one player. States are raw ints; the task classes compare against 2, 4 and 6
 * to 11.
 */
public interface PlayerApi {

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

    PlayerCallback getQualityList();

    void setQuality(PlayerCallback callback);

    double getPlaySpeed();

    void setPlaySpeed(double speed);

    PlayRequest getPlayerStatus();

    void setStatistics(PlayTimeTracker tracker);

    int getState();

    boolean isPlaying();

    int getDuration();

    void start();

    /**
     * Position is in milliseconds; SeekTask treats positions at or past the play data's seek
     * offset as reaching the end.
     */
    void seekTo(int msec);

    void pause();

    boolean isPrepared();

    /**
     * Gets the current playback position.
     */
    double getCurrentPosition();

    /**
     * Gets the current buffered position.
     */
    int getBufferPercent();

    void release();

    void reset();

    int getWidth();

    int getHeight();

    void stop();

    /**
     * Takes a raw int; no range is checked in this interface.
     */
    void setPlayerState(int state);

    public int getVideoCount();

    VideoPlayData getPlayData();

    PlayRequestBuilder isLive();

    PlayTimeTracker getStatistics();
}
