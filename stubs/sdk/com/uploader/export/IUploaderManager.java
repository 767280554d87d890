// Stand-in for com.uploader.export.IUploaderManager of Alibaba's file uploader SDK (not served).
package com.uploader.export;

import android.content.Context;
import android.os.Handler;

import com.uploader.portal.UploaderDependencyImpl;

public interface IUploaderManager {

	boolean isInitialized();

	boolean initialize(Context context, UploaderDependencyImpl dependency);

	/** The listener is called on the handler's thread, or on the upload thread when it is null. */
	boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

	boolean cancelAsync(IUploaderTask task);
}
