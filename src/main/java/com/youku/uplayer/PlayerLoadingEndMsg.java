/*
 * Parses the player's loading-end JSON into three double fields, which callers read through the
 * getters; fastjson fills a field only when its JSON key matches the field name.
 */
package com.youku.uplayer;

import com.alibaba.fastjson.JSON;

/**
 * The details the player attaches to a loading end, read from its JSON text.
 */
public class PlayerLoadingEndMsg {
    public double cpuTakeUP;
    public double networkBPS;
    public double storageAvailability;

    /**
     * Never returns null: bad text or a null parse result gives a new instance whose three doubles
     * are all 0.0, the Java default.
     */
    public static PlayerLoadingEndMsg creat(String text) {
        try {
            PlayerLoadingEndMsg msg = JSON.parseObject(text, PlayerLoadingEndMsg.class);
            if (msg != null) {
                return msg;
            }
        } catch (RuntimeException e) {
            // not JSON: no details
        }
        return new PlayerLoadingEndMsg();
    }

    public double getCpuTakeUP() {
        return cpuTakeUP;
    }

    public double getNetworkBPS() {
        return networkBPS;
    }

    public double getStorageAvailability() {
        return storageAvailability;
    }
}
