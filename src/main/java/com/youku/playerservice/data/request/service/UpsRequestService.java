/*
 * Fetches video play data from the UPS service through one shared UpsClient and turns each reply
 * into either a success or a PlayerError for the caller's UpsCallback. getVideoUrl sets up the
 * client for each request (host, cookie, referer, retry count, anti-theft request) and starts it
 * with a UpsResultCallback, which calls back into checkResult when the reply arrives. checkResult
 * stores the reply's tracking params on the VideoPlayData, logs preloads and sorts the outcome.
 * Errors leave through postResult and successes through an AsyncTaskRunner. Retry timeouts are
 * read from remote config once, when the client is built.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;
import android.text.TextUtils;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainRequest;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.error.PlayerError;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.data.request.UpsCallback;
import com.youku.playerservice.data.request.UpsUrlBuilder;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.statistics.monitor.StatisticsSender;
import com.youku.playerservice.util.AsyncTaskRunner;
import com.youku.playerservice.util.DeviceIdUtil;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLog;
import com.youku.upsplayer.UpsClient;
import com.youku.upsplayer.stat.UpsStat;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.UtParams;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.request.UpsRequestOptions;
import com.youku.upsplayer.request.UpsRequestParams;
import com.youku.upsplayer.util.UpsUtLogger;

import java.util.HashMap;
import java.util.Map;

public class UpsRequestService {

    Context context;

    private PlayRequestBuilder requestInfo;

    private UpsClient upsClient;

    private String sourceId;

    private PlayTimeTracker statisticsReporter;

    boolean inProgress = false;

    boolean checkEnabled = true;
    public UpsRequestService(Context context, PlayRequestBuilder requestInfo, PlayTimeTracker statisticsReporter, UpsUrlBuilder upsUrlBuilder) {
        this.context = context;
        // The timeout array is read once here, so later config changes reach only newly built
        // services.
        upsClient = new UpsClient(this.context, new UpsNetworkConfig(this.context,getRetryTimeouts(),upsUrlBuilder));
        // No anti-theft request is attached until getVideoUrl builds one for a specific video.
        upsClient.setAntiTheftRequest(null);
        this.statisticsReporter =  statisticsReporter;
        this.requestInfo = requestInfo;
    }
    /**
     * Parses the comma-separated config value into one timeout per entry. The default "5000,30000"
     * gives {5000, 30000}. Any entry that does not parse as an integer, such as "5000,abc" or "
     * 30000" with a space, makes the whole result null, and so does an empty config value.
     */
    private int[] getRetryTimeouts() {
        String ups_retry = OrangeConfigProxy.getInstance().getConfig2("player_network_ups", "ups_retry", "5000,30000");
        if (!TextUtils.isEmpty(ups_retry)) {
            PlayerLogger.debug("UpsService","getTimeOut " + ups_retry);
            String[] timerout = ups_retry.split(",");
            int[] time = null;
            if (timerout.length > 0) {
                time = new int[timerout.length];
                for (int i = 0; i < timerout.length; i++) {
                    if (timerout[i] == null)
                        return null;
                    try {
                        time[i] = Integer.valueOf(timerout[i]);
                    } catch (Exception e) {
                        PlayerLogger.error("UpsService",e.toString());
                        return null;
                    }
                }
                return time;
            }
        }
        return null;
    }

    public void getVideoUrl(UpsRequestParams upsRequestParams,
                            Map<String, String> m,
                            UpsRequestOptions upsRequestOptions,
                            VideoPlayData playerInfo,
                            UpsCallback upsCallback, String preloadType) {
        PlayerLogger.debug("UpsService","getVideoUrl");
        // With no VideoPlayData the request is dropped and the callback is never invoked.
        if (playerInfo == null) {
            PlayerLogger.error("UpsService","empty sdkvideoinfo");
            return;
        }
        sourceId = upsRequestParams.sourceId;
        AntiTheftChainRequest antiTheftRequest = new AntiTheftChainRequest();
        antiTheftRequest.setVid(upsRequestParams.vid);//videoId
        antiTheftRequest.setMode(0);
        antiTheftRequest.setContext(context);
        antiTheftRequest.setOpid(upsRequestParams.opid);
        antiTheftRequest.setClientType(AntiTheftChainClientType.Internal);//设置当前播放器类型
        antiTheftRequest.setPsid(upsRequestParams.psid);
        antiTheftRequest.setCkey(upsRequestParams.ckey);//ckey
        // The anti-theft request gets the raw token. Only after that is the token in the UPS
        // params replaced by its encoded form, so swapping these two lines would hand the encoded
        // token to both.
        antiTheftRequest.setToken(upsRequestParams.token);
        upsRequestParams.token = DeviceUtil.encodeParam(upsRequestParams.token);
        // Host, cookie and referer are set again on every call because the client is shared across
        // requests.
        upsClient.setHost(getUpsDomain());
        upsClient.setCookie(requestInfo.getCookie());
        upsClient.setReferer(requestInfo.getReferer());
        //设置ups请求的重试次数
        int retryTimes = requestInfo.getRetryTimes();
        // Request mode 2 overrides the builder's retry count with a fixed 2.
        if (upsRequestParams.requestMode == 2) {
            retryTimes = 2;
        }
        upsClient.setRetryTimes(retryTimes);
        //设置防盗链的信息
        upsClient.setAntiTheftRequest(antiTheftRequest);
        //正式调用接口，获取视频数据
        ErrorLog.log("ups getVideoUrl");
        upsClient.request(upsRequestParams,
                m,
                upsRequestOptions,
                new UpsResultCallback(this, playerInfo, upsCallback, preloadType));
    }

    /**
     * The branches run in a fixed order: missing stat, failed stat, server error in the video
     * info, missing stream, then success. syncState is copied from the stat first so the preload
     * log below already carries this reply's tracking params. Every path, including each error,
     * first reports the end of the UPS request to the tracker.
     */
    final void checkResult(VideoPlayData playerInfo, VideoInfo sdkVideoInfo, UpsStat stat, UpsCallback upsCallback, String preloadType) {
        if (stat != null) {
            playerInfo.syncState = stat.utParams;
        }
        // Only the two named preload types are logged. A normal play passes some other value or
        // null and skips this.
        if ("history_preload".equals(preloadType) || "lianbo_preload".equals(preloadType)) {
            sendPreloadLog(playerInfo, "upsGetVideoInfo", preloadType);
        }

        PlayerLogger.debug("UpsService","checkResult");
        if (statisticsReporter != null) statisticsReporter.onEndReqUps();
        if (stat == null) {
            PlayerError tkError = new PlayerError(playerInfo);
            // A missing stat has no status code, so the error gets the fixed type 101.
            tkError.setType(101);
            postResult(upsCallback, tkError);
            return;
        }
        // A failed stat uses its status code as both type and code.
        if (!stat.success) {
            PlayerError tkError = new PlayerError(playerInfo);
            tkError.setType(stat.statusCode);
            tkError.setCode(stat.statusCode);
            tkError.setMessage(stat.message);
            tkError.setUpsStat(stat);
            postResult(upsCallback, tkError);
            return;
        }
        if (sdkVideoInfo != null) {
            playerInfo.setCacheKey(stat.cacheKey);
        }
        if (stat.utParams != null && stat.utParams.ckeyError) {
            UpsUtLogger.log(
                    AntiTheftChainClientType.Internal,
                    AntiTheftChainUtLogType.CKEYERROR,
                    stat.utParams);
        }
        // Server error -2004 is let through to the stream check and success path. Any other server
        // error still loads the video info into playerInfo before reporting, so the error holder
        // has the returned data.
        if (sdkVideoInfo != null && sdkVideoInfo.getError() != null && sdkVideoInfo.getError().code != -2004) {

            PlayError error = sdkVideoInfo.getError();
            playerInfo.setRefererUrl(error.note);
            PlayerError tkError = new PlayerError(playerInfo);
            tkError.setType(stat.statusCode);
            tkError.setCode(error.code);
            tkError.setNote(error.note);
            tkError.setUpsStat(stat);
            playerInfo.loadVideoInfo(context,sdkVideoInfo);
            PlayerLogger.debug("UpsService", "server err: " + error.code);
            PlayerLogger.debug("UpsService", "note " + error.note);
            postResult(upsCallback, tkError);
            return;
        }
        // A null sdkVideoInfo with a successful stat skips both this check and the previous one,
        // and reaches the success task with null video info.
        if (sdkVideoInfo != null && sdkVideoInfo.getStream() == null) {
            PlayerError tkError = new PlayerError(playerInfo);
            tkError.setType(stat.statusCode);
            tkError.setCode(28001);
            tkError.setMessage("UPS返回信息节点异常导致解析不到播放地址");
            tkError.setUpsStat(stat);
            postResult(upsCallback, tkError);
            return;
        }
        // UpsStatTask is the work that gets executed, and UpsSuccessTask is set as its callback.
        AsyncTaskRunner task = new AsyncTaskRunner();
        task.setCallback(new UpsSuccessTask(this, upsCallback, playerInfo, sdkVideoInfo));
        task.execute(new UpsStatTask(this, upsCallback, stat));
    }

    /**
     * Errors are also delivered through AsyncTaskRunner, wrapped in UpsErrorTask, rather than by
     * calling the callback directly.
     */
    private void postResult(UpsCallback upsCallback, PlayerError tkError) {
        new AsyncTaskRunner().execute(new UpsErrorTask(this, tkError, upsCallback));
    }
    /**
     * 获取UPS域名
     */
    protected String getUpsDomain() {
        // A non-empty "ups_domain" config value overrides the builder's UPS URL; null or empty
        // falls back to it.
        String host = OrangeConfigProxy.getInstance().getConfig2("player_network_ups", "ups_domain", null);
        if(TextUtils.isEmpty(host)){
            host = requestInfo.getUpsUrl();
        }
        return host;
    }

    /**
     * Sends a statistics event under the session id and also a VODSTART UT log, both built from
     * playerInfo.syncState.
     */
    private void sendPreloadLog(VideoPlayData playerInfo, String eventId, String preloadType) {
        PlayerLogger.debug("UpsService","antiTheftChainLog--->arg1:" + eventId + ",preloadType:" + preloadType);
        if (playerInfo != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("preloadType", preloadType);
            fillUtParams(map, playerInfo.syncState, playerInfo.getVid());
            StatisticsSender.getInstance().send(null, "", eventId, DeviceIdUtil.sessionId, 0L, map);
            UpsUtLogger.log(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, playerInfo.syncState);
        }
    }
    /**
     * Concatenating with "" turns a null field into the text "null" instead of leaving the key
     * out. When utParams itself is null the map gains nothing here.
     */
    private static void fillUtParams(Map<String, String> map, UtParams utParams, String vid) {
        if (utParams != null) {
            map.put("utdid", utParams.utdid + "");
            map.put("psid", utParams.psid + "");
            map.put("ups_client_netip", utParams.clientNetIp + "");
            map.put("ckey", utParams.ckey + "");
            map.put("vid", vid + "");
            map.put("title", utParams.title + "");
            map.put("log_type", "3");
            map.put("ccode", utParams.ccode + "");
            map.put("uid", utParams.uid + "");
            map.put("vip", utParams.vip + "");
            // error_msg is added only for a ckey error that has a message.
            if (utParams.ckeyError && utParams.errorMsg != null) {
                map.put("error_msg", utParams.errorMsg);
            }
            if (utParams.clientId != null) {
                map.put("client_id", utParams.clientId + "");
            }
            else {
                map.put("client_id", "null");
            }
        }
    }
}
