/*
 * Drives the order flow: the user enters a phone number, requests an SMS code, then submits the
 * number with the code. A successful SMS request disables the send button for a 30-second
 * countdown driven by a Handler. An "already bought" reply stores the purchase in AppInitInfoDb
 * and jumps to LiantongAlreadyBuyActivity. Submitting posts to the order endpoint, and on result 1
 * chains a second request whose reply records the purchase and opens LiantongSuccessActivity with
 * result "1". All requests share mHttpTask.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LiantongOrderActivity extends BaseCustomLoaderActivity implements View.OnClickListener {
    private EditText mEvePhoneNum;
    private EditText mEvVerify;
    private Button mBtnSendSms;
    private Button mBtnStart;

    /**
     * Interval in milliseconds between two countdown ticks.
     */
    public static final int DISABLE_REQ_DURATION = 1000;

    private Handler mHandlerReqVerification;
    /**
     * The Runnable in requestSms counts this down from 30 to -1. It is reset to 30 only when it
     * drops below zero, which is also when the button is re-enabled.
     */
    private int mRemainedCountDisableReqWaiter = 30; // 每次请求短信后，30秒内再按此按钮有无响应
    /**
     * Holds only the most recent request. requestSms, requestKaitong and requestBuyLiantong each
     * cancel the task held here before replacing it with their own.
     */
    private OkHttpPostTask mHttpTask;

    //请求短信
    public static final String rquest_sms_url = "http://203.0.113.10:8080/app/rest/ltjh/sms/send/order.do";
    //联通开通
    public static final String rquest_kaitong_url = "http://203.0.113.10:8080/app/rest/ltjh/product/order.do";


    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, LiantongOrderActivity.class);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvePhoneNum = (EditText) findViewById(R.id.ev_phone_num);
        mEvVerify = (EditText) findViewById(R.id.ev_verify);
        mBtnSendSms = (Button) findViewById(R.id.btn_send_sms);
        mBtnStart = (Button) findViewById(R.id.btn_buy);

        mBtnSendSms.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);

        setTitle(R.string.liantong_title);

        // 说明文字变色
        TextView tvContent = (TextView) findViewById(R.id.txt_content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tvContent.getText().toString());
        SpannableStringBuilder result = new SpannableStringBuilder(tvContent.getText().toString());
        // The span covers characters 17 through 25; the text must be at least 26 characters long,
        // or setSpan throws IndexOutOfBoundsException.
        ssb.setSpan(span, 17, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 17,26
        tvContent.setText(ssb);

        TextView sms_content = (TextView) findViewById(R.id.txt_content_2);
        SpannableStringBuilder content_result = new SpannableStringBuilder(sms_content.getText().toString());
        // Reuses the same red span for characters 4 through 15 of the second text, which therefore
        // needs at least 16 characters.
        content_result.setSpan(span, 4, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sms_content.setText(content_result);

    }

    /**
     * Enables the send button only while no countdown is running (counter below zero) and the
     * phone field is non-empty.
     */
    protected void refreshButtonDisableState() {
        boolean canEnable = mRemainedCountDisableReqWaiter < 0 && MiscUtils.checkTextViewNotEmpty
                (mEvePhoneNum);
        mBtnSendSms.setEnabled(canEnable);
    }

    protected void refreshButtonDisableState(boolean enable) {
        mBtnSendSms.setEnabled(enable);
    }

    /**
     * Returns null when checkValidContentInfo rejects the trimmed number, and callers treat null
     * as "stop". Otherwise it returns a form body with the single field "mobile".
     */
    protected FormBody getHttpParamsSMS() {
        String phoneNum = mEvePhoneNum.getText().toString().trim();
        if (!MiscUtils.checkValidContentInfo(this, phoneNum, R.string.phone_num)) {
            return null;
        }
        FormBody formBody = new FormBody.Builder().add("mobile", phoneNum).build();
        return formBody;
    }

    private void requestSms() {
        // Declared final so the response callback can store and forward the same number that was
        // sent, even if the field is edited while the request is in flight.
        final String phoneNum = mEvePhoneNum.getText().toString().trim();
        FormBody body = getHttpParamsSMS();
        if(body == null){
            return;
        }
        if(mHttpTask != null){
            mHttpTask.doCancel();
        }
        showLoader(true);
        mHttpTask = OkHttpPostTask.newInstance(rquest_sms_url);
        mHttpTask.doRequest(this, body, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    JSONObject rootObj = new JSONObject(result);
                    int subScribeResult = rootObj.getInt("result");
                    final String msg = rootObj.getString("msg");
                    // The branch depends on the msg text, not the numeric result. An exact match
                    // with the success literal starts the countdown, a match with
                    // liantong_msg_already_buy records the purchase, and any other message is
                    // shown as a toast.
                    if (msg.equals("处理成功")) {

                        // The button is disabled before the first tick, so it cannot be pressed
                        // again while the countdown is starting.
                        refreshButtonDisableState(false);
                        mHandlerReqVerification = new Handler();
                        mHandlerReqVerification.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                --mRemainedCountDisableReqWaiter;

                                // Worked example: the first tick runs after 1 ms, lowers 30 to 29
                                // and shows "00:29". Each later tick follows 1000 ms after the
                                // previous one, until the 31st tick lowers 0 to -1.
                                String strContent = String.format("00:%02d", mRemainedCountDisableReqWaiter);
                                // At -1 the label becomes gain_sms, the button is enabled, and the
                                // counter goes back to 30 for the next request. No further tick is
                                // posted, which ends the loop.
                                if (mRemainedCountDisableReqWaiter < 0) {
                                    strContent = getString(R.string.gain_sms);
                                    refreshButtonDisableState(true);
                                    mRemainedCountDisableReqWaiter = 30;
                                } else {
                                    mHandlerReqVerification.postDelayed(this, DISABLE_REQ_DURATION);
                                }
                                mBtnSendSms.setText(strContent);
                            }
                        }, 1);

                    } else if(msg.equals(getResources().getString(R.string.liantong_msg_already_buy))){

                        // Writes both purchase flag 1 and the number before leaving, so screens
                        // that read AppInitInfoDb see the service as bought.
                        AppInitInfoDb appinfo = new AppInitInfoDb(LiantongOrderActivity.this);
                        appinfo.updateBuyLiantong(1);

                        AppInitInfoDb infoDb = new AppInitInfoDb(LiantongOrderActivity.this);
                        infoDb.updateLiantongPhone(phoneNum);

                        Intent intent = LiantongAlreadyBuyActivity.intentWithParams(LiantongOrderActivity.this);
                        intent.putExtra("phone", phoneNum);
                        startActivity(intent);
                        finish();

                    }else {
                        toShowToast(msg);
                    }

                } catch (Exception e) {
                    // Any parse failure, including a missing "result" or "msg" key, is only
                    // logged. The loader was already hidden at the top of the callback, so the
                    // screen stays usable.
                    Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
                }
            }
        });
    }

    /*
       开通
    */
    private void requestKaitong() {
        final String phoneNum = mEvePhoneNum.getText().toString().trim();
        final String verfiyCode = mEvVerify.getText().toString().trim();
        // If either check fails, the method returns before touching mHttpTask or the loader.
        if (!MiscUtils.checkValidContentInfo(this, phoneNum, R.string.phone_num)) {
            return;
        }
        if (!MiscUtils.checkValidContentInfo(this, verfiyCode, R.string.sms)) {
            return;
        }

        FormBody body = new FormBody.Builder().add("mobile", phoneNum).add("verifyCode", verfiyCode).build();
        if (body == null) {
            return;
        }
        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
        showLoader(true);
        mHttpTask = OkHttpPostTask.newInstance(rquest_kaitong_url);
        mHttpTask.doRequest(this, body, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    JSONObject rootObj = new JSONObject(result);
                    int subScribeResult = rootObj.getInt("result");
                    String msg = rootObj.getString("msg");
                    // Result 1 chains requestBuyLiantong. Any other value opens
                    // LiantongSuccessActivity with result "0", which shows the failure text, and
                    // toasts the server message; this activity stays open underneath.
                    if (subScribeResult == 1) {
                        requestBuyLiantong();
                    } else {
                        Intent intent = LiantongSuccessActivity.intentWithParams(LiantongOrderActivity.this);
                        intent.putExtra("result", "0");
                        intent.putExtra("phone", phoneNum);
                        startActivity(intent);
                        toShowToast(msg);
                    }
                } catch (Exception e) {
                    // As in requestSms, parse errors are only logged after the loader has been
                    // hidden.
                    Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
                }
            }
        });

    }

    /**
     * Builds a JSON object holding only the device id under "imei"; a JSONException from put is
     * logged, and the object is returned without that entry.
     */
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("imei", DeviceUtils.getDeviceId(this));
        } catch (JSONException e) {
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return params;
    }

    /**
     * Posts the device id and the current phone field. The callback never inspects the reply, so
     * any delivered response records the purchase (flag 1 plus the number), opens
     * LiantongSuccessActivity with result "1", and finishes this screen.
     */
    protected void requestBuyLiantong() {
        FormBody body = new FormBody.Builder().add("imei", DeviceUtils.getDeviceId(this))
                .add("phone", mEvePhoneNum.getText().toString().trim())
                .build();
        if (body != null) {
            if (mHttpTask != null && mHttpTask.isRunning()) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("buyLiuLiang");
            mHttpTask.doRequest(this, body, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    AppInitInfoDb appinfo = new AppInitInfoDb(LiantongOrderActivity.this);
                    appinfo.updateBuyLiantong(1);

                    AppInitInfoDb infoDb = new AppInitInfoDb(LiantongOrderActivity.this);
                    // The number is read again from the field when the reply arrives, not captured
                    // when the request was made.
                    infoDb.updateLiantongPhone(mEvePhoneNum.getText().toString().trim());

                    Intent intent = LiantongSuccessActivity.intentWithParams(LiantongOrderActivity.this);
                    intent.putExtra("result","1");
                    intent.putExtra("phone", mEvePhoneNum.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // btn_buy submits the order and btn_send_sms requests the code; onCreate registers both
        // buttons with this listener.
        switch (v.getId()) {
            case R.id.btn_buy:
                requestKaitong();
                break;
            case R.id.btn_send_sms:
                requestSms();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_liantong_kaitong;
    }
}
