/*
 * Orders the monthly plan through requestBuyLiuliang, which the inherited order screen triggers.
 * It posts the device id, the typed phone number and the SMS code, then reads errCode from the
 * JSON answer. On success it stores purchase flag 1 and the phone number in AppInitInfoDb and
 * closes the screen. Otherwise a toast shows errMsg, or a generic failure text when the answer
 * cannot be handled.
 */
package com.renletro.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renletro.activity.YidongHomeActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * The telecom (Dianxin) monthly plan, ordered like the China Mobile one: phone number, SMS code
 * ("GetSMS"), then "BuyDianxinLiuliang". Only an answer with errCode 0 marks the plan as bought.
 * Started as an activity from AYSetting.
 */
public class BaoYueHomeFragment extends YidongHomeActivity {

    /**
     * Last purchase request started; a new order cancels it first.
     */
    private OkHttpPostTask mBuyTask;

    public static Intent intentWithParams(Context context) {
        return new Intent(context, BaoYueHomeFragment.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.baoyue_title);
    }

    @Override
    protected void requestBuyLiuliang() {
        // Both fields are trimmed of surrounding spaces, as the phone is again when it is saved.
        FormBody requestBody = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(this))
                .add("phone", mEvPhoneNum.getText().toString().trim())
                .add("verifyCode", mSms.getText().toString().trim())
                .build();
        if (mBuyTask != null) {
            mBuyTask.doCancel();
        }
        // The loader is hidden only inside onReceived.
        showLoader(true);
        mBuyTask = OkHttpPostTask.newInstance("BuyDianxinLiuliang");
        mBuyTask.doRequest(this, requestBody, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    JSONObject jSON = new JSONObject(result);
                    // getInt throws when errCode is missing or not a number, which lands in the
                    // catch below and shows the generic failure text.
                    if (jSON.getInt("errCode") == 0) {
                        AppInitInfoDb db = new AppInitInfoDb(BaoYueHomeFragment.this);
                        db.updateBuyDianxin(1);
                        // The phone is read again from the field when the answer arrives, so an
                        // edit made while waiting is what gets saved.
                        db.updateLiantongPhone(mEvPhoneNum.getText().toString().trim());
                        finish();
                    } else {
                        toShowToast(jSON.getString("errMsg"));
                    }
                } catch (Exception e) {
                    Log.e("YouTu", "BaoYueHomeFragment::requestBuyLiuliang() -> " + e.getMessage());
                    toShowToast(R.string.baoyue_order_failed);
                }
            }
        });
    }
}
