/*
 * A mutable holder for one plugin's settings as parsed from the config XML: name, layer, enabled
 * and lazy-load flags, and two ordering levels.
 */
package com.youku.oneplayer.config;

public class PluginConfig {

    private String name;
    private String layer;
    private boolean enabled;
    /**
     * Ties between plugins with equal initLevel are ordered by this value in the plugin ordering
     * comparator.
     */
    private int level;
    /**
     * The primary startup ordering key; lower values sort first.
     */
    private int initLevel;

    private boolean lazyLoad = false;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLazyLoad() {
        return lazyLoad;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getInitLevel() {
        return initLevel;
    }

    public void setInitLevel(int initLevel) {
        this.initLevel = initLevel;
    }

    public void setLazyLoad(boolean lazyLoad) {
        this.lazyLoad = lazyLoad;
    }
}
