/*
 * Runs AsyncTaskResult callbacks on the handler's thread, choosing the callback by message code.
 */
package com.youku.network;

import android.os.Handler;
import android.os.Message;

class ResponseHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        AsyncTaskResult responseHolder = (AsyncTaskResult) message.obj;

        // 1 finishes with the first data element, 2 passes all data as progress, 3 cancels; other
        // codes are ignored.
        switch (message.what) {
            case 1:
                responseHolder.task.finish(responseHolder.data[0]);
                break;
            case 2:
                responseHolder.task.onProgressUpdate(responseHolder.data);
                break;
            case 3:
                responseHolder.task.onCancelled();
                break;
        }
    }
}
