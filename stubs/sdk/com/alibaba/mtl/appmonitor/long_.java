// Stand-in for the obfuscated sampling check of Alibaba's AppMonitor SDK (com.alibaba.mtl.appmonitor),
// which is not served. With no sampling configuration from a server, every monitor point is taken.
package com.alibaba.mtl.appmonitor;

public class long_ {

	public static boolean boolean__3(String module, String monitorPoint) {
		return true;
	}
}
