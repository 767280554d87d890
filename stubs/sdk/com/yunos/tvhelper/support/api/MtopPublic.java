// Stand-in for the TV-helper support library's MTOP types (com.yunos.tvhelper.support.api).
package com.yunos.tvhelper.support.api;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopPublic {
    public interface IMtopListener<T> {
        void onSucc(T result);

        void onFailed(MtopResponse response);
    }
}
