/*
 * Exposes four fields through the uploader's task interface: biz type, file path, the suffix as
 * file type, and params as meta info. LogFileUploader sets the fields in the package, and they are
 * returned as they are, null included.
 */
package com.taobao.tao.log.upload;

import com.uploader.export.IUploaderTask;

import java.util.Map;

/**
 * One log file for the uploader; LogFileUploader fills in the fields.
 */
class UploadTask implements IUploaderTask {
	final LogFileUploader owner;
	String bizType;
	String filePath;
	String suffix;
	Map<String, String> params;

	UploadTask(LogFileUploader owner) {
		this.owner = owner;
	}

	@Override
	public String getBizType() {
		return bizType;
	}

	@Override
	public String getFilePath() {
		return filePath;
	}

	@Override
	public String getFileType() {
		return suffix;
	}

	@Override
	public Map<String, String> getMetaInfo() {
		return params;
	}
}
