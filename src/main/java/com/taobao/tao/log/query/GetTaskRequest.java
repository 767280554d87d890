/*
 * Holds an app key, an app version and a data string, set through setters. There are no getters,
 * and nothing is checked.
 */
package com.taobao.tao.log.query;

/**
 * Request of TaskQueryClient.getTask: which log tasks the server holds for this app.
 */
public class GetTaskRequest {
	private String appKey;
	private String appVersion;
	private String data;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setData(String data) {
		this.data = data;
	}
}
