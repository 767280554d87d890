/*
 * Returns the plugin configs parsed from a URI, parsing each URI once and serving repeats from a
 * small cache.
 */
package com.youku.oneplayer.config;

import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import java.util.HashMap;

public class ConfigCache {

    /**
     * Static, so every instance shares up to five parsed configs keyed by URI string; the least
     * recently used entry is evicted first.
     */
    private static LruCache<String, HashMap<String, PluginConfig>> CACHE = new LruCache<String, HashMap<String, PluginConfig>>(5);
    ConfigXmlParser parser = new ConfigXmlParser();

    Context context;

    public ConfigCache(Context context) {
        this.context = context;
    }

    public HashMap<String, PluginConfig> getPluginConfigs(Uri uri) {
        String key = uri.toString();
        HashMap<String, PluginConfig> pluginConfigs;
        // The URI must be non-null. Whatever the parser collected is cached, even an empty map
        // after a failed load, so that URI is not reparsed until it is evicted.
        if (CACHE.get(key) == null) {
            parser = new ConfigXmlParser();
            parser.loadConfig(context, uri);
            pluginConfigs = parser.getPluginConfigs();
            CACHE.put(key, pluginConfigs);
        } else {
            pluginConfigs = CACHE.get(key);
        }
        return pluginConfigs;
    }
}
