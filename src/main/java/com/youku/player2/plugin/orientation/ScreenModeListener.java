/*
 * Single callback carrying the new auto-rotate setting as a boolean.
 */
package com.youku.player2.plugin.orientation;

/**
 * Hears screen mode changes, with the system's auto-rotate setting.
 */
public interface ScreenModeListener {
    void onAutoRotateChanged(boolean autoRotate);
}
