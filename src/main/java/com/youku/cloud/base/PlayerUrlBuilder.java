/*
 * Builds the request URLs the player and SDK call: the signed custom-info URL, the signed ad URL,
 * the consume-report URL and the UPS parameter object used for the anti-theft key. Timestamps are
 * Unix seconds from the device clock plus one of two static offsets, serverTimeOffset for the
 * custom embsig and signTimeOffset for the ad signature. buildCustomVideoUrl gathers UPS
 * parameters, asks the anti-theft library for a ckey and serializes everything through HttpParams.
 * buildAdUrl starts from buildSignedPath, then appends device fields and the statisticParams
 * string, which is built lazily once and then reused.
 */
package com.youku.cloud.base;

import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainRequest;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.LogUtil;
import com.youku.cloud.utils.Md5Util;
import com.youku.cloud.utils.http.HttpParams;
import com.youku.upsplayer.request.UpsRequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获取播放所需的请求URL
 */

public class PlayerUrlBuilder {

    /**
     * custom请求的时间戳与服务器的偏移量
     */
    public static long serverTimeOffset = 0;
    /**
     * Shared query fragment starting with "pid=". It is filled by buildStatisticParams on the
     * first ad URL build and never rebuilt while it stays non-empty, so later device changes are
     * not reflected.
     */
    public static String statisticParams;
    private static final String logTag = "public";
    /**
     * Sent as the "ver" statistic parameter.
     */
    public static String sdkVersion = "6.2.0.1";
    /**
     * 签名接口的时间戳偏移量
     */
    public static long signTimeOffset = 0;


    /**
     * Returns the custom.json URL for a video. The embsig binds vid, timestamp and client secret,
     * so the timestamp must match the server's clock within whatever window it accepts, which is
     * why serverTimeOffset is added.
     */
    public static String buildCustomVideoUrl(String vid, String password) {
        String client_secret = com.youku.cloud.player.YoukuProfile.CLIENT_SECRET;
        // 计算embsig签名
        long timestamp = (System.currentTimeMillis() / 1000) + serverTimeOffset;
        // For vid "v1" at timestamp 100 the plaintext is "v1_100_" followed by the secret, and the
        // embsig becomes "1_100_" plus its MD5.
        String plaintext = vid + "_" + timestamp + "_" + client_secret;
        String embsig = "1_" + timestamp + "_" + Md5Util.md5(plaintext);
        LogUtil.d(logTag, "embsig: " + embsig);

        // 获取UPS所需参数
        UpsRequestParams params = buildUpsRequestParams(vid, password);

        // 获取反盗链Ckey
        AntiTheftChainRequest request = new AntiTheftChainRequest();
        // The anti-theft request reuses vid, ccode, client IP and client timestamp from the UPS
        // parameters, so the ckey is computed over the same values that are sent below.
        request.setMode(0);
        request.setVid(params.vid);
        request.setCcode(params.ccode);
        request.setClientIp(params.clientIp);
        request.setClientTs(params.clientTs);
        request.setContext(AppContext.getContext());
        request.setUtid(UTDevice.getUtdid(AppContext.getContext()));
        request.setClientType(AntiTheftChainClientType.External);

        HttpParams httpParams = new HttpParams();
        httpParams.put("vid", vid);
        httpParams.put("ccode", params.ccode);
        httpParams.put("client_ip", params.clientIp);
        httpParams.put("client_ts", params.clientTs);
        httpParams.put("utid", params.utid);
        httpParams.put("client_id", com.youku.cloud.player.YoukuProfile.CLIENT_ID);
        httpParams.put("type", "android");
        httpParams.put("version", 20190412);
        httpParams.put("video_id", vid);
        //计算得到embsig
        httpParams.put("embsig", embsig);
        // If the ckey cannot be produced the exception is only printed and the URL is still
        // returned, just without a ckey parameter.
        try {
            String ckey = com.youku.antitheftchain.interfaces.AntiTheftChainFactory.create().getCkey(request);
            httpParams.put("ckey", ckey);
        } catch (AntiTheftChainException e) {
            e.printStackTrace();
        }
        // HttpParams serializes the collected pairs, so encoding of these values is left to its
        // toQueryString.
        String customUrl = "https://api.youku.com/players/custom.json" + "?" + httpParams.toQueryString();
        return customUrl;
    }

