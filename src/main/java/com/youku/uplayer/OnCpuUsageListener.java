/*
 * Callback that delivers a CPU usage percentage as a single int.
 */
package com.youku.uplayer;

public interface OnCpuUsageListener {
    void onCpuUsage(int percent);
}
