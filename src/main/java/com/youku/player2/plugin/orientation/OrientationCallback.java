/*
 * Requests for each of the four screen orientations, plus a notice when portrait is restored.
 */
package com.youku.player2.plugin.orientation;

/**
 * What the device's turning asks of the screen orientation control.
 */
public interface OrientationCallback {
    void requestPortrait();

    void requestLandscape();

    void requestReverseLandscape();

    void requestReversePortrait();

    void onPortraitRestored();
}
