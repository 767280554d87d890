// Stand-in for the task listener of Alibaba's file uploader SDK (com.uploader.export, not served).
package com.uploader.export;

public interface ITaskListener {

	/** @param fileUrl where the uploaded file now is */
	void onSuccess(IUploaderTask task, String fileUrl);

	void onFailure(IUploaderTask task, String code, String info);

	void onCancel(IUploaderTask task);
}
