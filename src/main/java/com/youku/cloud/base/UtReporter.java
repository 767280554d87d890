/*
 * Sends Alibaba UT analytics events and Youku playback beacons. initUtAnalytics sends a single
 * custom hit carrying a timestamp plus device and app identifiers to the tracker found by app key.
 * reportPlaybackEvent sends playback statistics as a GET beacon through the shared HttpClient
 * without waiting for or handling a response.
 */
package com.youku.cloud.base;

import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.HttpClient;
import com.youku.cloud.utils.LogUtil;
import com.youku.cloud.utils.http.HttpParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UtReporter {

    public static void initUtAnalytics() {
        Map<String, String> map = new HashMap<>();
        // Time is formatted with the device's local time zone and with no separator between hours,
        // minutes and seconds, for example "2000-01-01 123045".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HHmmss");
        Date date = new Date();
        map.put("time", sdf.format(date));
        map.put("pid", com.youku.cloud.player.YoukuProfile.pid);
        map.put("rguid", UTDevice.getUtdid(AppContext.getContext()));
        map.put("ouid", com.youku.cloud.utils.DeviceInfo2.getOuid());
        map.put("guid", com.youku.cloud.utils.DeviceInfo2.getGuid());
        map.put("imei", com.youku.cloud.utils.DeviceInfo2.getImei());
        map.put("mac", com.youku.cloud.utils.DeviceInfo2.getMac());
        map.put("deviceid", com.youku.cloud.utils.DeviceInfo2.getDeviceId());
        map.put("ver", com.youku.cloud.utils.DeviceInfo2.getAppVersion());

        // The identifier map is passed as the hit's properties under page "YoukuApplication" with
        // empty arguments.
        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("YoukuApplication", 19999, "", "", "", map);
        Map<String, String> headMap = hitBuilder.build();
        UTTracker origTracker = UTAnalytics.getInstance().getTrackerByAppkey("<UT_APP_KEY>");
        // getTrackerByAppkey's result is used directly, so UT analytics must already be
        // initialized for this key before the call.
        origTracker.send(headMap);
        LogUtil.i("youku_ut", "UT init:" + sdf.format(date));
    }

    /**
     * 上报播放统计
     */
    public static void reportPlaybackEvent(String vvid, String vid, long mediaId, int played, int quality, int lang,
                                           String type, int duration, int network_type) {
        // Query keys do not follow the parameter names: played goes to cf, quality to cpt, lang to
        // full, type to lang, duration to pc, mediaId to clb and network_type to pt.
        HttpParams params = new HttpParams();
        params.put("type", "android");
        params.put("vvid", vvid);
        params.put("vid", vid);
        params.put("cf", played);
        params.put("cpt", quality);
        params.put("full", lang);
        params.put("lang", type);
        params.put("pc", duration);
        params.put("clb", mediaId);
        params.put("pt", network_type);
        params.put("clientid", com.youku.cloud.player.YoukuProfile.CLIENT_ID);

        String beaconUrl = "https://gm.mmstat.com/yt/youkuclb.beats.gif";
        // A null callback makes this fire-and-forget, so failures are not reported.
        HttpClient.getInstance().get(beaconUrl, params, null);
    }

}
