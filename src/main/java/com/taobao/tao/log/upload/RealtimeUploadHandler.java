/*
 * Processes realtime log messages on the given looper. A message with what 1 carries log text,
 * which is gzip-compressed and posted by the owning RealtimeUploader. Failed posts are retried, a
 * response is sent on failure, and the owner's uploadCount is decremented.
 */
package com.taobao.tao.log.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.taobao.tao.log.CommandResponder;

/**
 * @custom.description 实时日志上传类
 */
class RealtimeUploadHandler extends Handler{
    final RealtimeUploader owner;

    RealtimeUploadHandler(RealtimeUploader owner, Looper looper){
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg){
        // Other message codes are ignored and leave uploadCount unchanged.
        if(msg.what == 1){
            String logContent = (String)msg.obj;
            if(!owner.config.isBusy() && owner.config.isNetworkAllowed()) {
                // Tries up to getNetType() times and recompresses on each try. If that value is
                // zero or less, control goes straight to the failure response.
                for(int i=0; i<owner.config.getNetType(); i++) {
                    Log.i(RealtimeUploader.TAG, "[realtimeupload] start sendLog \uff1a"+i);
                    byte[] logCompress = RealtimeUploader.gzipCompress(logContent);
                    boolean sendResult = owner.postMultipart(logCompress);
                    Log.i(RealtimeUploader.TAG, "[realtimeupload] the sendLog return is : "+sendResult);
                    if (sendResult) {
                        // Returning here skips the decrement at the end, so each handled message
                        // lowers uploadCount exactly once.
                        owner.uploadCount--;
                        Log.i(RealtimeUploader.TAG, "[realtimeupload] sendLog sucessed!");
                        return;
                    }
                }
                owner.config.reset();
                //三次发送失败
                CommandResponder.sendResponse(
                        12,
                        "Three time retry failed",
                        "9",
                        owner.config.getExtras(),
                        false,
                        null);

            } else if(owner.config.isNetworkAllowed()){
                // Reached when config reports busy but network allowed. When the network is
                // disallowed, no response is sent and only the count drops.
                CommandResponder.sendResponse(
                        12,
                        "",
                        "0",
                        owner.config.getExtras(),
                        true,
                        null);
                owner.config.reset();
            }
            owner.uploadCount--;
        }
    }
}
