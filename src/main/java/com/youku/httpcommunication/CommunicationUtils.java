/*
 * Process and host checks, read from HttpConfig's context.
 */
package com.youku.httpcommunication;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Process and host facts the network config decides by.
 */
public class CommunicationUtils {
    /**
     * Finds this process by pid among the running processes and compares its name with the package
     * name. A process named exactly as the package is main; one with a suffix such as ":push" is
     * not. With no context, no manager, no process list or no matching pid, the answer is true.
     */
    public static boolean isMainProcess() {
        Context context = HttpConfig.context;
        if (context == null) {
            return true;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    /**
     * The Alibaba network SDK isn't in this build: no host goes through it.
     */
    public static boolean isNetworkSdkHost(String host) {
        return false;
    }
}
