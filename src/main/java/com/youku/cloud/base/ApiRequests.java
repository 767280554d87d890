/*
 * Builds playback request parameters and sends two kinds of request: an ad fetch through the
 * shared HTTP client and a playback request through the UPS client with an anti-theft request
 * attached. buildParams gathers device, client, time and network fields into one params object.
 * startAntiTheftCheck reuses that object, then copies its vid, source code, device id and
 * timestamp into the anti-theft request so both carry the same values. When building or sending
 * the ad request throws, the failure is reported and passed to the callback.
 */
package com.youku.cloud.base;

import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainRequest;
import com.youku.cloud.player.YoukuProfile;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.DeviceInfo2;
import com.youku.cloud.utils.HttpClient;
import com.youku.cloud.utils.Md5Util;
import com.youku.cloud.utils.http.async.AsyncCallback;
import com.youku.upsplayer.UpsCallback;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.network.UpsNetworkFactory;
import com.youku.upsplayer.request.UpsRequestOptions;
import com.youku.upsplayer.request.UpsRequestParams;

public class ApiRequests {

    private static UpsRequestParams buildParams(String vid, String mac) {
        UpsRequestParams params = new UpsRequestParams();
        params.vid = vid;
        params.deviceId = DeviceInfo2.getDeviceId();
        // The source code is a fixed prefix followed by the channel code for this client id, which
        // falls back to "0002" when the id has no mapping.
        params.sourceCode = "01010190" + ChannelCodeMapper.getCode(YoukuProfile.CLIENT_ID);
        params.utdidMd5 = Md5Util.md5(UTDevice.getUtdid(AppContext.getContext()));
        if (!TextUtils.isEmpty(mac)) {
            params.extra = mac.trim();
        }
        // The timestamp is in whole seconds, so 12345678 ms becomes "12345".
        params.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        params.format = "1";
        params.lang = "1";
        params.clientId = YoukuProfile.CLIENT_ID;
        params.quality = "standard";
        params.osVersion = DeviceInfo2.getOsVersion();
        // Appending "" turns the int version code into a string.
        params.versionCode = DeviceInfo2.getVersionCode() + "";
        params.imsiMd5 = Md5Util.md5(DeviceInfo2.getImsi());
        params.networkType = DeviceInfo2.getNetworkType();
        params.carrier = DeviceInfo2.getCarrier();
        return params;
    }

    public static void requestAds(String vid, String mac, int job, boolean noCache, int network,
                                  AsyncCallback callback) {
        try {
            String url = PlayerUrlBuilder.buildAdUrl(vid, mac, job, noCache, network);
            HttpClient.getInstance().get(url, null, callback);
        } catch (Exception e) {
            // Only exceptions thrown while building the URL or starting the request land here, so
            // callback must be non-null for this path.
            StatisticsReporter.reportFailure(AppContext.getContext(), 1, network, 101);
            callback.onFailure();
        }
    }

    public static void startAntiTheftCheck(String vid, String mac, UpsCallback callback) {
        UpsClient client = new UpsClient(AppContext.getContext(), new UpsNetworkFactory());
        UpsRequestParams params = buildParams(vid, mac);
        // This replaces the prefix set by buildParams, and it must happen before the value is
        // copied into the anti-theft request below.
        params.sourceCode = "01010290" + ChannelCodeMapper.getCode(YoukuProfile.CLIENT_ID);
        AntiTheftChainRequest req = new AntiTheftChainRequest();
        req.setType(0);
        req.setVid(params.vid);
        req.setSourceCode(params.sourceCode);
        req.setDeviceId(params.deviceId);
        req.setTimestamp(params.timestamp);
        req.setContext(AppContext.getContext());
        req.setUtdid(UTDevice.getUtdid(AppContext.getContext()));
        req.setClientType(AntiTheftChainClientType.External);
        client.setAntiTheftChainRequest(req);
        UpsRequestOptions options = new UpsRequestOptions();
        // Both timeouts are in milliseconds, so each is 10 seconds.
        options.connectTimeout = 10000;
        options.readTimeout = 10000;
        options.userAgent = AppContext.userAgent;
        client.request(params, null, options, callback);
    }
}
