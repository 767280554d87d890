// Stand-in for the UPS client's download analytics (com.youku.upsplayer.util, not in this tree).
package com.youku.upsplayer.util;

import com.ut.mini.UTAnalytics;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.UtParams;

import java.util.HashMap;
import java.util.Map;

public class UtLogUtil {
    public static void report(AntiTheftChainClientType clientType, AntiTheftChainUtLogType type, UtParams params,
            String appKey) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("client_type", clientType.name());
        hit.put("event", type.name());
        hit.put("vid", params.videoId);
        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(hit);
    }
}
