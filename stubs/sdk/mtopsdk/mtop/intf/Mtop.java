// Stand-in for the MTOP gateway client (mtopsdk.mtop.intf). The gateway can't be reached from
// this build: see MtopBuilder.
package mtopsdk.mtop.intf;

import android.content.Context;

public class Mtop {
    private static final Mtop INSTANCE = new Mtop();

    public static Mtop instance(Context context) {
        return INSTANCE;
    }

    public static Mtop instance(Context context, String instanceId) {
        return INSTANCE;
    }

    public MtopBuilder build(Object request, String ttid) {
        return new MtopBuilder(request);
    }
}
