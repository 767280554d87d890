// Stand-in for the TV share library's utilities (com.tmalltv.tv.lib.ali_tvsharelib.all.utils): the network kind and its changes.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yunos.lego.LegoApp;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMgr {
    private static final ConnectivityMgr INSTANCE = new ConnectivityMgr();
    private final List<IConnectivityListener> listeners = new ArrayList<IConnectivityListener>();

    public enum ConnectivityType {
        NONE,
        WIFI,
        MOBILE,
        ETHERNET
    }

    public interface IConnectivityListener {
        void onConnectivityChanged(ConnectivityType fromType, ConnectivityType toType);
    }

    public static ConnectivityMgr getInst() {
        return INSTANCE;
    }

    public ConnectivityType getCurrentConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) LegoApp.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectivityType.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityType.WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectivityType.ETHERNET;
            default:
                return ConnectivityType.MOBILE;
        }
    }

    /**
     * Listeners are only stored: this stub watches no network and never calls
     * onConnectivityChanged, unlike the library, which reports changes of network type to them.
     */
    public synchronized void registerConnectivityListener(IConnectivityListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterConnectivityListenerIf(IConnectivityListener listener) {
        listeners.remove(listener);
    }
}
