/*
 * Requests and abandons full audio focus on the music stream for one fixed listener, fetching the
 * AudioManager from the given context each time.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for and gives back the music stream's audio focus for one listener.
 */
class AudioFocusRequester {
    /**
     * Abandoning with the same listener object that made the request is what ties the two calls
     * together.
     */
    private final AudioManager.OnAudioFocusChangeListener listener;

    AudioFocusRequester(AudioManager.OnAudioFocusChangeListener listener) {
        this.listener = listener;
    }

    void request(Context context) {
        audioManager(context).requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    void abandon(Context context) {
        audioManager(context).abandonAudioFocus(listener);
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
