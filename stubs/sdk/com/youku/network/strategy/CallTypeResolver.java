// Stand-in for the video app's call type rules (com.youku.network.strategy, not in this tree): an
// MTOP API name goes through the gateway; anything else keeps its type.
package com.youku.network.strategy;

import com.youku.network.config.YKNetworkConfig.CallType;

public class CallTypeResolver {
    public static CallType resolve(String apiName, CallType callType) {
        if (apiName != null && apiName.startsWith("mtop.")) {
            return CallType.MTOP;
        }
        return callType;
    }
}
