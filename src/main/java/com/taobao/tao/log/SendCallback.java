/*
 * Only inspects the response: a null response, or one that is not an API success, produces a
 * logcat warning, and a success does nothing.
 */
package com.taobao.tao.log;

import android.util.Log;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Outcome of sending a command's result through TaskQueryClient; a failure is only logged.
 */
class SendCallback implements MtopCallback.MtopFinishListener {
	final TLogSender sender;

	SendCallback(TLogSender sender) {
		this.sender = sender;
	}

	@Override
	public void onFinished(MtopResponse response, Object context) {
		// Null is tested first, so isApiSuccess is never called on a missing response.
		if (response == null || !response.isApiSuccess()) {
			Log.w("TLog.TLogSender", "the task result was not sent");
		}
	}
}
