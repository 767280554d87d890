/*
 * Plugin shell that builds one ScreenOrientationControlImp for its player context after the base
 * plugin is set up, and keeps it for the plugin's life.
 */
package com.youku.player2.plugin.orientation;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;

/**
 * Turns the screen with the device and the player's screen mode.
 */
public class OrientationControlPlugin extends AbsPlugin {
    private final ScreenOrientationControlImp orientationControl;

    public OrientationControlPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        orientationControl = new ScreenOrientationControlImp(playerContext);
    }
}
