/*
 * Builds the player's plugins from the config for a URI. loadPluginConfig replaces the entry list
 * and sorts it with PluginOrderComparator. createRealPlugin then walks that list, creates each
 * enabled entry through the factory, and posts bus events before the run, for each plugin and
 * after the run. Created plugins are kept by config key, so a second createRealPlugin call only
 * builds what is still missing. Call loadPluginConfig first: on an empty list only the begin and
 * finish events go out.
 */
package com.youku.oneplayer;

import android.net.Uri;

import com.youku.kubus.Event;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.config.ConfigCache;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.config.PluginFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the enabled plugins of the plugin config, in init-level order, and announces each on
 * the bus.
 */
public class PluginManager {
    private final PlayerContext playerContext;
    private final PluginFactory pluginFactory = new PluginFactory();
    /**
     * Sorted copy of the loaded config; Collections.sort is stable, so entries the comparator ties
     * keep the config map's iteration order.
     */
    private final List<Map.Entry<String, PluginConfig>> pluginConfigs = new ArrayList<Map.Entry<String, PluginConfig>>();
    /**
     * Insertion-ordered, so iteration follows creation order.
     */
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    public PluginManager(PlayerContext playerContext) {
        this.playerContext = playerContext;
        if (playerContext.getPluginCreator() != null) {
            pluginFactory.setDefaultCreator(playerContext.getPluginCreator());
        }
    }

    public PluginFactory getPluginFactory() {
        return pluginFactory;
    }

    public void loadPluginConfig(Uri uri) {
        pluginConfigs.clear();
        pluginConfigs.addAll(new ConfigCache(playerContext.getAppContext()).getPluginConfigs(uri).entrySet());
        Collections.sort(pluginConfigs, new PluginOrderComparator(this));
    }

    public void createRealPlugin() {
        playerContext.getEventBus().post(new Event("kubus://player/notification/on_plugins_create_begin"));
        for (Map.Entry<String, PluginConfig> entry : pluginConfigs) {
            PluginConfig config = entry.getValue();
            // Disabled entries and keys already created are skipped. A null from the factory isn't
            // stored, so that entry is tried again on the next call.
            if (!config.isEnabled() || plugins.containsKey(entry.getKey())) {
                continue;
            }
            Plugin plugin = pluginFactory.createPlugin(playerContext, config);
            if (plugin != null) {
                plugins.put(entry.getKey(), plugin);
            }
            // The created event goes out even when the plugin is null, with the plugin and its
            // config under "plugin" and "config".
            Event event = new Event("kubus://player/notification/on_plugin_created");
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("plugin", plugin);
            data.put("config", config);
            event.data = data;
            playerContext.getEventBus().post(event);
        }
        playerContext.getEventBus().post(new Event("kubus://player/notification/on_plugins_create_finish"));
    }

    public boolean hasPlugin(String name) {
        return plugins.containsKey(name);
    }
}
