// Stand-in for the TV-helper support library (com.yunos.tvhelper.support.api): its MTOP requests
// go through the MTOP gateway stand-in, which answers a network error.
package com.yunos.tvhelper.support.api;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class SupportApiBu {
    private static final SupportApiBu INSTANCE = new SupportApiBu();
    private final MtopApi mtop = new MtopApi();

    public static SupportApiBu api() {
        return INSTANCE;
    }

    public MtopApi mtop() {
        return mtop;
    }

    public static class MtopApi {
        public <T> void sendReq(Object req, Class<T> respClass, MtopPublic.IMtopListener<T> listener) {
            // All answers go to onFailed here; the real library reports success through onSucc.
            MtopResponse response = Mtop.instance(null).build(req, null).syncRequest();
            listener.onFailed(response);
        }

        public void cancelReqIf(MtopPublic.IMtopListener<?> listener) {
        }
    }
}
