/*
 * Holds process-wide player settings in static fields; init records the cache directory, app key
 * and context, marks the starter as run, then initializes PlayerEggConfig.
 */
package com.youku.nativeplayer;

import android.content.Context;

import com.youku.player.log.PlayerEggConfig;

public class PlayerInit {
    /**
     * 是否enable
     */
    public static boolean enabled = true;
    /**
     * 是否初始化
     */
    public static boolean initialized = false;
    /**
     * 启动器是否已经执行过
     */
    public static boolean started = false;
    /**
     * 数据缓存目录
     */
    public static String cacheDir = null;
    /**
     * app key
     */
    public static String appKey = "";
    public static String dataDirPrefix = "/data/data/";
    public static Context appContext = null;
    /**
     * 是否启用log输出
     */
    public static boolean loggingEnabled = true;

    public static void init(String _cacheDir, String _appKey, Context _appContext) {
        // Only started is set here; initialized keeps its value, so the two flags can differ.
        started = true;
        cacheDir = _cacheDir;
        appKey = _appKey;
        appContext = _appContext;
        PlayerEggConfig.getInstance().init();
    }
}
