// Stand-in for the obfuscated network-change listener of Alibaba's analytics SDK
// (com.alibaba.analytics.core.network), which is not served.
package com.alibaba.analytics.core.network;

import android.content.Context;

public interface boolean_ {

	void onConnectionChange(Context context, String networkType, String subType);
}
