// Stand-in for the EZVIZ SDK's Config: build switches (no verbose logging).
package com.videogo.constant;

public class Config {
	public static final boolean LOGGING = false;
}