    /**
     * Returns the ad request URL. buildSignedPath supplies "/adv?_t_=…", so every following field
     * starts with "&". Values are appended raw except brand, model and OS version, which go
     * through urlEncode.
     */
    public static String buildAdUrl(String atm, String vid, int elapsed, boolean full, int type) {

        // Lazily fills the shared statistic string on first use.
        if (TextUtils.isEmpty(statisticParams)) {
            buildStatisticParams();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("https://ad.api.3g.youku.com");

        sb.append(buildSignedPath("GET", "/adv"));

        sb.append("&vid=").append(vid);
        sb.append("&site=").append(1);
        sb.append("&position=").append(type);
        sb.append("&is_fullscreen=").append(full ? 1 : 0);
        sb.append("&player_type=").append("mdevice");
        sb.append("&sessionid=").append(com.youku.cloud.utils.ConfigHolder.sessionId);
        sb.append("&device_type=").append(com.youku.cloud.utils.DeviceInfo2.getDeviceType());
        sb.append("&device_brand=").append(urlEncode(android.os.Build.BRAND));
        sb.append("&net=").append(com.youku.cloud.utils.DeviceInfo2.getNetType());
        sb.append("&mdl=").append(urlEncode(Build.MODEL));
        sb.append("&dvw=").append(com.youku.cloud.utils.DeviceInfo2.getScreenWidth());
        sb.append("&dvh=").append(com.youku.cloud.utils.DeviceInfo2.getScreenHeight());
        sb.append("&dprm=").append(com.youku.cloud.utils.DeviceInfo2.getDprm());
        sb.append("&osv=").append(urlEncode(android.os.Build.VERSION.RELEASE));
        sb.append("&aid=").append(com.youku.cloud.utils.DeviceInfo2.getDeviceId());
        sb.append("&aw=").append("a");
        sb.append("&rst=");
        String rst = "flv";
        // Only position type 10 sends an empty rst; every other type sends "flv".
        if (type == 10) {
            rst = "";
        }
        sb.append(rst);
        sb.append("&noqt=").append(0);
        String dq = null;
        // For type 7 the elapsed argument selects dq: 0 gives hd2, 1 gives mp4 and any other value
        // gives flv. dq is always set here, so the dq parameter is always added for this type and
        // never for other types.
        if (type == 7) {
            switch (elapsed) {
                case 0:
                    dq = "hd2";
                    break;
                case 1:
                    dq = "mp4";
                    break;
                default:
                    dq = "flv";
                    break;
            }
            sb.append(dq != null ? "&dq=" + dq : "");
        }
        sb.append("&version=").append("1.0");
        sb.append("&vc=").append("0");

        // statisticParams begins with "pid=", so this "&" joins it as further query parameters.
        sb.append("&").append(statisticParams);
        sb.append("&atm=").append(atm);
        sb.append("&partnerid=").append(com.youku.cloud.player.YoukuProfile.CLIENT_ID);
        String result = sb.toString();
        return result;
    }

    /**
     * Builds and caches the statistic fragment. guid and operator are added only when non-empty,
     * while mac, imei and network are appended whatever they return.
     */
    private static void buildStatisticParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("pid=");
        builder.append(com.youku.cloud.player.YoukuProfile.pid);
        if (!TextUtils.isEmpty(com.youku.cloud.utils.DeviceInfo2.getGuid())) {
            builder.append("&guid=").append(com.youku.cloud.utils.DeviceInfo2.getGuid());
        }
        builder.append("&mac=").append(com.youku.cloud.utils.DeviceInfo2.getMac());
        builder.append("&imei=").append(com.youku.cloud.utils.DeviceInfo2.getImei());
        builder.append("&ver=").append(sdkVersion);
        if (!TextUtils.isEmpty(com.youku.cloud.utils.DeviceInfo2.getOperator()))
            builder.append("&operator=").append(com.youku.cloud.utils.DeviceInfo2.getOperator());
        builder.append("&network=").append(com.youku.cloud.utils.DeviceInfo2.getNetwork());
        statisticParams = builder.toString();
        LogUtil.d("PlayFlow", "URL请求的statistic #getStatisticsParameter-->" + statisticParams);
    }


