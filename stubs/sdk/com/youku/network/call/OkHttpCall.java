// Stand-in for the video app's OkHttp call (com.youku.network.call, not in this tree): the request
// through OkHttp.
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.RequestParams;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpCall implements Call {
    @Override
    public NetworkResponse execute(RequestParams params) {
        NetworkResponse result = NetworkResponse.create();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(params.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(params.getUrl());
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (params.isPost()) {
            String body = params.getBody() == null ? "" : params.getBody();
            request.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body));
        }
        try {
            Response response = client.newCall(request.build()).execute();
            result.setResponseCode(response.code());
            result.setDesc(response.message());
            result.setConnHeadFields(response.headers().toMultimap());
            result.setBytedata(response.body() == null ? null : response.body().bytes());
            response.close();
        } catch (Exception e) {
            result.setYkErrorCode(-1);
            result.setError(e);
        }
        return result;
    }
}
