// Stand-in for the UPS client's analytics logger (com.youku.upsplayer.util, not in this tree):
// the ckey events go to the UT stand-in's default tracker.
package com.youku.upsplayer.util;

import com.ut.mini.UTAnalytics;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.UtParams;

import java.util.HashMap;
import java.util.Map;

public class UpsUtLogger {
    public static void log(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, UtParams params) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("client_type", clientType.name());
        hit.put("event", type.name());
        if (params != null) {
            hit.put("vid", params.videoId);
            hit.put("psid", params.psid);
            hit.put("ckey", params.ckey);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}
