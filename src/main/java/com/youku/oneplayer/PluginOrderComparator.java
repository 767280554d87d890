/*
 * Orders plugin config entries by ascending initLevel, and by ascending level when the initLevels
 * are equal.
 */
package com.youku.oneplayer;

import com.youku.oneplayer.config.PluginConfig;

import java.util.Comparator;
import java.util.Map;

class PluginOrderComparator implements Comparator<Map.Entry<String, PluginConfig>> {

    final PluginManager pluginManager;

    PluginOrderComparator(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    @Override
    public int compare(Map.Entry<String, PluginConfig> o1, Map.Entry<String, PluginConfig> o2) {
        return compareByPriority(o1, o2);
    }

    public int compareByPriority(Map.Entry<String, PluginConfig> o1, Map.Entry<String, PluginConfig> o2) {
        int p1 = 0;
        int p2 = 0;
        // Example: initLevels 1 and 2 give -1, so the first entry comes first; equal initLevels
        // with levels 5 and 3 give 2, so the second entry comes first.
        if (o1.getValue().getInitLevel() == o2.getValue().getInitLevel()) {
            p1 = o1.getValue().getLevel();
            p2 = o2.getValue().getLevel();
        } else {
            p1 = o1.getValue().getInitLevel();
            p2 = o2.getValue().getInitLevel();
        }
        return p1 - p2;
    }

}
