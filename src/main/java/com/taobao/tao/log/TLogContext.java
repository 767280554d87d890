/*
 * Holds process-wide static state for the logger: the Android context, the live TLogConfig, the
 * directory layout, registered service command handlers and lazily cached identity values.
 * Directory getters join rootDir and logDirName and return null until rootDir is set. Identity
 * getters ask the EnvProvider once and cache the answer, returning "" while no provider is set.
 * Only the handler map is synchronized.
 */
package com.taobao.tao.log;

import android.content.Context;

import com.taobao.tao.log.cache.LogCache;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/**
 * TLog上下文类
 */
public class TLogContext {

    private static String logDirName;

    private static TLogFileSaveStrategy saveStrategy = TLogFileSaveStrategy.ONEFILE;

    private static Context context;

    private static TLogConfig config;

    private static EnvProvider envProvider;

    /**
     * Hashtable rejects null keys, which is why getCommandHandler checks for null before looking
     * up.
     */
    private static Map<String, AbstractLogTask> commandHandlers = new Hashtable<>();

    private static boolean isInited = false;

    private static boolean isStarted = false;

    private static String rootDir;

    private static String appKeyCache;

    private static String deviceIdCache;

    private static String userNick;

    private static String utdidCache;

    private static String appVersionCache;

    private static long cachedTime = -1L;

    public static boolean logEnabled = true;

    /**
     * TLog是否准备就绪可以作为SDK使用
     */
    public static boolean isReady() {
        // True as soon as either flag is set.
        return isInited || isStarted;
    }

    /**
     * 获取TLog运行的配置
     */
    public static TLogConfig getConfig() {
        return config;
    }

    /**
     * 获取TLog上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 获取主日志文件的存储位置
     */
    public static String getLogDir() {
        if (null != rootDir) {
            // On Android, where the separator is "/", a root of "root" and a logDirName of "tlog"
            // give "root/tlog".
            return rootDir + File.separator + logDirName;
        } else {
            return null;
        }
    }

    /**
     * 获取外部日志文件的存储路径
     */
    public static String getExtDataDir() {
        if (null != rootDir) {
            return rootDir + File.separator + logDirName + File.separator + "ext_data";
        } else {
            return null;
        }
    }

    /**
     * 获取辅助日志文件的存储位置
     */
    public static String getAssistDataDir() {
        if (null != rootDir) {
            return rootDir + File.separator + logDirName + File.separator + "assist_data";
        } else {
            return null;
        }
    }

    /**
     * 清空日志目录内容，清空请慎用
     */
    public static void cleanLogDir() {
        /**
         * 停止队列处理
         */
        LogCache.getInstance().stop();
        // LogCache is stopped before deleting and is not restarted here. Only direct children are
        // removed and delete results are ignored, so non-empty subdirectories such as ext_data or
        // assist_data remain.
        if (rootDir != null) {
            File dir = new File(rootDir + File.separator + logDirName);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * 获取存储方式
     */
    public static TLogFileSaveStrategy getSaveStrategy() {
        return saveStrategy;
    }

    /**
     * 获取AppKey
     *
     * @return appkey
     */
    public static String getAppKey() {
        // Unlike the other identity getters, this one catches Throwable from the provider and
        // returns "" without caching. If the provider returns null, the cache stays null and the
        // provider is asked again on the next call.
        try {
            if (null != appKeyCache) {
                return appKeyCache;
            }
            if (null != envProvider) {
                appKeyCache = envProvider.getAppKey(context);
                return appKeyCache;
            }
            return "";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 获取Android设备ID
     */
    public static String getDeviceId() {
        // Exceptions thrown by the provider propagate to the caller here.
        if (null != deviceIdCache) {
            return deviceIdCache;
        }
        if (null != envProvider) {
            deviceIdCache = envProvider.getDeviceId(context);
            return deviceIdCache;
        }
        return "";
    }

    /**
     * 获取UTDID
     */
    public static String getUtdid() {
        if (null != utdidCache) {
            return utdidCache;
        }
        if (null != envProvider) {
            utdidCache = envProvider.getUtdid(context);
            return utdidCache;
        }
        return "";
    }

    /**
     * 获取APP的版本号
     */
    public static String getAppVersion() {
        if (null != appVersionCache) {
            return appVersionCache;
        }
        if (null != envProvider) {
            appVersionCache = envProvider.getAppVersion(context);
            return appVersionCache;
        }
        return "";
    }

    /**
     * 获取用户昵称
     */
    public static String getUserNick() {
        return userNick;
    }

    /**
     * 获取当前日志动态所属的天的凌晨0时时间戳
     */
    public static long getCachedTime() {
        // -1 marks the value as not computed; it is filled once from
        // TLogFileUtils.getMidnightMillis and kept until setCachedTime replaces it. Any negative
        // value passed there makes the next read recompute.
        if (cachedTime < 0) {
            cachedTime = TLogFileUtils.getMidnightMillis();
        }
        return cachedTime;
    }

    /**
     * 获取指定的指令处理接口
     *
     * @param type 服务名
     */
    public static AbstractLogTask getCommandHandler(String type) {
        // Returns null for a null type instead of letting Hashtable throw.
        if (null == type) {
            return null;
        }
        return commandHandlers.get(type);
    }

    /**
     * 设置缓存时间戳的值
     */
    public static void setCachedTime(long tickCount) {
        cachedTime = tickCount;
    }

}
