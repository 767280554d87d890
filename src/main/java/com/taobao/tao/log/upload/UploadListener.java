/*
 * On success it reports the URL with code "0" and posts message 2 to the plan's handler to move on
 * to the next file. On failure it first clears the plan's pending files and then reports code "6",
 * so no further file is tried.
 */
package com.taobao.tao.log.upload;

/**
 * Reports one file's upload and goes on with the plan: the next file after a success, a stop after
 * a failure.
 */
class UploadListener implements UploadCallback {
	final UploadPlan plan;
	final String fileName;

	UploadListener(UploadPlan plan, String fileName) {
		this.plan = plan;
		this.fileName = fileName;
	}

	@Override
	public void onSuccess(String filePath, String url) {
		plan.notifyResult("uploaded " + fileName, true, "0", url);
		plan.handler.sendEmptyMessage(2);
	}

	@Override
	public void onFailure(String filePath, String errorCode, String errorMsg) {
		plan.resetUpload();
		plan.notifyResult("upload of " + fileName + " failed: " + errorCode + " " + errorMsg, false, "6", "");
	}
}
