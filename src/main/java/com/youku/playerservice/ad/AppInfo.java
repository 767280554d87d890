/*
 * A plain holder of the package name of the app an ad promotes.
 */
package com.youku.playerservice.ad;

/**
 * The app an ad advertises.
 */
public class AppInfo {
    public String packageName;
}
