/*
 * Pauses and resumes the owning BasePlayerPlugin's player as Android audio focus changes. A
 * transient loss pauses playing video and sets pausedByFocus, so a later gain restarts only
 * playback this listener stopped. A permanent loss posts a pause request and gives up focus
 * through the plugin. Ducking changes nothing.
 */
package com.youku.player2.plugin.baseplayer;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final BasePlayerPlugin owner;

    AudioFocusListener(BasePlayerPlugin owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 瞬间丢失焦点
                if (owner.player.isPlaying()) {
                    owner.pausedByFocus = true;
                    owner.requestPauseNoAd();
                    owner.requestResumePlayChange();
                    owner.player.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 瞬间丢失焦点并且可以降低声音
                break;
            case AudioManager.AUDIOFOCUS_GAIN: // 获得焦点
                // Both checks matter: without the flag, a gain would also restart video the user
                // paused.
                if (owner.pausedByFocus && !owner.player.isPlaying()) {
                    owner.pausedByFocus = false;
                    owner.player.start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS: // 永久失去焦点
                if (owner.player.isPlaying()) {
                    owner.requestPauseNoAd();
                }
                // Abandoning clears focusRequested, so the next preparing or start event requests
                // focus again.
                owner.abandonAudioFocus();
                break;
        }
    }
}
