/*
 * Runs the launch screen as a chain of handler messages: download the splash info, mark the
 * service ready, log in, show the second splash, then open the main screen. The chain starts in
 * onCreate if storage read permission is already held or the system is older than 6.0. Otherwise
 * it starts in onRequestPermissionsResult. Every step runs in handleMessage on the thread that
 * created mHandler. The network callback and the login thread write preferences or log in, but
 * they hand control back only by posting messages. mProcessTime marks the start of the chain, and
 * the login step pads the wait so the splash stays up about splashTime ms.
 */
package com.renletro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.UserManager;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class AYSplash extends Activity  implements Handler.Callback{

    /**
     * Minimum time in ms from mProcessTime until the second splash step. For example, if 600 ms
     * have already passed when login finishes, logIn sleeps 2000 - 600 = 1400 ms.
     */
    private final int splashTime = 2000;//启动图等待时间

    /**
     * MSG_DOWNLOAD_SPLASH
     * START_ALPHA             开始透明度
     * END_ALPHA               结束透明度
     * ALPHA_ANIM_TIME         透明动画时间
     */
    private static final int MSG_DOWNLOAD_SPALSH = 0x1A5;
    /**
     * Message codes for the startup chain; handleMessage runs each step and each step posts the
     * code of the next one.
     */
    private static final int MSG_LOGIN = 0x1A9;
    private static final int MSG_ON_SERVICE_READY = 0x1A8;
    private static final int MSG_GOTO_MAIN = 0x1AA;
    private static final int MSG_ON_NO_PICS = 0x1AB;

    /**
     * 聊天会话 ID
     */
    private String mChatId;
    /**
     * 开始处理的时间
     */
    private long mProcessTime;
    private static final float START_ALPHA = 0.3f;
    private static final float END_ALPHA = 1.f;
    private static final int ALPHA_ANIM_TIME = 750;

    private RelativeLayout rootLayout;
    /**
     * Created in onCreate or onRequestPermissionsResult, so it is bound to the main looper. It
     * stays null until one of those starts the chain, which is why onDestroy checks it.
     */
    private Handler mHandler;
    /**
     * Set in onDestroy so that messages posted later by the network callback or the login thread
     * are ignored rather than acting on a finished activity.
     */
    private boolean mDestroyed;

    /**
     * 需要进行检测的权限数组
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_CONFIGURATION,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_LOGS,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.READ_SYNC_SETTINGS,
            Manifest.permission.CHANGE_CONFIGURATION,
            Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.CAMERA,
            Manifest.permission.GET_TASKS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.BLUETOOTH
    };

    /**
     * 权限返回值请求
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ay_splash);

        /**
         * 如果 SDK版本 < 23 ， 直接放行.
         */
        if (Build.VERSION.SDK_INT < 23) {
            // Systems before 6.0 grant permissions at install, so the chain starts at once. The
            // handler is created first, then the first message is posted, then the start time used
            // for splash timing is recorded.
            mHandler = new Handler(this);
            mHandler.sendEmptyMessage(MSG_DOWNLOAD_SPALSH);
            mProcessTime = System.currentTimeMillis();
        } else{
            //Android 6.0系统版本 ， 申请权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // The permission is already held, so this starts the same chain as the pre-6.0
                // branch.
                mHandler = new Handler(this);
                mHandler.sendEmptyMessage(MSG_DOWNLOAD_SPALSH);
                mProcessTime = System.currentTimeMillis();
            } else {
                //申请权限
                verifyStoragePermissions(this);
            }
        }
    }

    private void onServiceReady() {
        // Reached after the splash request either succeeds or fails, so login never waits on the
        // download result; it runs 100 ms later.
        mHandler.sendEmptyMessageDelayed(MSG_LOGIN, 100);
    }

    /**
     * Opens the main screen and finishes the splash so that Back does not return to it.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs on a new thread because it loads the saved user and may auto-login, then sleeps to fill
     * the splash time. It ends by posting MSG_ON_NO_PICS, so the next step runs back on the
     * handler's thread.
     */
    protected void logIn() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().loadLastLogined(AYSplash.this);
                if (UserManager.getInstance().getSaveAccount()) {
                    UserManager.getInstance().autoLogin(AYSplash.this, new OnLoginListener() {
                        @Override
                        public void onReceiveLogin(boolean result) {

                            // Splash time still remaining. If the request and login already took
                            // longer than splashTime, the value is zero or negative and no sleep
                            // happens.
                            long timeDistance = splashTime - (System.currentTimeMillis() - mProcessTime);
                            if (timeDistance > 0) {
                                try {
                                    Thread.sleep(timeDistance);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            mHandler.sendEmptyMessage(MSG_ON_NO_PICS);
                        }
                    });
                } else {
                    // With no saved account, the thread waits the full splashTime rather than only
                    // the remainder, then continues the chain.
                    try {
                        Thread.sleep(splashTime);
                    } catch (InterruptedException e) {

                    }

                    mHandler.sendEmptyMessage(MSG_ON_NO_PICS);
                }
            }
        }).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Drops every message once the activity is destroyed. The login thread or network callback
        // may still post after onDestroy cleared the queue.
        if (mDestroyed) {
            return true;
        }

        switch (msg.what) {
            case MSG_DOWNLOAD_SPALSH:
                downloadSplash();
                return true;
            case MSG_ON_SERVICE_READY:
                onServiceReady();
                return true;
            case MSG_LOGIN:
                logIn(); //执行一系列等待。
                return true;
            case MSG_GOTO_MAIN:
                gotoMainActivity();
                return true;
            case MSG_ON_NO_PICS:
                displaySecondSplash();
                return true;
            default:
                return false;
        }
    }

    /**
     * A non-empty stored name, from this launch or an earlier one, is loaded into imageView1 with
     * the drawable splash_0 as fallback, and the main screen opens 1500 ms later. With no stored
     * name, the main screen opens immediately.
     */
    private void displaySecondSplash() {
        String splashUrl = PreferenceHelper.getStringValue("splash", "");
        if (!TextUtils.isEmpty(splashUrl)) {
            BaseImageView imageView = (BaseImageView) this.findViewById(R.id.imageView1);
            imageView.setImageUri("http://www.splash-server.example:9005/youtu/images/splash/" + splashUrl, R.drawable.splash_0);
            mHandler.sendEmptyMessageDelayed(MSG_GOTO_MAIN, 1500);
        }else {
            gotoMainActivity();
        }
    }

    /**
     * Builds the JSON sent as the form field data, holding OsId 0 and the device id. If building
     * it throws, the error is logged and null is returned.
     */
    protected JSONObject getHttpParams() {
        JSONObject jsonParam = new JSONObject();

        try {
            jsonParam.put("OsId", 0);
            jsonParam.put("DeviceToken", DeviceUtils.getDeviceId(this));

            return jsonParam;
        } catch (JSONException e) {
            Log.e("YouTu", "getHttpParams() -> " + e.getMessage());
        }

        return null;
    }

    /**
     * Posts the device params asynchronously; OkHttp runs both callbacks on its own threads. The
     * chain continues by posting MSG_ON_SERVICE_READY when the request fails, when it returns a
     * nonzero errCode, or when it returns JSON that does not parse.
     */
    private void downloadSplash() {
        OkHttpClient client = new OkHttpClient();
        FormBody fb = new FormBody.Builder().add("data", getHttpParams().toString()).build();

        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Cookie", "add cookies here")
                .url("http://www.splash-server.example:9005/youtu/script/SplashImage")
                .method("POST", fb)
                .build();

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String requestBody = call.request().body().toString();
                mHandler.sendEmptyMessage(MSG_ON_SERVICE_READY);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    JSONObject response1 = new JSONObject(result);
                    int errCode = response1.getInt("errCode");
                    // Only errCode 0 stores anything. Any other code leaves the splash name and
                    // chat id from earlier runs in preferences.
                    if (errCode == 0) {
                        JSONObject data =  response1.getJSONObject("data");

                        String imageUrl = data.getString("imageUrl");
                        mChatId = data.getString("chattingId");
                        // The image name is saved only if it contains jpg and is longer than four
                        // characters: "a.jpg" is kept, "jpg" is not. The chat id is saved whenever
                        // errCode is 0.
                        if (imageUrl.contains("jpg") && (imageUrl.length() > 4)) {
                            PreferenceHelper.setStringValue("splash", imageUrl);
                        }
                        PreferenceHelper.setStringValue("chatId", mChatId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mHandler.sendEmptyMessage(MSG_ON_SERVICE_READY);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared, so a message posted afterward by the login
        // thread or network callback is still ignored in handleMessage.
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE. When it is missing, the method asks for the whole
     * PERMISSIONS_STORAGE list under REQUEST_EXTERNAL_STORAGE and returns false. It returns true
     * when the permission is held or the system is older than 6.0.
     */
    public boolean verifyStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the same chain as onCreate whatever the user answered, so a denial does not keep
        // the app from reaching the main screen.
        mHandler = new Handler(this);
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_SPALSH);
        mProcessTime = System.currentTimeMillis();
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }
}
