/*
 * Four getters that a host implements to supply the app key, app version, device id and utdid,
 * each given a Context to read them from.
 */
package com.taobao.tao.log;

import android.content.Context;

/**
 * Identity of the app and device, handed to TLog by the host app.
 */
public interface EnvProvider {

	String getAppKey(Context context);

	String getAppVersion(Context context);

	String getDeviceId(Context context);

	String getUtdid(Context context);
}
