/*
 * onCreate wires the shared phone, code and send-code views, and ties btn_sms's enabled state to
 * two inputs: whether a countdown is running and whether the phone field has text. A press starts
 * a one-second Handler tick that relabels the button and re-enables it when the count runs out,
 * then posts GetSMS. Subclasses call getHttpParams to validate both fields for their own request.
 * onDestroy cancels the request, the ticks and the watchers.
 */
package com.renletro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens that take a phone number and an SMS code (sign-up, password reset, quick
 * login, merchant form), as RequestSmsFragment is for fragments. The layout holds ev_phonenum,
 * ev_sms and btn_sms. btn_sms asks the server to text a code and is then disabled for 60 seconds.
 */
public abstract class RequestSMSActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    /**
     * Number of ticks in the countdown; with DISABLE_REQ_DURATION in milliseconds per tick, this
     * makes the one-minute lock.
     */
    public static final int COUNT_DISABLE_REQ_VERIFICATION = 60;
    public static final int DISABLE_REQ_DURATION = 1000;

    protected EditText mEvPhoneNum, mEvSMS;
    protected Button mBtnSMS;
    protected OkHttpPostTask mHttpTask;
    /**
     * Seconds left before btn_sms works again; -1 when no countdown runs.
     */
    protected int mRemainedCountDisableReqWaiter = -1;
    private Handler mHandlerReqVerification = new Handler();

    /**
     * Both fields report edits here, though only the phone field and the countdown decide the
     * button's state.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshButtonDisableState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEvPhoneNum = (EditText) findViewById(R.id.ev_phonenum);
        mEvSMS = (EditText) findViewById(R.id.ev_sms);
        mBtnSMS = (Button) findViewById(R.id.btn_sms);
        mBtnSMS.setOnClickListener(this);
        mEvPhoneNum.addTextChangedListener(mTextWatcher);
        mEvSMS.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onDestroy() {
        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
        // Dropping pending ticks keeps the countdown from touching the button after the screen is
        // gone.
        mHandlerReqVerification.removeCallbacksAndMessages(null);
        mEvPhoneNum.removeTextChangedListener(mTextWatcher);
        mEvSMS.removeTextChangedListener(mTextWatcher);
        super.onDestroy();
    }

    /**
     * btn_sms works when no countdown runs and a phone number is typed.
     */
    protected void refreshButtonDisableState() {
        mBtnSMS.setEnabled(mRemainedCountDisableReqWaiter < 0 && MiscUtils.checkTextViewNotEmpty(mEvPhoneNum));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sms) {
            MiscUtils.hideKeyboard(this);
            requestVerification();
        }
    }

    /**
     * {"Phone", "Code"} from the two fields, or null after telling the user what is wrong.
     */
    protected JSONObject getHttpParams() {
        String phoneNum = mEvPhoneNum.getText().toString().trim();
        // The mobile format check runs first and shows its own message; the content checks below
        // then also cover the code field.
        if (!MiscUtils.isMobile(phoneNum)) {
            AndroidUtils.showLongMsg(this, R.string.shop_apply_for_phone_error);
            mEvPhoneNum.requestFocus();
            return null;
        }
        String strSMS = mEvSMS.getText().toString().trim();
        if (!MiscUtils.checkValidContentInfo(this, phoneNum, R.string.phone_num)
                || !MiscUtils.checkValidContentInfo(this, strSMS, R.string.sms)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", phoneNum);
            jsonObject.put("Code", strSMS);
            return jsonObject;
        } catch (JSONException e) {
            Log.e("YouTu", "RequestSMSActivity::getHttpParams() -> " + e.getMessage());
        }
        // Reached only when a put throws, giving the same null as a failed check.
        return null;
    }

    /**
     * Starts the countdown on btn_sms, then asks the server (GetSMS) to text a code to the phone.
     */
    protected void requestVerification() {
        // The countdown is set up before the number is checked, and it stays in force when a check
        // below returns early.
        mRemainedCountDisableReqWaiter = COUNT_DISABLE_REQ_VERIFICATION;
        refreshButtonDisableState();
        // Clearing queued ticks first means a second start never leaves two countdowns
        // decrementing the same counter.
        mHandlerReqVerification.removeCallbacksAndMessages(null);
        // The first tick comes after 1 ms and takes 60 to 59, showing "00:59". One tick a second
        // follows down to "00:00". The next tick takes the count to -1, puts back the sms label
        // and re-enables the button if a phone number is typed. %02d pads single digits, e.g.
        // "00:05".
        mHandlerReqVerification.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRemainedCountDisableReqWaiter--;
                if (mRemainedCountDisableReqWaiter < 0) {
                    mBtnSMS.setText(R.string.sms);
                    refreshButtonDisableState();
                } else {
                    mBtnSMS.setText(String.format("00:%02d", mRemainedCountDisableReqWaiter));
                    mHandlerReqVerification.postDelayed(this, DISABLE_REQ_DURATION);
                }
            }
        }, 1);

        String phoneNum = mEvPhoneNum.getText().toString().trim();
        if (!MiscUtils.checkValidContentInfo(this, phoneNum, R.string.phone_num)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("Phone", phoneNum);
        } catch (JSONException e) {
            return;
        }
        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
        showLoader(true);
        mHttpTask = OkHttpPostTask.newInstance("GetSMS");
        mHttpTask.doRequest(this, new FormBody.Builder().add("data", params.toString()).build(), new HttpCallListener() {
            @Override
            public void onReceived(String content) {
                showLoader(false);
                try {
                    JSONObject jsonObject = MiscUtils.checkValidHttpResponse(RequestSMSActivity.this, content);
                    // Only a non-zero errCode is shown. A success is silent, and a null from
                    // checkValidHttpResponse ends here without a message.
                    if (jsonObject != null && jsonObject.getInt("errCode") != 0) {
                        AndroidUtils.showLongMsg(RequestSMSActivity.this, jsonObject.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
                }
            }
        });
    }
}
