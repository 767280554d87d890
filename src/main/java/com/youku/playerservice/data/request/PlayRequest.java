/*
 * Builds the UPS request for a video and hands it to UpsRequestService, which reports back through
 * the UpsCallback. getVideoUrl either returns already complete play data at once, or marks the
 * request start in the tracker, builds the request parameters and connection options, fills in
 * default extra parameters and sends them all. Cookie and guid are read once in the constructor,
 * while the subtitle flag and extra parameters must be set before getVideoUrl to take effect.
 */
package com.youku.playerservice.data.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ut.device.UTDevice;
import com.youku.player.log.OrangeConfigProxy;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.data.PlayerDataUtils;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.data.request.service.UpsRequestService;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.SecurityKeyManager;
import com.youku.upsplayer.request.UpsRequestOptions;
import com.youku.upsplayer.request.UpsRequestParams;
import com.youku.uplayer.LogTag;

import java.util.HashMap;
import java.util.Map;

public class PlayRequest {

    private Context context;
    private PlayRequestBuilder config;
    private String cookie;
    private String guid;
    private PlayTimeTracker statistics;
    private Map<String, String> extraParams;

    /**
     * Used for both the connect and read timeouts of every request; nothing in this class changes
     * it.
     */
    private int timeoutMs = 50000;

    private boolean subtitleEnabled = false;

    /**
     * The cookie is cast from the config params, so a non-String value there throws
     * ClassCastException. The guid is the device id.
     */
    public PlayRequest(Context context, PlayRequestBuilder config, PlayTimeTracker statistics) {
        this.context = context;
        this.cookie = (String)config.getParams().get("cookie");
        this.guid = DeviceUtil.getDeviceId(context);

        this.statistics = statistics;
        this.config = config;
    }

    /**
     * Sets extra parameters sent with the UPS request.
     *
     * @param extraParams
     */
    public void setExtraParams(Map<String, String> extraParams) {
        // A null map makes getVideoUrl create and keep a two-entry default, so later calls reuse
        // that default until this setter replaces it.
        this.extraParams = extraParams;
    }

    /**
     * Read only while the request parameters are built, so it only affects calls to getVideoUrl
     * made after it is set.
     */
    public void setSubtitleEnabled(boolean subtitleEnabled) {
        this.subtitleEnabled = subtitleEnabled;
    }

    /**
     * Requests the video info from UPS.
     *
     * @param playData
     * @param callBack
     */
    public void getVideoUrl(final VideoPlayData playData, final String loadtype, UpsCallback callBack) {

        PlayerLogger.debug(LogTag.TAG_PLAYER, "获取正片信息 getVideoUrl");

        // State 2: the play data is already complete, no request needed
        if (playData.getSourceState() == 2) {
            // Returns on the caller's thread, without starting the UPS statistics or building a
            // request.
            callBack.onSuccess(playData);
            return;
        }

        // The tracker is optional; a null tracker is skipped here and still passed to the request
        // service.
        if (statistics != null) {
            statistics.onStartReqUps();
        }

        UpsRequestParams requestInfo = createPlayVideoInfo(playData, loadtype);
        UpsRequestService requestService = new UpsRequestService(context, config, statistics,
                playData.getRequestInfo());
        UpsRequestOptions upsRequestOptions = createRequestParams();
        // The default is stored in the field, so it also applies to later requests on this
        // instance.
        if (extraParams == null) {
            extraParams = new HashMap<String, String>(2);
            extraParams.put("needad", "0");
            extraParams.put("needbf", "1");
        }
        requestService.getVideoUrl(requestInfo, extraParams, upsRequestOptions, playData, callBack, loadtype);

    }

    private UpsRequestOptions createRequestParams() {
        UpsRequestOptions upsRequestOptions = new UpsRequestOptions();
        upsRequestOptions.timeoutMs = upsRequestOptions.readTimeoutMs = timeoutMs;
        upsRequestOptions.guid = guid;
        upsRequestOptions.cookie = cookie;
        upsRequestOptions.readTimeoutMs = timeoutMs;
        return upsRequestOptions;
    }

