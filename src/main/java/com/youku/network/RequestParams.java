/*
 * Mutable holder for everything a request needs, from API name, URL and body to timeouts, retry
 * settings and parameter maps. The constructor sets the defaults the transports read: UTF-8 form
 * charset, GET method both as a string and as MethodEnum, retry on with 2 retries, and 10000 for
 * every timeout. Many fields have only getters, so they keep the constructor value or the Java
 * default of null, false or 0.
 */
package com.youku.network;

import com.youku.player2.plugin.dlna.TopViewPresenter;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class RequestParams {

    private TopViewPresenter presenter;
    private String apiName;
    private String version;
    private String url;
    private String host;
    /**
     * Defaults to an empty JSON object rather than null, so getBody returns "{}" when setBody is
     * never called.
     */
    private String body = "{}";
    private int connectTimeout;
    private int readTimeout;
    private String method;
    private boolean retry;
    private Map<String, String> queryParams;
    private Map<String, String> headers;
    private String appKey;
    private String charset;
    private boolean secure = false;
    private Map<String, String> extraParams;
    private String apiVersion;
    private Map<String, String> formParams;
    private String headerCharset;
    private int retryTimes;
    private int retryCount;
    private int connectTimeoutMs;
    private int socketTimeout;
    private MethodEnum httpMethod;
    private String tag;
    private int priorityCode;
    private boolean needEcode;
    private ProtocolEnum protocol;
    private String signature;
    private boolean post;
    private String ttid;
    private String userAgent;
    private String cacheKey;
    private boolean useCache;
    private Map<String, String> pathParams;
    private Mtop mtop;

    public RequestParams() {
        // charset is what getFormCharset returns; headerCharset has no default and stays null.
        charset = "UTF-8";
        connectTimeout = 10000;
        readTimeout = 10000;
        method = "GET";
        retry = true;
        // retryTimes and retryCount both start at 2 and have no setters, so setRetry only switches
        // retry on or off.
        retryTimes = 2;
        queryParams = new HashMap();
        headers = new HashMap();
        extraParams = new HashMap();
        formParams = new HashMap();
        retryCount = 2;
        connectTimeoutMs = 10000;
        socketTimeout = 10000;
        // setMethod updates only the string method, not httpMethod, which stays GET.
        httpMethod = MethodEnum.GET;
        // -1 is the priority getPriority returns when nothing else sets it.
        priorityCode = -1;
    }

    public static RequestParams create() {
        return new RequestParams();
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int paramInt) {
        connectTimeout = paramInt;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int paramInt) {
        readTimeout = paramInt;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Free-form string; nothing here checks that it is a valid HTTP verb.
     */
    public void setMethod(String paramString) {
        method = paramString;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean paramBoolean) {
        retry = paramBoolean;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * Returns the live map, so a caller's changes affect the request.
     */
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    /**
     * Same-name query parameters overwrite: adding ("id","1") then ("id","2") leaves only id=2.
     */
    public void addQueryParam(String name, String value) {
        queryParams.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHeaderCharset() {
        return headerCharset;
    }

    public String getFormCharset() {
        return charset;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String paramString) {
        apiVersion = paramString;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String paramString) {
        appKey = paramString;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String paramString) {
        body = paramString;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean paramBoolean) {
        secure = paramBoolean;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public Map<String, String> getExtraParams() {
        return pathParams;
    }

    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getTag() {
        return tag;
    }

    public int getPriority() {
        return priorityCode;
    }

    public String getSignature() {
        return signature;
    }

    public String getTtid() {
        return ttid;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public boolean isPost() {
        return post;
    }

    public Mtop getMtop() {
        return mtop;
    }

    public String getQueryString() {
        // Returns null unless both apiVersion and appKey are non-blank; e.g. apiVersion "1.0" with
        // appKey "  " gives null. Otherwise mtopsdk's concatStr2LowerCase combines them.
        if ((StringUtils.isBlank(apiVersion)) || (StringUtils.isBlank(appKey))) {
            return null;
        }
        return StringUtils.concatStr2LowerCase(apiVersion, appKey);
    }

    public Map<String, String> getFormParams() {

        // Form parameters live in extraParams: addFormParam writes to it and this getter returns
        // it, so the two stay paired.
        return extraParams;
    }

    public void addFormParam(String paramString1, String paramString2) {
        extraParams.put(paramString1, paramString2);
    }

    public Map<String, String> getHeadersMap() {

        // Returns the formParams map, created empty by the constructor; this class never adds to
        // it.
        return formParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setConnectTimeoutMs(int paramInt) {
        connectTimeoutMs = paramInt;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }

    public void setSocketTimeout(int paramInt) {
        socketTimeout = paramInt;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public MethodEnum getHttpMethod() {
        return httpMethod;
    }

    public TopViewPresenter getPresenter() {
        return presenter;
    }
}
