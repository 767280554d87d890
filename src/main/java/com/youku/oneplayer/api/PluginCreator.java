/*
 * Factory hook that turns a player context and a config entry into a plugin, or returns null.
 */
package com.youku.oneplayer.api;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;

/**
 * Builds the plugin a config entry names, or null for a name it doesn't know.
 */
public interface PluginCreator {
    Plugin create(PlayerContext playerContext, PluginConfig config);
}
