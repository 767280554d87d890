/*
 * Reads the app key, app version and utdid from TLogContext's statics on every call, so a value
 * changed there shows up in the next uploader request.
 */
package com.taobao.tao.log.upload;

import android.content.Context;

import com.taobao.tao.log.TLogContext;
import com.uploader.export.IUploaderEnvironment;

/**
 * The app's identity as the uploader needs it, taken from TLogContext.
 */
class UploaderEnv implements IUploaderEnvironment {
	final LogFileUploader owner;
	final Context context;

	UploaderEnv(LogFileUploader owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public String getAppKey() {
		return TLogContext.getAppKey();
	}

	@Override
	public String getAppVersion() {
		return TLogContext.getAppVersion();
	}

	@Override
	public String getUtdid() {
		return TLogContext.getUtdid();
	}
}