    /**
     * 计算带签名的接口地址
     */
    public static String buildSignedPath(String method, String path) {

        StringBuilder builder = new StringBuilder();
        // Timestamp in seconds corrected by signTimeOffset, so a skewed device clock can be
        // compensated once the offset is known.
        String timeStamp = String.valueOf((System.currentTimeMillis()) / 1000 + signTimeOffset);
        String key = "<AD_API_SIGN_SECRET>";
        // The signed string is method, path, timestamp and key joined by colons, for example
        // "GET:/adv:100:" followed by the key. The server must rebuild the same string, so all
        // four parts have to match what is sent.
        String numRaw = method + ":" + path + ":" + timeStamp + ":" + key;
        String encode = Md5Util.md5(numRaw);

        // With path "/adv" and timestamp 100 the result is "/adv?_t_=100&e=md5&_s_=" plus the
        // digest. The key itself never appears in the URL.
        builder.append(path).append("?_t_=").append(timeStamp);
        builder.append("&e=").append("md5");
        builder.append("&_s_=").append(encode);
        String result = builder.toString();
        return result;
    }


    /**
     * 上报视频消费URL
     */
    public static String buildConsumeUrl(String token) {
        LogUtil.d(logTag, "token: " + token);
        String consumeUrl = "https://api.youku.com/players/consume.json";
        // The token is appended as given, with no encoding applied.
        return consumeUrl + "?token=" + token;
    }

    /**
     * Null or empty input yields "". If encoding throws, the exception is printed and the
     * unencoded input is returned.
     */
    private static String urlEncode(String s) {
        if (s == null || "".equals(s)) {
            return "";
        } else {
            try {
                s = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return s;
        }
    }

    /**
     * Fills the UPS parameter object used for the anti-theft request and for the query of
     * buildCustomVideoUrl.
     */
    private static UpsRequestParams buildUpsRequestParams(String vid, String password) {
        UpsRequestParams params = new UpsRequestParams();
        params.vid = vid;
        params.clientIp = com.youku.cloud.utils.DeviceInfo2.getClientIp();
        // ccode is the fixed prefix followed by the channel code that ChannelCodeMapper returns
        // for the configured CLIENT_ID.
        params.ccode = "01010190";
        params.ccode = params.ccode + ChannelCodeMapper.getCode(com.youku.cloud.player.YoukuProfile.CLIENT_ID);
        params.utid = Md5Util.encodeMd5(UTDevice.getUtdid(AppContext.getContext()));
        // Spaces are removed anywhere in the password and trim then strips other leading or
        // trailing whitespace. A null or empty password leaves the field untouched.
        if (!android.text.TextUtils.isEmpty(password)) {
            params.password = password.replace(" ", "");
            params.password = params.password.trim();
        }
        // Unlike the embsig timestamp, clientTs uses the raw device clock with no offset.
        params.clientTs = String.valueOf((System.currentTimeMillis()) / 1000);

        params.playerFlag = "1";
        params.sourceFlag = "1";

        params.clientId = com.youku.cloud.player.YoukuProfile.CLIENT_ID;
        params.definition = "standard";
        // 额外参数
        params.mac = com.youku.cloud.utils.DeviceInfo2.getMac();
        params.netType = com.youku.cloud.utils.DeviceInfo2.getNetType() + "";
        params.deviceKey = Md5Util.encodeMd5(com.youku.cloud.utils.DeviceInfo2.getDeviceKey());
        params.userAgent = com.youku.cloud.utils.DeviceInfo2.getUserAgent();
        params.appVersion = com.youku.cloud.utils.DeviceInfo2.getAppVersion();

        return params;
    }

}
