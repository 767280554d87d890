/*
 * Reads the received and sent byte counters of one uid from TrafficStats and pairs them into a
 * UTTrafficItem.
 */
package com.ut.mini.module.traffic;

import android.net.TrafficStats;

public class UTTrafficUtils {

	/**
	 * The current counters of the app with this uid, or null when the device doesn't count them.
	 */
	public static UTTrafficItem getTrafficStatistic(int uid) {
		long rx = TrafficStats.getUidRxBytes(uid);
		long tx = TrafficStats.getUidTxBytes(uid);
		// If either counter is unsupported, the whole reading is dropped, so callers get both
		// values or null.
		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			return null;
		}
		return new UTTrafficItem(rx, tx);
	}
}
