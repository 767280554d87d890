/*
 * Runs a background service that starts two worker threads on create: a receive thread built from
 * ReceiveThread, and a thread that posts the current user's id and sn to the "MyInfo" endpoint
 * every 3 seconds. Any broadcast with the service event action sends INTERRUPT to a handler on the
 * thread that ran onCreate. That handler clears ReceiveThread.flag, interrupts both threads, then
 * posts RESTART, which starts fresh ones through initService. Bound clients get an ITaskBinder
 * stub that stores or clears a single callback. The static instance is set in onCreate and cleared
 * in onDestroy, so instance() throws outside that window.
 */
package com.renletro.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.ITaskBinder;
import com.renletro.interfaces.ITaskCallBack;
import com.renletro.manager.UserManager;
import com.renletro.manager.YTCameraManager;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.AppApi;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class YTService extends Service {
    private static final String TAG = "YTService";
    /**
     * Built by the YTService() method during onCreate, which the system runs before onBind returns
     * it.
     */
    private ITaskBinder.Stub mBinder;

    private Timer mTimer;
    private TimerTask mTask;

    public static boolean LoopEnable = false;
    /**
     * Holds only one client callback, so a later registerCallBack replaces the earlier one.
     */
    private ITaskCallBack mTaskCallBack = null;;
    private ServiceEventReceiver mReceiver;

    private YTCameraManager mCameraManager = null;

    private Handler mHandler;

    private Thread receiveThread;
    /**
     * At most one MyInfo request is pending, because each requestMyInfo call cancels the previous
     * task before replacing it.
     */
    public OkHttpPostTask mHttpTask;
    /**
     * Returns null if either JSON put fails.
     */
    protected JSONObject getHttpParamsMyInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", UserManager.getInstance().getCurrentUserId());
            jsonObject.put("sn", UserManager.getInstance().getCurrentUserSN());
        } catch (JSONException e) {
            Log.e("YouTu", "UserManager::getHttpParamsMyInfo() -> " + e.getMessage());
            return null;
        }

        return  jsonObject;
    }

    /**
     * Sends the user JSON as the single form field "data". The reply is only checked by
     * MiscUtils.checkValidHttpResponse, and nothing more is done with a valid response.
     */
    private void requestMyInfo(final Context context) {
        final JSONObject jsonObject = getHttpParamsMyInfo();
        FormBody requestBody = new FormBody.Builder()
                .add("data", jsonObject.toString())
                .build();
        if(requestBody == null)
            return;
        if(mHttpTask!= null)
            mHttpTask.doCancel();
        mHttpTask = OkHttpPostTask.newInstance("MyInfo");
        mHttpTask.doRequest(context, requestBody, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                JSONObject jsonResp = MiscUtils.checkValidHttpResponse(context, result);
                if (jsonResp == null) {
                    return;
                }
            }
        });
    }


    private static YTService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the worker threads start, so isReady() is already true while they run.
        YTService.instance = this;
        // An ordinary method that shares the class name, not a constructor; it creates the binder
        // stub.
        YTService();

        // The threads start before mHandler exists. The receiver is registered last, so no
        // INTERRUPT can arrive before the handler is set.
        initService();
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case RESTART:
                        initService();
                        break;
                    case INTERRUPT:
                        // stop the receive thread, then restart the service threads
                        ReceiveThread.flag = false;
                        if (receiveThread != null) {
                            receiveThread.interrupt();
                            receiveThread = null;
                        }
                        if (requestInfoThread != null) {
                            requestInfoThread.interrupt();
                            requestInfoThread = null;
                        }
                        // RESTART is posted as a separate message rather than calling initService
                        // here, so the new threads start only after this message has been handled.
                        mHandler.obtainMessage(RESTART).sendToTarget();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });

        regServiceEventBroadcast();
    }

    public Thread requestInfoThread;
    /**
     * Starts new threads without stopping existing ones. The INTERRUPT path interrupts and clears
     * the old ones before RESTART reaches here.
     */
    private void initService()
    {
        LoopEnable = false;
        // Set back to true so the new receive thread can run after INTERRUPT cleared it.
        ReceiveThread.flag = true;
        receiveThread = new Thread(new ReceiveThread(YTService.this), "camera_receive_thread");
        receiveThread.start();
        // The RequestMyInfoThread object is passed as the Runnable, so its run() executes on this
        // new thread.
        requestInfoThread = new Thread(new RequestMyInfoThread(this), "save_music_time_thread");
        requestInfoThread.start();
    }

    class RequestMyInfoThread extends Thread {
        private Context mContext;
        public AppInitInfoDb db;
        public int count = 0;
        public RequestMyInfoThread(Context context) {
            mContext = context;
            db = new AppInitInfoDb(mContext);
        }
        @Override
        public void run() {
            super.run();
            // An interrupt during sleep ends the loop through the return below. An interrupt that
            // arrives between sleeps leaves the interrupt flag set, so the next sleep throws at
            // once.
            while (true) {
                try {
                    count++;
                    Thread.sleep(3000);
                    // Requests only while a user is logged in and the logout dialog is not
                    // showing.
                    if(UserManager.getInstance().isLogined() && !AppApi.getInstance().getIsShowLogoutDlg()) {
                        requestMyInfo(mContext);
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // register Event Broadcast Receiver
    private void regServiceEventBroadcast() {
        IntentFilter filter = new IntentFilter();
        // Senders must use exactly this action string to reach the receiver.
        filter.addAction("com.renletro.ServiceEventReceiver");
        mReceiver = new ServiceEventReceiver();
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        if(receiveThread!=null)
        {
            receiveThread.interrupt();
            receiveThread = null;
        }

        if (requestInfoThread != null) {
            requestInfoThread.interrupt();
            requestInfoThread = null;
        }

        // Cleared so isReady() turns false once the service is destroyed.
        instance = null;
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    public class ServiceEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("---------serviceEventReceiver RESTART--------");
            mHandler.obtainMessage(INTERRUPT).sendToTarget();
        }
    }

    private static final int BASE = 0x0;
    private static final int RESTART = 0x1;
    private static final int INTERRUPT = 0x2;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void YTService() {
        mBinder = new ITaskBinder.Stub() {
            @Override
            public void registerCallBack(ITaskCallBack callback) throws RemoteException {
                mTaskCallBack = callback;
            }

            @Override
            public void unRegisterCallBack() throws RemoteException {
                mTaskCallBack = null;
            }
        };

        mTimer = null;
        mTask = null;
    }

    public static boolean isReady() {
        return instance != null;
    }
    public static YTService instance() {
        if (!isReady())
            throw new RuntimeException("YTService not instantiated yet");
        return instance;
    }
}
