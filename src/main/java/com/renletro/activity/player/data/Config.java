/*
 * Holds the server address every caller reads through getIns().getServerAddr(); the class has no
 * setter, so the value stays as initialised for the whole process.
 */
package com.renletro.activity.player.data;

/**
 * Settings of the camera platform, reached through one eagerly created instance like TempData.
 */
public final class Config {

	private static Config ins = new Config();

	/**
	 * The platform that ReceiveThread logs in to; camera and device lookups go to the same one.
	 */
	private String serverAddr = "203.0.113.10";

	public static Config getIns() {
		return ins;
	}

	public String getServerAddr() {
		return serverAddr;
	}
}
