/*
 * Subclasses DlnaPlugin only to offer another class name; its constructor passes the context and
 * config through unchanged.
 */
package com.youku.player2.plugin.dlnadevicepicker;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;

/**
 * The DLNA device picker plugin under the name the plugin creator uses.
 */
public class DlnaDevicePickerPlugin extends DlnaPlugin {
    public DlnaDevicePickerPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
    }
}
