/*
 * Helper routines for the tlog logger that name, list, sort, prune and copy log files, scale file
 * retention and size limits to free internal storage, parse log-level settings, classify the
 * network and build binary header and record-length values. File names follow prefix_date.tlog:
 * buildLogFileName produces them from getCurrentDateString, and extractFileDate and extractPrefix
 * read those parts back. The listing, sorting and deleting methods depend on that format.
 * cleanOldLogs links getStorageLevel to deleteExtraLogFiles, and getFileSizeLimit uses the same
 * free-space bands. Besides TLogContext lookups, the only state the methods share is the
 * storageLevel cache.
 */
package com.taobao.tao.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TLogFileUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f'};
    
    /**
     * Returns the absolute paths of files whose type part matches one of expectTypes. The type
     * part is the text between the last '_' and the last '.tlog', so 'main_X.tlog' has type 'X'.
     * Returns null for an empty dir argument, a missing directory or one with no entries. Returns
     * an empty list when nothing matches.
     */
    public static List<String> findLogFilesInDir(String logDir,String[] expectTypes){
        
        if(TextUtils.isEmpty(logDir)){
            return null;
        }
        File logDirFile = new File(logDir);
        if(!logDirFile.exists()){
            return null;
        }
        
        File[] logFiles = logDirFile.listFiles();
        if(logFiles == null || logFiles.length == 0){
            return null;
        }
        
        List<String> logFileList = new ArrayList<String>();
        
        // With no types given, only files stamped with the current date string match, and that
        // string's pattern depends on the save strategy.
        if(expectTypes == null){
            expectTypes = new String[]{
                    getCurrentDateString()
            };
        }
        
        for (int i = 0; i < logFiles.length; i++) {
            String fileName = logFiles[i].getName();
            int endIndex = fileName.lastIndexOf(".tlog");
            int startIndex = fileName.lastIndexOf("_");
            try{
                // A name without '.tlog' gives endIndex -1, so substring throws and the catch
                // prints the trace and skips the file. A type listed twice in expectTypes adds the
                // path twice.
                String type = fileName.substring(startIndex+1,endIndex);
                for(int j = 0,size = expectTypes.length;j < size;j ++){
                    if(expectTypes[j].equals(type)){
                        logFileList.add(logFiles[i].getAbsolutePath());
                    }
                }
               
                        
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return logFileList;
    }

    /**
     * find all normal file
     * 
     * @param limit -1 would ignore
     */
    public static List<String> findLogFilesWithLimit(String prefix, int limit, String[] expectTypes) {
        // Lists files in TLogContext's log directory whose names start with prefix. Returns null
        // for an empty prefix, an unset or missing log directory, or an empty one.
        if (TextUtils.isEmpty(prefix))
            return null;
        if (TLogContext.getLogDir() == null)
            return null;
        String logDir = TLogContext.getLogDir();
        File logDirFile = new File(logDir);
        if (logDirFile.exists()) {
            File[] logFiles = logDirFile.listFiles();
            if (logFiles == null || logFiles.length == 0)
                return null;
            List<String> logFileList = new ArrayList<String>();
            for (int i = 0; i < logFiles.length; i++) {
                String fileName = logFiles[i].getName();
                // A name exactly equal to prefix is kept whatever expectTypes holds, and it is
                // appended without going through the date sort.
                if (fileName.equals(prefix)) {
                    logFileList.add(logFiles[i].getAbsolutePath());
                    continue;
                }

                if (!fileName.startsWith(prefix)) {
                    continue;
                }

                // With types given, a name is kept when it contains any type, once per matching
                // type, and no sorting happens.
                if (expectTypes != null) {
                    for (String type : expectTypes) {
                        if (fileName.contains(type))
                            logFileList.add(logFiles[i].getAbsolutePath());
                    }
                } else {
                    // Without types, the list stays in ascending date order by insertion: the new
                    // path goes before the first entry whose date is equal or later, otherwise at
                    // the end. A name with no date is appended, and entries without a date are
                    // passed over during the scan. Example: a file dated D2, then one dated D1
                    // with D1 < D2, gives [D1, D2].
                    String date = extractFileDate(fileName);
                    if (date == null || logFileList.size() == 0) {
                        logFileList.add(logFiles[i].getAbsolutePath());
                    } else {
                        int total = logFileList.size();
                        for (int j = 0; j < total; j++) {
                            String date1 = extractFileDate(new File(logFileList.get(j)).getName());
                            if (date1 == null) {
                                if (j == total - 1)
                                    logFileList.add(logFiles[i].getAbsolutePath());
                                continue;
                            }
                            if (date.compareTo(date1) <= 0) {
                                logFileList.add(j, logFiles[i].getAbsolutePath());
                                break;
                            } else {
                                if (j == total - 1) {
                                    logFileList.add(logFiles[i].getAbsolutePath());
                                    break;
                                }

                                continue;
                            }
                        }
                    }

                }
            }

            // Trimming removes entries from the front, which in the sorted case are the oldest.
            // With limit 2 and dates D1 < D2 < D3, only D2 and D3 remain. A limit of zero or below
            // keeps everything.
            if (limit > 0 && logFileList != null && logFileList.size() > limit) {
                int size = logFileList.size() - limit;
                for (int i = 0; i < size; i++) {
                    logFileList.remove(0);
                }
            }

            return logFileList;
        }
        return null;
    }

    /**
     * find all external file
     */
    public static List<String> findExternalLogFiles(String prefix, int limit, String[] expectTypes) {
        // Uses the same selection, sorting and trimming as findLogFilesWithLimit, but over the
        // 'tnetlogs' folder under the app's external files directory. Returns null when
        // TLogContext has no log dir, no context, or no external files directory.
        if (TextUtils.isEmpty(prefix))
            return null;
        if (TLogContext.getLogDir() == null)
            return null;
        String logDir = null;
        if (TLogContext.getContext() != null && TLogContext.getContext().getExternalFilesDir(null) != null) {
            logDir = TLogContext.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator
                    + "tnetlogs";
        } else {
            return null;
        }
        if (logDir == null)
            return null;
        File logDirFile = new File(logDir);
        if (logDirFile.exists()) {
            File[] logFiles = logDirFile.listFiles();
            if (logFiles == null || logFiles.length == 0)
                return null;
            List<String> logFileList = new ArrayList<String>();
            for (int i = 0; i < logFiles.length; i++) {
                String fileName = logFiles[i].getName();
                if (fileName.equals(prefix)) {
                    logFileList.add(logFiles[i].getAbsolutePath());
                    continue;
                }

                if (!fileName.startsWith(prefix)) {
                    continue;
                }

                if (expectTypes != null) {
                    for (String type : expectTypes) {
                        if (fileName.contains(type))
                            logFileList.add(logFiles[i].getAbsolutePath());
                    }
                } else {
                    String date = extractFileDate(fileName);
                    if (date == null || logFileList.size() == 0) {
                        logFileList.add(logFiles[i].getAbsolutePath());
                    } else {
                        int total = logFileList.size();
                        for (int j = 0; j < total; j++) {
                            String date1 = extractFileDate(new File(logFileList.get(j)).getName());
                            if (date1 == null) {
                                if (j == total - 1)
                                    logFileList.add(logFiles[i].getAbsolutePath());
                                continue;
                            }
                            if (date.compareTo(date1) <= 0) {
                                logFileList.add(j, logFiles[i].getAbsolutePath());
                                break;
                            } else {
                                if (j == total - 1) {
                                    logFileList.add(logFiles[i].getAbsolutePath());
                                    break;
                                }

                                continue;
                            }
                        }
                    }

                }
            }

            if (limit > 0 && logFileList != null && logFileList.size() > limit) {
                int size = logFileList.size() - limit;
                for (int i = 0; i < size; i++) {
                    logFileList.remove(0);
                }
            }

            return logFileList;
        }
        return null;
    }

    /**
     * Splits the name on '_'. With three parts the middle one is the date ('main_X_1.tlog' gives
     * 'X'). With two parts it is the second part up to its first '.' ('main_X.tlog' gives 'X').
     * Any other count, or no '.', gives null, so a prefix that contains '_' shifts or loses the
     * date.
     */
    public static String extractFileDate(String fileName) {
        String[] arr = fileName.split("_");
        String dateStr = null;
        if (arr != null && arr.length == 3) {
            dateStr = arr[1];
        } else if (arr != null && arr.length == 2) {
            String temp = arr[1];
            int index = temp.indexOf(".");
            if (index == -1)
                return null;
            dateStr = temp.substring(0, index);
        } else
            return null;
        return dateStr;
    }

    /**
     * Keeps as many prefix files as the storage level allows. With 100 MB or less free the level
     * is 0, and every matching file is deleted.
     */
    public static void cleanOldLogs(String filePrefix) {
        String logDir = TLogContext.getLogDir();
        int maxFileCount = getStorageLevel(TLogContext.getContext());

        deleteExtraLogFiles(logDir, filePrefix, maxFileCount);
    }

    /**
     * Deletes the files that start with prefix and rank beyond maxFileCount when names are sorted
     * in descending order, so for date-stamped names the newest are kept. An empty prefix means
     * the default name, and a negative count deletes nothing.
     */
    public static void deleteExtraLogFiles(String logDir, String prefix, int maxFileCount) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = LogConstants.DEFAULT_NAME;
        }

        if (maxFileCount < 0)
            return;
        if (!TextUtils.isEmpty(logDir)) {
            File logDirFile = new File(logDir);
            if (logDirFile.exists()) {
                File[] logFiles = logDirFile.listFiles();
                // This gate counts every entry in the directory, not only prefix files; the loop
                // below still trims only prefix files down to maxFileCount.
                if (logFiles != null && logFiles.length > maxFileCount) {
                    List<File> fileList = new ArrayList<File>();
                    for (int i = 0, total = logFiles.length; i < total; i++) {
                        File file = logFiles[i];
                        if (!file.getName().startsWith(prefix))
                            continue;
                        // Insertion sort in descending name order: the file goes before the first
                        // entry with a smaller name, otherwise at the end. Example: 'main_D1' then
                        // 'main_D2' with D1 < D2 gives [D2, D1].
                        if (fileList.size() == 0) {
                            fileList.add(file);
                        } else {
                            int size = fileList.size();
                            for (int j = 0; j < size; j++) {
                                if (file.getName().compareTo(fileList.get(j).getName()) > 0) {
                                    fileList.add(j, file);
                                    break;
                                } else {
                                    if (j == size - 1) {
                                        fileList.add(file);
                                    }
                                }
                            }
                        }

                    }

                    if (fileList.size() > maxFileCount) {
                        // Removing from the tail deletes the smallest names first. The entry
                        // leaves the list whether or not delete succeeded.
                        while (fileList.size() > maxFileCount) {
                            Log.i("CHECK_FILE", "the delete file name is : "
                                    + fileList.get(fileList.size() - 1).getName());
                            fileList.get(fileList.size() - 1).delete();
                            fileList.remove(fileList.size() - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds prefix_date.tlog, such as 'main_yyyyMMdd.tlog' by default or 'main_yyyyMMddHHmm.tlog'
     * under MOREFILE. An empty prefix falls back to the default name.
     */
    public static String buildLogFileName(String prefix) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(prefix)) {
            sb.append(LogConstants.DEFAULT_NAME);
        } else {
            sb.append(prefix);
        }
        sb.append("_").append(getCurrentDateString()).append(".tlog");
        return sb.toString();
    }

    /**
     * Formats the current time with 'yyyyMMdd', or with 'yyyyMMddHHmm' when the save strategy is
     * MOREFILE, using the default locale and time zone. Fixed-width digit strings sort
     * chronologically as text, which the listing and pruning methods rely on. Any exception from
     * the strategy lookup or formatter setup returns a fixed fallback string.
     */
    public static String getCurrentDateString() {
        try {
            long time = System.currentTimeMillis();
            String timeString = "yyyyMMdd";
            switch (TLogContext.getSaveStrategy()) {
                case MOREFILE:
                    timeString = "yyyyMMddHHmm";
                    break;

                default:
                    break;
            }
            SimpleDateFormat format = new SimpleDateFormat(timeString);
            try {
                return format.format(new Date(time));
            } catch (NumberFormatException e) {
                return null;
            }
        } catch (Exception e) {
            return "2015-01-01";
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. A null
     * context or manager, an empty list, no match or any exception gives null.
     */
    private static String getCurrentProcessName(Context ctx) {
        if (ctx == null)
            return null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> apps = manager.getRunningAppProcesses();
            if (apps == null || apps.size() == 0)
                return null;
            for (ActivityManager.RunningAppProcessInfo appInfo : apps) {
                if (appInfo.pid == pid) {
                    return appInfo.processName;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Joins the log dir with a file name built from prefix, or from the process suffix when prefix
     * is empty. The main process gets an empty suffix, which buildLogFileName turns into the
     * default name. Returns null without a context or a log dir.
     */
    public static String buildLogFilePath(Context ctx, String prefix) {
        if (ctx != null) {
            String logDir = TLogContext.getLogDir();
            String fileName = null;
            if (TextUtils.isEmpty(prefix)) {
                fileName = TLogFileUtils.buildLogFileName(TLogFileUtils.getProcessSuffix(ctx));
            } else
                fileName = TLogFileUtils.buildLogFileName(prefix);
            if (logDir != null && fileName != null)
                return logDir + File.separator + fileName;
        }
        return null;
    }

    /**
     * Takes the part of the process name after the package name and its separator, upper-cased.
     * For example, package 'com.a' and process 'com.a:push' give 'PUSH'. The main process, an
     * unknown name, or a process name no longer than the package name gives an empty string.
     */
    public static String getProcessSuffix(Context context) {
        if (context == null)
            return null;

        String packageName = context.getPackageName();
        Log.i("TLogUtils", "packageName : " + packageName);
        String processName = getCurrentProcessName(context);
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(processName) || packageName.equals(processName)) {
            return "";
        } else if (processName.length() > packageName.length()) {
            // The +1 skips the single separator character after the package name, so a process
            // name exactly one character longer yields an empty suffix.
            String suffix = processName.substring(packageName.length() + 1);
            if (!TextUtils.isEmpty(suffix)) {
                suffix = suffix.toUpperCase();
            }

            return suffix;
        } else {
            return "";
        }
    }

    /**
     * Returns the text before the first '_', such as 'main' from 'main_x.tlog'. Without a '_',
     * indexOf gives -1 and substring throws, so the result is null, as it is for an empty name.
     */
    public static String extractPrefix(String tlogFileName) {
        try {
            if (!TextUtils.isEmpty(tlogFileName)) {
                return tlogFileName.substring(0, tlogFileName.indexOf("_"));
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return null;
    }

    /**
     * Copies src to dst through file channels, creating dst and its parent directories first, with
     * up to three attempts. After each failure the partial dst is deleted, and the third failure
     * is rethrown as an IOException wrapping the cause. The finally block closes both channels on
     * every attempt, and an exception from close propagates.
     */
    public static File copyFile(File src, File dst) throws IOException {
        for (int i = 0; i < 3; i++) {
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                if (!dst.exists()) {
                    if (!dst.getParentFile().exists()) {
                        dst.getParentFile().mkdirs();
                    }
                    dst.createNewFile();
                }
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);

                return dst;
            } catch (Throwable t) {
                dst.delete();
                if (i == 2) {
                    throw new IOException("Failed to copy file[src=" + src.getAbsolutePath() + ", dest="
                            + dst.getAbsolutePath() + "]", t);
                }
            } finally {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }

        return null;
    }

    /**
     * Encryption and decryption both go through transformBytes, so the same transform is applied
     * in both directions.
     */
    public static byte[] encryptBytes(final byte[] src) {
        return transformBytes(src);
    }

    public static byte[] decryptBytes(final byte[] src) {
        return transformBytes(src);
    }

    public static byte[] transformBytes(byte[] src) {
        return null;
    }

    /**
     * Returns free space on the data partition in whole MiB: block size times available blocks,
     * divided by 1024*1024 and rounded down. Example: 4096-byte blocks with 256,000 available give
     * 1,048,576,000 bytes, which is 1000. The context is used only for the null check, which
     * returns -1.
     */
    public static long getAvailableStorageMb(Context context) {
        if (context == null)
            return -1;
        File path = Environment.getDataDirectory();
        StatFs stats = new StatFs(path.getPath());
        long blockSize = stats.getBlockSize();
        long availableBlocks = stats.getAvailableBlocks();
        long totalBytes = blockSize * availableBlocks;
        long mb = totalBytes / (1024 * 1024);

        return mb;
    }

    /**
     * Cached storage level. Only a positive value is used, so with the default -1 getStorageLevel
     * computes the level from free space on every call.
     */
    private static volatile int storageLevel = -1;

    /**
     * Maps free data-partition space to how many log files to keep: 100 MB or less gives 0, up to
     * 500 gives 3, up to 1000 gives 5, and more gives 7. A null context gives 1. Example: 750 MB
     * free gives 5.
     */
    public static int getStorageLevel(Context ctx) {
        if (storageLevel > 0)
            return storageLevel;
        if (ctx == null)
            return 1;
        long freeSpace = getAvailableStorageMb(ctx);

        if (freeSpace <= 100) {
            return 0;
        } else if (freeSpace > 100 && freeSpace <= 500) {
            return 3;
        } else if (freeSpace > 500 && freeSpace <= 1000) {
            return 5;
        } else {
            return 7;
        }

    }

    /**
     * Uses the same free-space bands as getStorageLevel but returns a byte limit: -1 at 100 MB or
     * less, then 2, 4 or 5 MiB. A null context gives 2 MiB. Example: 300 MB free gives 2,097,152
     * bytes.
     */
    public static long getFileSizeLimit(Context ctx) {
        if (ctx == null)
            return 2 * 1024 * 1024;
        long freeSpace = getAvailableStorageMb(ctx);

        if (freeSpace <= 100) {
            return -1;
        } else if (freeSpace > 100 && freeSpace <= 500) {
            return 2 * 1024 * 1024;
        } else if (freeSpace > 500 && freeSpace <= 1000) {
            return 4 * 1024 * 1024;
        } else {
            return 5 * 1024 * 1024;
        }
    }

    /**
     * Any failure, including a null context, yields null.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {}
        } catch (Throwable e) {}
        return null;
    }

    /**
     * Parses comma-separated 'name@LEVEL' entries into a map keyed by the lower-cased name, so
     * 'Net@debug,ui' maps net to D and ui to E. An entry without a level, including 'ui@',
     * defaults to E. An entry with more than one '@' is skipped, and a later duplicate name
     * overwrites an earlier one. Empty input, or 'off' in any case, returns null.
     */
    public static Map<String, LogLevel> parseLogLevelMap(String str) {
        if (TextUtils.isEmpty(str))
            return null;

        if (str.equalsIgnoreCase("off"))
            return null;
        String[] arr = str.split(",");
        Map<String, LogLevel> logLevels = null;
        if (arr != null) {
            logLevels = new HashMap<String, LogLevel>();
            for (String s : arr) {
                String[] item = s.split("@");
                if (item == null || item.length <= 0)
                    continue;
                if (item.length == 1) {
                    logLevels.put(item[0].toLowerCase(), LogLevel.E);
                } else if (item.length == 2) {
                    logLevels.put(item[0].toLowerCase(), parseLogLevel(item[1]));
                }
            }
        }
        return logLevels;
    }

    /**
     * Matches ERROR, WARN, INFO, DEBUG or VERBOSE case-insensitively. Anything else, including
     * null, gives L.
     */
    public static LogLevel parseLogLevel(String level) {
        LogLevel type = LogLevel.L;
        if ("ERROR".equalsIgnoreCase(level)) {
            type = LogLevel.E;
        } else if ("WARN".equalsIgnoreCase(level)) {
            type = LogLevel.W;
        } else if ("INFO".equalsIgnoreCase(level)) {
            type = LogLevel.I;
        } else if ("DEBUG".equalsIgnoreCase(level)) {
            type = LogLevel.D;
        } else if ("VerBose".equalsIgnoreCase(level)) {
            type = LogLevel.V;
        }
        return type;
    }

    /**
     * Classifies the active network. It returns 'NOT_NETWORK' when none is active or the network
     * is not connected, and 'WIFI' for Wi-Fi. Mobile links give '2G', '3G' or '4G' by subtype. A
     * mobile subtype outside these lists, or any other connection type, gives null.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";
                case ConnectivityManager.TYPE_MOBILE:
                    if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT
                            || info.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN) {
                        return "2G";
                    } else {
                        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP) {
                            return "3G";
                        } else {
                            if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                                return "4G";
                            }
                            return null;
                        }
                    }
                default:
                    break;
            }
        } else {
            return "NOT_NETWORK";
        }
        return null;
    }

    /**
     * Returns the start of the next day in the default time zone. Setting HOUR_OF_DAY to 24 on the
     * lenient calendar rolls over to 00:00 of the following date, and the smaller fields are
     * zeroed. Any call during a given day returns the same instant.
     */
    public static long getMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Converts both ways with the platform default charset. A null input, a null transform result
     * or any exception gives null.
     */
    public static String decodeString(String appKey) {
        if (appKey == null)
            return null;
        try {
            byte[] result = decryptBytes(appKey.getBytes());

            if (result != null) {
                return new String(result);
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Unlike decodeString, exceptions from the transform are not caught here.
     */
    public static String encodeString(String appKey) {
        if (appKey == null)
            return null;

        byte[] result = encryptBytes(appKey.getBytes());

        if (result != null) {
            return new String(result);
        }
        return null;
    }

    /**
     * Deletes only the direct children of path and returns true only if every delete succeeded, so
     * a non-empty subdirectory makes the result false. The directory itself is kept. An empty
     * directory gives true, and a non-directory gives false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.isDirectory()) {
            boolean ret = true;
            for (File child : path.listFiles()) {
                ret &= child.delete();
            }
            return ret;
        }
        return false;
    }

    /**
     * int to byte[]
     */
    public static byte[] intToBytes(int num) {
        // Big-endian, most significant byte first: 258 (0x00000102) gives {0, 0, 1, 2}. Negative
        // numbers keep their two's-complement bytes.
        byte[] byteNum = new byte[4];
        byteNum[0] = (byte)((num >> 24) & 0xFF);
        byteNum[1] = (byte)((num >> 16) & 0xFF);
        byteNum[2] = (byte)((num >> 8) & 0xFF);
        byteNum[3] = (byte)((num >> 0) & 0xFF);
        return byteNum;
    }

    /**
     * Assembles the header in a 128-byte buffer. It writes LogConstants.HEADER_TYPE and the byte
     * 5, then, when an app key is set, the key's byte length as one byte followed by its
     * default-charset bytes. Bytes 2 and 3 and two zero ints come last. Only the bytes up to
     * position() are copied out. The length byte wraps for keys over 127 bytes, and a key too long
     * for the remaining space makes put throw BufferOverflowException.
     */
    public static byte[] buildHeaderBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(128);
        buffer.put(LogConstants.HEADER_TYPE);
        buffer.put((byte)5);
        String appKey = TLogContext.getAppKey();
        if (appKey != null) {
            byte length = (byte)appKey.getBytes().length;
            byte[] appKeyBytes = appKey.getBytes();
            buffer.put(length);
            buffer.put(appKeyBytes);
        }
        buffer.put((byte)2);
        buffer.put((byte)3);
        buffer.put(intToBytes(0));
        buffer.put(intToBytes(0));
        byte[] result = new byte[buffer.position()];
        byte[] allBytes = buffer.array();
        for (int i = 0; i < result.length; i++) {
            result[i] = allBytes[i];
        }
        return result;
    }

    /**
     * Estimates a record's size in characters. It adds fixed amounts of 7, 1 and 13, the module
     * and action lengths, and each String arg's length. A Character, Boolean or Byte arg adds 1,
     * and any other arg, including null, adds 4. The message and extra lengths come last, and
     * message must be non-null. Example: module 'net', action 'get', args {'ab', 5}, message
     * 'hello' and no extra give 21+3+3+2+4+5 = 38.
     */
    public static int computeLength(LogRecord record) {
        if (record == null)
            return 0;
        int lengthEstimator = 0;
        lengthEstimator += 7;
        lengthEstimator += 1;
        lengthEstimator += (TextUtils.isEmpty(record.module) ? 0 : record.module.length());
        lengthEstimator += (TextUtils.isEmpty(record.action) ? 0 : record.action.length());
        lengthEstimator += 13;
        if (record.args != null && record.args.length > 0) {
            for (int i = 0; i < record.args.length; i++) {
                Object obj = record.args[i];
                if (obj instanceof String) {
                    lengthEstimator += ((String)obj).length();
                } else if (obj instanceof Character || obj instanceof Boolean || obj instanceof Byte) {
                    lengthEstimator += 1;
                } else {
                    lengthEstimator += 4;
                }
            }
        }
        lengthEstimator += record.message.length();
        if (!TextUtils.isEmpty(record.extra)) {
            lengthEstimator += record.extra.length();
        }
        return lengthEstimator;
    }
}
