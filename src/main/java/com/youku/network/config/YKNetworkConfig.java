/*
 * Picks the transport for an HTTP request and reads a response length cap from remote config.
 * getCallType sends every request made outside the main process to OkHttp. In the main process, a
 * URL with an explicit port other than 80 also goes to OkHttp, and a URL whose host
 * CommunicationUtils accepts goes to NETWORKSDK. Every other URL, including an empty one, gets
 * defaultCallType. The main-process answer is computed once and cached, and -1 means "no limit"
 * for both length methods.
 */
package com.youku.network.config;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.httpcommunication.CommunicationUtils;
import com.youku.httpcommunication.HttpLog;

import java.net.MalformedURLException;
import java.net.URL;

public class YKNetworkConfig {

    /**
     * Used for an empty URL and for main-process URLs that match neither rule in getCallType.
     */
    private static CallType defaultCallType = CallType.OKHTTP;
    private static boolean mainProcess;

    /**
     * Volatile and written after mainProcess, so a thread that sees true also sees the cached
     * answer; the process check runs at most once.
     */
    private volatile static boolean mainProcessChecked = false;

    private static boolean isMainProcess() {
        if (!mainProcessChecked) {
            synchronized (YKNetworkConfig.class) {
                if (!mainProcessChecked) {
                    mainProcess = CommunicationUtils.isMainProcess();
                    mainProcessChecked = true;
                }
            }
        }

        return mainProcess;
    }

    public static CallType getCallType(String url) {
        HttpLog.logVerbose("YKNetwork", "isMainProcess---"+mainProcess+"--url--:"+url);

        // 非主进程使用okhttp
        if (!isMainProcess()) {
            return CallType.OKHTTP;
        }
        if (TextUtils.isEmpty(url)) {
            return defaultCallType;
        }

        // 有自定义端口的调用okhttp
        if (hasCustomPort(url)) {
            return CallType.OKHTTP;
        }

        // Reached only for URLs with no port or port 80; a malformed URL fails both parses and
        // falls through to the default.
        if (isNetworkSdkUrl(url)) {
            return CallType.NETWORKSDK;
        }
        return defaultCallType;
    }

    private static boolean isNetworkSdkUrl(String url) {
        try {
            URL aURL = new URL(url);
            String host = aURL.getHost();
            return CommunicationUtils.isNetworkSdkHost(host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean hasCustomPort(String url) {
        try {
            URL aURL = new URL(url);
            // 获取端口号
            int port = aURL.getPort();
            if(port != -1 && port != 80) {
                return true;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getOkhttpLengthLimit() {
        long limit = -1;
        try {
            // A missing key yields "-1"; a non-numeric value throws in parseLong, is caught, and
            // also ends as -1.
            String limitStr = OrangeConfig.getInstance().getConfig("network_config", "okhttp_length_limit", "-1");
            return Long.parseLong(limitStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return limit;
    }

    public static boolean exceedsLimit(long length, long limit) {
        // exceedsLimit(5000, 4096) is true, while any length with limit -1 is false.
        if(limit != -1 && length > limit) {
            return true;
        }
        return false;
    }

    /**
     * How a request is carried: OkHttp, the network SDK, or the MTOP gateway.
     */
    public enum CallType {
        OKHTTP,
        NETWORKSDK,
        MTOP
    }
}
