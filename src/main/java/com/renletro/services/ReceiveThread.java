/*
 * Keeps a remote server session alive while the static flag stays true. Once a second it checks
 * whether more than UPDATE_TIME has passed since the last successful login, and if so logs in
 * again. On success it stores the returned server info in TempData and marks AppApi as logged in.
 * When the player screen is ready, it also posts UpdateQBDataEvent to the bus on the main thread.
 */
package com.renletro.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.renletro.activity.player.AYQBPlayer;
import com.renletro.activity.player.data.TempData;
import com.renletro.events.AppBus;
import com.renletro.events.UpdateQBDataEvent;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.Const;
import com.renletro.youtu.AppApi;

public class ReceiveThread implements Runnable {

    public static boolean flag = true;

    private Context mContext;
    private ServInfo servInfo;
    private long mPreviousTime;
    private Handler mHandler;
    /**
     * 3588000 ms is 59 minutes 48 seconds. Because mPreviousTime starts at 0, the first pass
     * always logs in, and a failed login leaves it unchanged so the next second retries.
     */
    private final long UPDATE_TIME = 3588000L;

    public ReceiveThread(Context context) {
        this.mContext = context;
        mPreviousTime = 0;
        servInfo = new ServInfo();
        mHandler = new Handler(Looper.getMainLooper());
        AppApi.getInstance().setLoginedQBServer(false);
    }

    public void run() {
        System.out.println("start ReceiveThread");
        try {
            receive();
        }catch (Exception e) {
            Log.d("ReceiveThread", "");
        }

    }

    public void receive() {

        // Setting flag to false elsewhere ends the loop within about a second.
        while(flag) {
            YTService.LoopEnable = true;

            long now = System.currentTimeMillis();
            if ((now - mPreviousTime) > UPDATE_TIME) {
                if (VMSNetSDK.getInstance().login("203.0.113.10", Const.qb_id, Const.qb_pw, AndroidUtils.getMacAddr(mContext), servInfo)) {
                    AppApi.getInstance().setLoginedQBServer(true);
                    mPreviousTime = now;
                    TempData.getInstance().setLoginData(servInfo);
                    if (AYQBPlayer.isReady) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppBus.main.post(new UpdateQBDataEvent(true));
                            }
                        });
                    }
                    Log.i("QB Delay Time:", String.valueOf(servInfo.getLifeTime()));
                    Log.i("QB Session Id:", servInfo.getSessionID());
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
