// Stand-in for the MTOP SDK's callback types (mtopsdk.mtop.common).
package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

public interface MtopCallback {
    interface MtopFinishListener extends MtopCallback {
        void onFinished(MtopResponse response, Object context);
    }
}
