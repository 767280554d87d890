// Stand-in for com.taobao.accs.ACCSManager of Taobao's ACCS push-channel SDK (not served). The channel's
// server can't be had, so nothing is sent and no data id is given back.
package com.taobao.accs;

import android.content.Context;

public class ACCSManager {

	/**
	 * @return the id of the sent data, or null when it was not sent (always, here)
	 */
	public static String sendData(Context context, String userId, String serviceId, byte[] data, String dataId) {
		return null;
	}
}
