/*
 * Fluent builder that fills a RequestParams object, picks a transport and returns a request that
 * has already been dispatched. Every setter except callType writes straight into the same params
 * instance, which build then hands to the NetworkRequest. When no call type is given, build
 * derives one from the URL through YKNetworkConfig and then lets CallTypeResolver adjust it by API
 * name.
 */
package com.youku.network;

import com.youku.httpcommunication.HttpLog;
import com.youku.network.call.MtopCall;
import com.youku.network.call.NetworkSdkCall;
import com.youku.network.call.OkHttpCall;
import com.youku.network.config.YKNetworkConfig;
import com.youku.network.config.YKNetworkConfig.CallType;
import com.youku.network.strategy.CallTypeResolver;

public class RequestBuilder {
    private RequestParams params;
    private CallType callType;

    public RequestBuilder() {
        this.params = RequestParams.create();
        // Null means build chooses the transport automatically.
        this.callType = null;
    }

    public RequestBuilder apiName(String value) {
        this.params.setApiName(value);
        return this;
    }

    public RequestBuilder url(String value) {
        this.params.setUrl(value);
        return this;
    }

    public RequestBuilder version(String value) {
        this.params.setVersion(value);
        return this;
    }

    public RequestBuilder host(String value) {
        this.params.setHost(value);
        return this;
    }

    public RequestBuilder callType(CallType value) {
        this.callType = value;
        return this;
    }

    public RequestBuilder connectTimeout(int value) {
        this.params.setConnectTimeout(value);
        return this;
    }

    public RequestBuilder readTimeout(int value) {
        this.params.setReadTimeout(value);
        return this;
    }

    /**
     * Stored separately from connectTimeout; both default to 10000 in RequestParams.
     */
    public RequestBuilder connectTimeoutMs(int value) {
        this.params.setConnectTimeoutMs(value);
        return this;
    }

    public RequestBuilder socketTimeout(int value) {
        this.params.setSocketTimeout(value);
        return this;
    }

    public RequestBuilder method(String value) {
        this.params.setMethod(value);
        return this;
    }

    public RequestBuilder retry(boolean value) {
        this.params.setRetry(value);
        return this;
    }

    public RequestBuilder addQueryParam(String name, String value) {
        this.params.addQueryParam(name, value);
        return this;
    }

    public RequestBuilder addFormParam(String name, String value) {
        this.params.addFormParam(name, value);
        return this;
    }

    public RequestBuilder apiVersion(String value) {
        this.params.setApiVersion(value);
        return this;
    }

    public RequestBuilder appKey(String value) {
        this.params.setAppKey(value);
        return this;
    }

    public RequestBuilder body(String value) {
        this.params.setBody(value);
        return this;
    }

    public RequestBuilder secure(boolean bool) {
        this.params.setSecure(bool);
        return this;
    }

    public NetworkRequest build() {
        NetworkRequest request = new NetworkRequest();
        request.setRequestParams(this.params);
        // Resolution runs in two steps, URL-based config first and API-name override second, and
        // the result is stored back, so a second build on this builder reuses it without resolving
        // again.
        if (this.callType == null) {
            this.callType = YKNetworkConfig.getCallType(this.params.getUrl());
            this.callType = CallTypeResolver.resolve(this.params.getApiName(), this.callType);
        }
        HttpLog.logVerbose("YKNetwork", "callType---" + this.callType + "--url--:" + this.params.getUrl());
        // Each supported call type gets a fresh call object, which setCall wraps in a
        // CallDispatcher.
        switch (this.callType) {
            case NETWORKSDK:
                request.setCall(new NetworkSdkCall());
                break;
            case OKHTTP:
                request.setCall(new OkHttpCall());
                break;
            case MTOP:
                request.setCall(new MtopCall());
                break;
            default:
                break;
        }
        // Dispatch happens here, so the request is already in flight when build returns; calling
        // build twice dispatches two requests that share one params object.
        request.dispatch();
        return request;
    }
}
