/*
 * A singleton that sends log-service messages and schedules polling. sendData routes a JSON
 * message to TaskQueryClient when the host is 'mtop' and to ACCSManager otherwise.
 * scheduleRealtimeTask posts a RealtimeTaskPoll on the main thread only while the stored
 * taskStatusInfo is in REALTIME mode, and reset clears that state.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSManager;
import com.taobao.tao.log.query.TaskQueryClient;
import com.taobao.tao.log.query.TaskStatusInfo;
import com.taobao.tao.log.query.TaskStatusInfo.TraceMode;

public class TLogSender {
    static final String TAG = "if";

    private Handler handler = new Handler(Looper.getMainLooper());

    public static TLogSender getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private boolean isSending = false;
    private boolean isStarted = false;


    TaskStatusInfo taskStatusInfo;

    TLogSender() {
    }


    final void startSwitch(Context context, final String coldInfoUrl) {
        (new ConfigUploadTask(this, context)).execute(coldInfoUrl);
    }


    public void sendData(Context context, String serviceId, String host,JSONObject msg,String bizId) {
        // A null host takes the ACCS path. msg must be non-null on either path.
        if (host != null && host.equals("mtop") ) {
            //connect to query client
            TaskQueryClient.getInstance(context, TLogContext.getUtdid()).putTaskResult(TLogContext.getAppVersion(),TLogContext.getAppKey(), msg.toString(), new SendCallback(TLogSender.this));

        }
        else {
            ACCSManager.sendData(context, serviceId, host, msg.toString().getBytes(), bizId);
        }
    }




    final void scheduleRealtimeTask(Context context, String host) {
        if (taskStatusInfo == null || taskStatusInfo.getTraceMode() != TraceMode.REALTIME) {
            return;
        }
        if (handler == null) {
            return;
        }
        // queryFrequency is read as seconds and converted to milliseconds, so a value of 30 posts
        // the poll 30,000 ms later.
        handler.postDelayed(new RealtimeTaskPoll(this, context, host), taskStatusInfo.getStrategy().queryFrequency
                * 1000);

    }

    public void reset() {
        this.taskStatusInfo = null;
    }


}
