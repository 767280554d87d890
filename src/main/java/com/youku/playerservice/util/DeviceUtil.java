/*
 * Static helpers with no shared state, each reading the display, memory or network through the
 * given Context or transforming the string or int passed in. The three network methods share
 * activeNetwork, so each gives its no-network answer when the connectivity service or the active
 * network is missing.
 */
package com.youku.playerservice.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ut.device.UTDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Device, network and text helpers of the player.
 */
public class DeviceUtil {

    /**
     * Gives "SimpleName: message"; a null message prints as "null", e.g. "IOException: null".
     */
    public static String describe(Exception e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    public static String getDeviceId(Context context) {
        return UTDevice.getUtdid(context);
    }

    /**
     * The tallest video the screen shows whole: its shorter side in pixels.
     */
    public static int getDeviceLevel(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a 1080x1920 screen, held either way up, this is 1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isLowEndDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service counts as not low-end.
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * 1 on Wi-Fi or Ethernet, 4 on mobile data, 0 without network.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than TYPE_MOBILE yields 1, not only Wi-Fi or Ethernet.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 4 : 1;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * Numeric vids are the server's ids; others are encoded vids.
     */
    public static boolean isNumericVid(String vid) {
        // matches needs the whole string to be digits: "12345" is numeric, while "X12345" and null
        // are not.
        return vid != null && vid.matches("\\d+");
    }

    public static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Spaces become '+' and reserved characters become percent escapes, so "a b&c" gives
            // "a+b%26c"; every Java platform must support UTF-8, and the catch only turns the
            // checked exception into an unchecked one.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeToString(String value) {
        // The bytes come from the platform default charset; NO_WRAP keeps the output on one line.
        return value == null ? null : Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    /**
     * A little-endian IPv4 int (as the engine reports it) in dotted form: 0x0100007f is 127.0.0.1.
     */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /**
     * Same result as intToIp, as is getIpAddress.
     */
    public static String ipToString(int ip) {
        return intToIp(ip);
    }

    public static String getIpAddress(int ip) {
        return intToIp(ip);
    }
}
