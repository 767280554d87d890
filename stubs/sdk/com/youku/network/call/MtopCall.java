// Stand-in for the video app's MTOP call (com.youku.network.call, not in this tree): the request
// through the MTOP gateway stand-in, which can't reach a gateway.
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.RequestParams;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopCall implements Call {
    @Override
    public NetworkResponse execute(RequestParams params) {
        NetworkResponse result = NetworkResponse.create();
        MtopResponse response = params.getMtop() == null ? new MtopResponse(MtopResponse.NETWORK_ERROR, null)
                : params.getMtop().build(params, params.getTtid()).reqMethod(params.getHttpMethod()).syncRequest();
        result.setMtopResponse(response);
        result.setBytedata(response.getBytedata());
        return result;
    }
}
