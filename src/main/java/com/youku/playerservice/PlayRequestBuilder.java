/*
 * Holds the settings for a play request in a mutable builder. Setters store a value and return the
 * same instance so calls can chain, and getters read the value back. upsUrl, bundle and userInfo
 * start non-null and have no setter, so their getters never return null. isH265Enabled is the only
 * getter that applies logic.
 */
package com.youku.playerservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.log.PlayerEggConfig;
import com.youku.playerservice.util.params.PlayParams;

import java.util.HashMap;
import java.util.Map;

public class PlayRequestBuilder {

    private String vid;
    private String cid;
    private String opid;
    private String language;
    private String extra;
    private String upsUrl = "https://ups.youku.com";
    private String token;
    private String referer;
    private String codec;
    private int[] counts = new int[]{0, 0, 0, 0};
    private String cookie;
    private int timeout;
    /**
     * setParams replaces this whole object, and getParams returns whatever was last set, null
     * included.
     */
    private PlayParams<String> params = new PlayParams<String>();
    private int retryCount;
    private int retryTimes;
    private boolean h265Enabled;
    private boolean secure;
    private Bundle bundle = new Bundle();
    private Map<String, Object> extras = new HashMap<String, Object>();

    public PlayRequestBuilder() {
    }

    public PlayRequestBuilder setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public String getCid() {
        return cid;
    }

    public PlayRequestBuilder setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getPid() {
        return opid;
    }

    /**
     * Stores into opid, which is what getPid returns.
     */
    public PlayRequestBuilder setOpid(String pid) {
        this.opid = pid;
        return this;
    }

    public String getToken() {
        return token;
    }

    public PlayRequestBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public PlayRequestBuilder setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getUpsUrl() {
        return upsUrl;
    }

    public String getCookie() {
        return cookie;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Decides in priority order. The global PlayerEggConfig switch forces true. Otherwise a
     * non-empty codec other than "0" decides alone, and is true only for exactly "H265". Otherwise
     * the h265Enabled flag decides. Example: codec "H264" gives false even when h265Enabled is
     * true, while codec "0" or an empty codec falls through to the flag.
     */
    public boolean isH265Enabled() {
        if (PlayerEggConfig.getInstance().isUseH265()){
            return true;
        } else if (!TextUtils.isEmpty(codec) && !codec.equals("0")){
            return codec.equals("H265");
        } else {
            return h265Enabled;
        }
    }

    public int getRetryTimes() {
        return this.retryTimes;
    }

    public boolean isSecure() {
        return this.secure;
    }

    public PlayParams<String> getParams() {
        return params;
    }

    public PlayRequestBuilder setParams(PlayParams<String> params) {
        this.params = params;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public PlayRequestBuilder setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Returns the stored Bundle itself, so anything the caller puts into it is seen by later
     * readers.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public int getTimeout() {
        return timeout;
    }

    private String clientIp;
    private String userAgent;
    /**
     * The host's user as the player reports it; this host has no video-site account.
     */
    private Map<String, Object> userInfo = new HashMap<String, Object>();

    {
        // This instance initializer runs at construction after the userInfo field initializer only
        // because it comes later in the text, so it must stay below that declaration.
        userInfo.put("isVip", "0");
        userInfo.put("isLogin", "0");
        userInfo.put("userId", "");
    }

    public String getVid() {
        return vid;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Returns the live map rather than a copy, so caller edits change what the builder reports.
     */
    public Map<String, Object> getUserInfo() {
        return userInfo;
    }
}
