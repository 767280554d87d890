// Stand-in for com.uploader.portal.UploaderDependencyImpl of Alibaba's file uploader SDK (not served):
// what the host hands the uploader.
package com.uploader.portal;

import android.content.Context;

import com.uploader.export.IUploaderEnvironment;

public class UploaderDependencyImpl {

	final Context context;
	final IUploaderEnvironment environment;

	public UploaderDependencyImpl(Context context, IUploaderEnvironment environment) {
		this.context = context;
		this.environment = environment;
	}

	public Context getContext() {
		return context;
	}

	public IUploaderEnvironment getEnvironment() {
		return environment;
	}
}
