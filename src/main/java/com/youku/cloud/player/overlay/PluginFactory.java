/*
 * Builds player plugins by configuration name. createPluginMap registers one shared factory under
 * six names, and create switches on the config name to return the matching plugin. Any name not in
 * the switch yields null.
 */
package com.youku.cloud.player.overlay;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.config.PluginConfig;

import java.util.HashMap;

public class PluginFactory implements PluginCreator {

    /**
     * Private, so instances come only from createPluginMap.
     */
    private PluginFactory() {
    }

    @Override
    public Plugin create(PlayerContext playerContext, PluginConfig pluginConfig) {
        String key = pluginConfig.getName();

        // player_top and player_small_control map to two different control bar classes. A plugin
        // is built only when its map key matches one of these case labels exactly.
        switch (key) {
            case "player_water_mark":
                return new VideoStartPlugin(playerContext, pluginConfig);
            case "advertisement":
                return new AdPrePlugin(playerContext, pluginConfig);
            case "advertisement_pause":
                return new AdPausePlugin(playerContext, pluginConfig);
            case "player_top":
                return new ControlBarPlugin(playerContext, pluginConfig);
            case "no_playing_plugin":
                return new PlayerStatePlugin(playerContext, pluginConfig);
            case "player_small_control":
                return new ControlBarPlugin2(playerContext, pluginConfig);
            default:
                return null;
        }
    }

    public static HashMap<String, PluginCreator> createPluginMap() {
        PluginFactory factory = new PluginFactory();

        HashMap<String, PluginCreator> result = new HashMap<>();
        result.put("player_small_control", factory);
        result.put("player_water_mark", factory);
        result.put("advertisement", factory);
        result.put("advertisement_pause", factory);
        result.put("player_top", factory);
        result.put("no_playing_plugin", factory);

        return result;
    }
}
