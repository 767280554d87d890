// Stand-in for the TV share library's utilities (com.tmalltv.tv.lib.ali_tvsharelib.all.utils): the Wi-Fi network's name.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yunos.lego.LegoApp;

public class WifiUtil {
    public static String getSSID() {
        WifiManager manager = (WifiManager) LegoApp.ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        return info == null ? "" : info.getSSID();
    }
}
