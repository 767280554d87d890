/*
 * Contract for a subtitle overlay: attach it to a parent view group, feed it AssSubtitle lines,
 * toggle visibility and full screen, then release it.
 */
package com.youku.player2.plugin.baseplayer.subtitle;

import android.view.ViewGroup;

import com.youku.uplayer.AssSubtitle;

/**
 * Shows the engine's subtitle lines over the video.
 */
public interface SubtitleDisplay {
    void attach(ViewGroup parent);

    void show(AssSubtitle subtitle);

    void setVisible(boolean visible);

    void setFullScreen(boolean isFullScreen);

    void release();
}
