/*
 * Supplies an app key and a signature string for a request URL.
 */
package com.alibaba.mtl.log.auth;

public interface Authenticator {
     
	public String getAppKey();
	
	public String sign(String url);
}
