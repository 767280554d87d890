/*
 * Translates the uploader's three events into the two UploadCallback outcomes and names the file
 * by the task's path. A cancel is reported as a failure with the code "cancel". A null callback
 * turns every event into a no-op.
 */
package com.taobao.tao.log.upload;

import com.uploader.export.IUploaderTask;
import com.uploader.export.ITaskListener;

/**
 * Hands the uploader's events for a task on to TLog's UploadCallback.
 */
class UploadCallbackAdapter implements ITaskListener {
	final LogFileUploader owner;
	final UploadCallback callback;

	UploadCallbackAdapter(LogFileUploader owner, UploadCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onSuccess(IUploaderTask task, String fileUrl) {
		if (callback != null) {
			callback.onSuccess(task.getFilePath(), fileUrl);
		}
	}

	@Override
	public void onFailure(IUploaderTask task, String code, String info) {
		if (callback != null) {
			callback.onFailure(task.getFilePath(), code, info);
		}
	}

	@Override
	public void onCancel(IUploaderTask task) {
		if (callback != null) {
			// UploadCallback has no outcome of its own for a cancel, so it is folded into
			// onFailure with a fixed code that the receiver can test for.
			callback.onFailure(task.getFilePath(), "cancel", "the upload was cancelled");
		}
	}
}
