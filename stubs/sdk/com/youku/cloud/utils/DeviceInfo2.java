// Stand-in for the cloud player SDK's device facts (com.youku.cloud.utils, not in this tree), read
// from the platform. Identifiers an app may not read (IMEI, IMSI, MAC) are "".
package com.youku.cloud.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ut.device.UTDevice;

public class DeviceInfo2 {
    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    private static NetworkInfo network() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getUserAgent() {
        return AppContext.userAgent;
    }

    public static String getDeviceId() {
        return UTDevice.getUtdid(AppContext.getContext());
    }

    public static String getGuid() {
        return getDeviceId();
    }

    public static String getOuid() {
        return getDeviceId();
    }

    public static String getDeviceKey() {
        return getDeviceId() + Build.SERIAL;
    }

    public static String getImei() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getClientIp() {
        return "";
    }

    public static String getOperator() {
        return "";
    }

    public static String getCarrier() {
        return "";
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getDprm() {
        return metrics().density;
    }

    /** 1 on Wi-Fi or Ethernet, 2 on mobile data, 0 without network. */
    public static int getNetType() {
        NetworkInfo info = network();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
    }

    public static String getNetwork() {
        NetworkInfo info = network();
        return info == null ? "" : info.getTypeName();
    }

    public static String getNetworkType() {
        return String.valueOf(getNetType());
    }
}
