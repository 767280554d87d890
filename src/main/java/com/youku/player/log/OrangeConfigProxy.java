/*
 * Reads a configuration string from the Orange config library when that library can be loaded, and
 * otherwise returns the caller's default. The check for the library runs once in the static
 * initializer, so getConfig2 calls OrangeConfig only after the class is known to be present.
 */
package com.youku.player.log;

import com.taobao.orange.OrangeConfig;

public class OrangeConfigProxy {

	private static boolean orangeAvailable;
	
	/**
	 * 代理类，默认是null
	 */
	private OrangeConfigDelegate proxy;
	
	static {
		try {
			// Loading by name turns a missing library into a caught ClassNotFoundException here
			// rather than a failure inside getConfig2.
			Class.forName("com.taobao.orange.OrangeConfig");
			orangeAvailable = true;
		} catch (ClassNotFoundException e) {
			orangeAvailable = false;
		}
	}
	
	public static OrangeConfigProxy getInstance() {
		return OrangeConfigHolder.INSTANCE;
	}
	
	OrangeConfigProxy() {
	}
	
	public String getConfig2(String namespace, String key, String defVal) {
		PlayerLogger.debug("OrangeConfigProxy", "getConfig, namespace=" + namespace + ", key=" + key + ", defVal=" + defVal);
		// Starting from defVal means that when Orange is absent the default comes back unchanged.
		String val = defVal;
		if (orangeAvailable) {
			val = OrangeConfig.getInstance().getConfig(namespace, key, defVal);
			PlayerLogger.debug("OrangeConfigProxy", "getConfig from orange, val=" + val);
		} else if (proxy != null) {
			proxy.getConfig(namespace, key, defVal);
			PlayerLogger.debug("OrangeConfigProxy", "getConfig from proxy, val=" + val);
		}
		return val;
	}
	
}
