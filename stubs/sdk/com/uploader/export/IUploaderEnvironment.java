// Stand-in for the environment the host gives Alibaba's file uploader SDK (com.uploader.export, not served).
package com.uploader.export;

public interface IUploaderEnvironment {

	String getAppKey();

	String getAppVersion();

	String getUtdid();
}
