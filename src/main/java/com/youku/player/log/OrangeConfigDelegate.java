/*
 * Looks up a config value by namespace and key, given a default value.
 */
package com.youku.player.log;

/**
 * Answers config lookups when the Orange config service is absent.
 */
public interface OrangeConfigDelegate {
    String getConfig(String namespace, String key, String defVal);
}
