// Stand-in for the UPS (video-info) client (com.youku.upsplayer, not in this tree). The UPS server
// can't be had: whatever host is set, requests go to the backend stand-in's UPS endpoint,
// GET http://ups.youku.example:9005/ups/get.json?vid=...&ccode=...&client_ip=...&client_ts=...&utid=...
// (plain HTTP, so the JVM proxy setting routes it), whose JSON answer {"data": {video, stream,
// ups, error}} is read into a VideoInfo. Results come back on the request's own thread.
package com.youku.upsplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.antitheftchain.interfaces.AntiTheftChainRequest;
import com.youku.upsplayer.module.UtParams;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.network.UpsNetworkFactory;
import com.youku.upsplayer.request.UpsRequestOptions;
import com.youku.upsplayer.request.UpsRequestParams;
import com.youku.upsplayer.stat.UpsStat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UpsClient {
    static final String UPS_SERVER = "http://ups.youku.example:9005";

    private final Context context;
    private final UpsNetworkFactory network;
    private String host;
    private String cookie;
    private String referer;
    private int retryTimes;
    private AntiTheftChainRequest antiTheftRequest;

    public UpsClient(Context context, UpsNetworkFactory network) {
        this.context = context;
        this.network = network;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setAntiTheftRequest(AntiTheftChainRequest request) {
        this.antiTheftRequest = request;
    }

    public void setAntiTheftChainRequest(AntiTheftChainRequest request) {
        this.antiTheftRequest = request;
    }

    public void request(final UpsRequestParams params, final Map<String, String> extra,
            final UpsRequestOptions options, final UpsResultListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpsStat stat = new UpsStat();
                VideoInfo info = fetch(buildUrl(params, extra), options, stat);
                stat.utParams = utParams(params, info);
                listener.onResult(info, stat);
            }
        }, "UpsClient").start();
    }

    String buildUrl(UpsRequestParams params, Map<String, String> extra) {
        Uri.Builder uri = Uri.parse(UPS_SERVER + "/ups/get.json").buildUpon()
                .appendQueryParameter("vid", params.vid == null || params.vid.isEmpty() ? params.encryptedVid : params.vid);
        append(uri, "ccode", params.ccode);
        append(uri, "client_ip", params.clientIp);
        append(uri, "client_ts", params.clientTs != null ? params.clientTs : params.timestamp);
        append(uri, "utid", params.utid);
        append(uri, "password", params.password);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                append(uri, entry.getKey(), entry.getValue());
            }
        }
        return uri.build().toString();
    }

    private static void append(Uri.Builder uri, String key, String value) {
        if (value != null) {
            uri.appendQueryParameter(key, value);
        }
    }

    /**
     * Tries once per connect timeout the network settings give; the last failure is reported.
     */
    private VideoInfo fetch(String url, UpsRequestOptions options, UpsStat stat) {
        stat.statusCode = -1;
        for (int connectTimeout : network.getConnectTimeouts(options)) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(options.readTimeoutMs > 0 ? options.readTimeoutMs : options.readTimeout);
                if (cookie != null) {
                    connection.setRequestProperty("Cookie", cookie);
                }
                if (referer != null) {
                    connection.setRequestProperty("Referer", referer);
                }
                if (options.userAgent != null) {
                    connection.setRequestProperty("User-Agent", options.userAgent);
                }
                stat.statusCode = connection.getResponseCode();
                if (stat.statusCode != HttpURLConnection.HTTP_OK) {
                    stat.message = connection.getResponseMessage();
                    return null;
                }
                JSONObject data = JSON.parseObject(read(connection.getInputStream())).getJSONObject("data");
                if (data == null) {
                    stat.message = "no data";
                    return null;
                }
                stat.success = true;
                stat.cacheKey = url;
                return data.toJavaObject(VideoInfo.class);
            } catch (IOException | RuntimeException e) {
                stat.message = String.valueOf(e.getMessage());
                Log.w("UpsClient", "request " + url + " failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static UtParams utParams(UpsRequestParams params, VideoInfo info) {
        UtParams ut = new UtParams();
        ut.videoId = params.vid;
        ut.showId = params.showId;
        ut.ccode = params.ccode;
        ut.clientId = params.clientId;
        ut.utdid = params.utdid;
        ut.ckey = params.ckey;
        if (info != null && info.getVideo() != null) {
            ut.title = info.getVideo().title;
        }
        if (info != null && info.getUps() != null) {
            ut.psid = info.getUps().psid;
            ut.clientNetIp = info.getUps().ups_client_netip;
        }
        return ut;
    }
}
