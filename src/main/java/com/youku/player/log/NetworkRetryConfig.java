/*
 * Chooses the configuration key for network retry settings, with a separate key in live mode.
 */
package com.youku.player.log;

public class NetworkRetryConfig {

	public static String getRetryConfigKey(boolean isLiveMode) {
		return (isLiveMode) ? "network_retry_config_live"
				: "network_retry_config";
	}
}