    /**
     * Gathers the request fields from the play data, the builder config, the device and the remote
     * config, leaving optional fields unset when their source is empty.
     */
    private UpsRequestParams createPlayVideoInfo(final VideoPlayData data, final String loadtype) {
        UpsRequestParams mediaRequestEntity = new UpsRequestParams();
        mediaRequestEntity.showId = data.getShowId();

        mediaRequestEntity.adFree = data.isAdFree();
        // The stream type is sent only for no-ad play; a default stream type of 5 becomes "1", and
        // an unmapped one becomes "".
        if (data.isNoAd()) {
            mediaRequestEntity.streamType = toUpsQualityCode(data.getDefaultStreamType());
        }
        if (!TextUtils.isEmpty(data.getPlayUrl())) {
            mediaRequestEntity.playUrl = data.getPlayUrl();
        }

        // A non-numeric vid is sent as encryptedVid with an empty vid.
        if (DeviceUtil.isNumericVid(data.getVid())) {
            mediaRequestEntity.vid = data.getVid();
        } else {
            // non-numeric vid is sent as the encrypted vid
            mediaRequestEntity.vid = "";
            mediaRequestEntity.encryptedVid = data.getVid();
        }

        if (!TextUtils.isEmpty(data.getVideoKind())) {
            mediaRequestEntity.videoKind = data.getVideoKind();
        }

        if (!TextUtils.isEmpty(data.getPlayMode())) {
            mediaRequestEntity.playMode = data.getPlayMode();
        }

        mediaRequestEntity.preferredLanguage = data.getPreferredLanguage();

        mediaRequestEntity.deviceId = DeviceUtil.getDeviceId(context);

        // Client IP preference is the config value, then the display name, then a fixed fallback.
        if (!TextUtils.isEmpty(config.getClientIp())) {
            mediaRequestEntity.clientIp = config.getClientIp();
        } else if (!TextUtils.isEmpty(data.getDisplayName())) {
            mediaRequestEntity.clientIp = data.getDisplayName();
        } else {
            mediaRequestEntity.clientIp = "01010101";
        }

        // A show stage of 0 counts as unset and is not sent.
        if (data.getShowStage() != 0) {
            mediaRequestEntity.showStage = String.valueOf(data.getShowStage());
        }

        mediaRequestEntity.utdid = UTDevice.getUtdid(context);
        // Seconds since the epoch, so 1494663722000 ms becomes "1494663722".
        mediaRequestEntity.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        mediaRequestEntity.apiVersion = "1";
        mediaRequestEntity.drmFlag = "1";
        mediaRequestEntity.streams = (subtitleEnabled) ? "standard,audio,subtitle" : "standard,audio";

        // Downloadable videos always send h265Flag "0", whatever the config allows.
        boolean isNotRequest265 = data.isDownloadable();
        PlayerLogger.debug(LogTag.TAG_PLAYER, "createPlayVideoInfo --> isNotRequest265 :" + isNotRequest265);
        if (isNotRequest265) {
            mediaRequestEntity.h265Flag = "0";
        } else {
            mediaRequestEntity.h265Flag = config.isH265Enabled() ? "1" : "0";
        }

        // the network type decides the requested definition
        switch (DeviceUtil.getNetworkType(context)) {
            // Network type 1 asks for "1000", types 2 to 4 ask for "4000", and any other value
            // falls to "9999".
            case 1:
                mediaRequestEntity.definition = "1000";
                break;

            case 2:
            case 3:
            case 4:
                mediaRequestEntity.definition = "4000";
                break;
            default:
                mediaRequestEntity.definition = "9999";
                break;
        }

        mediaRequestEntity.loadFlag = "0";
        // Any load type other than "normal_load", in any letter case, sets the flag to "1"; a null
        // load type also gives "1", because equalsIgnoreCase returns false for null.
        if (!"normal_load".equalsIgnoreCase(loadtype)) {
            mediaRequestEntity.loadFlag = "1";
        }

        mediaRequestEntity.brand = Build.BRAND;

        mediaRequestEntity.pid = config.getPid();
        mediaRequestEntity.userAgent = config.getUserAgent();

        mediaRequestEntity.token = config.getToken();
        // Cast from the config params like the cookie, so a missing key gives null and a
        // non-String value throws ClassCastException.
        mediaRequestEntity.yktk = (String) config.getParams().get("yktk");
        mediaRequestEntity.stoken = (String) config.getParams().get("stoken");
        mediaRequestEntity.ptoken = (String) config.getParams().get("ptoken");

        // encryptR_client & key_index
        try {
            PlayerLogger.debug(SecurityKeyManager.TAG, "播放请求前从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端");
            // The key index is fetched first because the encryption call needs it. Any exception
            // in this block is caught, so the request is still built with whichever of the two
            // fields were already set.
            String keyIndex = SecurityKeyManager.getKeyIndex(context);
            String encryptRClient = SecurityKeyManager.encryptWithRandomKey(context, keyIndex, "");
            mediaRequestEntity.encryptRClient = DeviceUtil.encodeToString(encryptRClient);
            mediaRequestEntity.keyIndex = keyIndex;
            PlayerLogger.debug(SecurityKeyManager.TAG, "staticSafeEncrypt:" + encryptRClient);
            PlayerLogger.debug(SecurityKeyManager.TAG, "encryptR_client:" + mediaRequestEntity.encryptRClient);
            PlayerLogger.debug(SecurityKeyManager.TAG, "key_index:" + keyIndex);
        } catch (Exception e) {
        }

        // Always sent, as the decimal string of the level.
        mediaRequestEntity.bitrateLevel=String.valueOf(data.getBitrateLevel());

        // Dolby is requested only when the remote config value is exactly "1"; the default "0"
        // leaves it unset.
        String dolby_switch = OrangeConfigProxy.getInstance().getConfig2("network_retry_config","dolby_switch", "0");
        if("1".equals(dolby_switch)){
            mediaRequestEntity.dolby = PlayerDataUtils.getDolbyStreamType();
        }

        return mediaRequestEntity;
    }

    // Maps the player's stream type to the UPS quality code
    private String toUpsQualityCode(int playerCode) {
        if (playerCode == 5) {
            return "1";
        }
        if (playerCode == 2) {
            return "2";
        }
        if (playerCode == 1) {
            return "3";
        }
        if (playerCode == 0) {
            return "4";
        }
        if (playerCode == 4) {
            return "5";
        }
        return "";
    }
}
