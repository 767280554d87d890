/*
 * An immutable pair of byte counts, read by UTTrafficUtils and compared by UTPhoneTraffic.
 */
package com.ut.mini.module.traffic;

/**
 * Bytes received and sent by an app since the device started.
 */
public class UTTrafficItem {
	public final long rxBytes;
	public final long txBytes;

	public UTTrafficItem(long rxBytes, long txBytes) {
		this.rxBytes = rxBytes;
		this.txBytes = txBytes;
	}
}
