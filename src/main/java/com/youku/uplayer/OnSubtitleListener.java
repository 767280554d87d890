/*
 * Callback that delivers each updated AssSubtitle to the listener.
 */
package com.youku.uplayer;

public interface OnSubtitleListener {
    void onSubtitleUpdate(AssSubtitle subtitle);
}
