/*
 * Lets the user cancel an opened monthly plan. intentWithParams puts the stored phone number into
 * the "phone" extra, and the inherited screen shows it. cancelOrder posts the device id and phone
 * to the server. When any answer is received, the purchase flag in AppInitInfoDb is set back to 0
 * and the screen closes.
 */
package com.renletro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renletro.activity.YidongCancelActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.R;

import okhttp3.FormBody;

/**
 * The opened telecom (Dianxin) monthly plan, shown like the China Mobile one: the phone it was
 * ordered with and a cancel button, which reports "cancelLiuLiang" and clears the plan. Started
 * as an activity from AYSetting.
 */
public class BaoYueAlreadyOpenedFm extends YidongCancelActivity {

    /**
     * Last cancel request started; each cancelOrder call replaces it.
     */
    private OkHttpPostTask mCancelTask;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, BaoYueAlreadyOpenedFm.class);
        // The number is read from AppInitInfoDb when the intent is built, not when the cancel is
        // sent.
        intent.putExtra("phone", new AppInitInfoDb(context).getLiantongPhoneNum());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.baoyue_title);
    }

    @Override
    public void cancelOrder() {
        // A null mPhoneNum is sent as an empty field rather than handed to the form builder.
        FormBody requestBody = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(this))
                .add("phone", mPhoneNum == null ? "" : mPhoneNum)
                .build();
        // A request still held from an earlier tap is cancelled before the new one replaces it.
        if (mCancelTask != null) {
            mCancelTask.doCancel();
        }
        showLoader(true);
        mCancelTask = OkHttpPostTask.newInstance("cancelLiuLiang");
        mCancelTask.doRequest(this, requestBody, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                // The answer's content is not read: any received reply sets the Dianxin purchase
                // flag to 0 and closes the screen.
                new AppInitInfoDb(BaoYueAlreadyOpenedFm.this).updateBuyDianxin(0);
                toShowToast(R.string.baoyue_cancelled);
                finish();
            }
        });
    }
}
