/*
 * A single listener type that gathers Android MediaPlayer callbacks, this package's
 * TopViewListener, QualityChangeListener, PlayerStateCallback and PlayRequestListener, and a set
 * of uplayer listener interfaces, then adds lifecycle and loading hooks. Task classes here loop
 * over core.playEventListeners and call into it: CompletionNotifier calls onCompletion,
 * ListenerNotifyTask calls onNoTrackStartLoading and StartLoadingNotifier signals that loading
 * started. An implementer must supply every abstract method of all these interfaces.
 */
package com.youku.playerservice;

import android.media.MediaPlayer;

import com.youku.playerservice.player.PlayerStateCallback;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreparingListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;

public interface PlayerEventListener extends MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, TopViewListener,
        QualityChangeListener, PlayerStateCallback,
        PlayRequestListener, OnADCountListener, OnADPlayListener,
        OnCombineVideoListener, OnCurrentPositionUpdateListener,
        OnLoadingStatusListener, OnMidADPlayListener,
        OnNetworkErrorListener, OnNetworkSpeedListener,
        OnPostADPlayListener, OnPreparingListener, OnQualityChangeListener,
        OnRealVideoCompletionListener, OnRealVideoStartListener, OnScreenShotFinishListener,
        OnSliceUpdateListener, OnSubtitleListener, OnTimeoutListener {
    /**
     * Lifecycle hooks beyond those inherited; PlayerCore raises them, for example onPlayerStart when
     * StartTask moves state 9 to 6.
     */
    void onPlayerStart();

    void onPlayerRelease();

    void onPlayerPause();

    void onPlayerSeekTo();

    void onPlayerReplay();

    void onPlayerDestroy();

    void onNoTrackStartLoading();

    void onNoTrackEndLoading();

    /**
     * retryCount is typed Object, so implementers must cast it themselves.
     */
    void onStartLoading(Object retryCount);

    /**
     * These two are the only default methods declared here, and both are empty, so implementers
     * may leave them out. A new abstract method, by contrast, forces every implementer to change.
     */
    default void notifyBufferStart() {
    }

    default void notifyBufferEnd() {
    }

}
