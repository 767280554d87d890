// Stand-in for the obfuscated string helper of Alibaba's analytics SDK (com.alibaba.analytics), which is
// not served: true for a null or empty string.
package com.alibaba.analytics.boolean_;

public class while_ {

	public static boolean short__4(String str) {
		return str == null || str.length() == 0;
	}
}
