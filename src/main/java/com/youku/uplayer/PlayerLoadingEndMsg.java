package com.youku.uplayer;

import com.alibaba.fastjson.JSON;

/**
 * The details the player attaches to a loading end, read from its JSON text.
 */
public class PlayerLoadingEndMsg {
    public String cpuTakeUP;
    public String networkBPS;
    public String storageAvailability;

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

    public String getCpuTakeUP() {
        return cpuTakeUP;
    }

    public String getNetworkBPS() {
        return networkBPS;
    }

    public String getStorageAvailability() {
        return storageAvailability;
    }
}
