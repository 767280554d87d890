/*
 * Two outcomes for each file, both naming the file by its path; UploadCallbackAdapter maps a
 * cancel onto onFailure too.
 */
package com.taobao.tao.log.upload;

/**
 * Outcome of one file's upload.
 */
public interface UploadCallback {

	/** @param url where the uploaded file now is */
	void onSuccess(String filePath, String url);

	void onFailure(String filePath, String errorCode, String errorMsg);
}
