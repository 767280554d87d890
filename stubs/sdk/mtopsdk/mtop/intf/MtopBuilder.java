// Stand-in for an MTOP request builder (mtopsdk.mtop.intf). No gateway is reachable from this
// build, so every request answers a network error.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    private final Object request;
    private MethodEnum method = MethodEnum.GET;
    private MtopCallback.MtopFinishListener listener;

    MtopBuilder(Object request) {
        this.request = request;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public MtopBuilder addListener(MtopCallback.MtopFinishListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopResponse syncRequest() {
        return new MtopResponse(MtopResponse.NETWORK_ERROR, null);
    }

    /**
     * Calls back at once on this thread; the MTOP SDK answers after asyncRequest returns.
     */
    public void asyncRequest() {
        if (listener != null) {
            listener.onFinished(syncRequest(), request);
        }
    }
}
