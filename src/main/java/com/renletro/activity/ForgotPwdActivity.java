/*
 * Password-reset screen built on RequestSMSActivity, which supplies the phone and SMS fields; this
 * class adds new-password and confirmation fields. The reset button is enabled only while phone
 * and SMS are non-empty. Tapping it runs requestResetPwd, which takes the JSON from getHttpParams
 * (the base data plus NewPwd) and posts it as form field "data" to "ResetPassword". Success
 * (errCode 0) shows a toast and finishes after 500 ms.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends RequestSMSActivity {

    protected EditText  mEvPwd;
    protected EditText  mEvConfirmPwd;
    protected View      mVBtnSignup;
    protected View      mSBResetPwd;


    public static Intent intentWithParams(Context ctx) {
        return new Intent(ctx, ForgotPwdActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.forgot_pwd);

        mEvPwd = (EditText)findViewById(R.id.ev_pwd);
        mEvConfirmPwd = (EditText)findViewById(R.id.ev_confirm_pwd);
        mVBtnSignup = findViewById(R.id.tv_signup);
        mSBResetPwd = findViewById(R.id.sb_reset_pwd);

        mVBtnSignup.setOnClickListener(this);
        mSBResetPwd.setOnClickListener(this);

        // Called once at start so the button begins disabled when the fields are empty.
        refreshButtonDisableState();
    }

    @Override
    protected void refreshButtonDisableState() {
        // Only phone and SMS are checked here; the password fields are validated when the request
        // is built in getHttpParams.
        super.refreshButtonDisableState();

        boolean bEnableButton;
        bEnableButton = MiscUtils.checkTextViewNotEmpty(mEvPhoneNum) && MiscUtils.checkTextViewNotEmpty(mEvSMS);

        mSBResetPwd.setEnabled(bEnableButton);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; this switch adds the two views registered
        // here.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.sb_reset_pwd:
                requestResetPwd();
                break;

            case R.id.tv_signup:
                startActivity(SignUpActivity.intentWithParams(this));
                // Finishing removes this screen so Back from sign-up does not return here.
                finish();
                break;
        }
    }

    @Override
    protected JSONObject getHttpParams() {

        JSONObject postData = super.getHttpParams();

        if(postData != null) {
            String getPwd = mEvPwd.getText().toString().trim();
            String getConfirmPwd = mEvConfirmPwd.getText().toString().trim();

            if(!MiscUtils.checkValidContentInfo(this, getPwd, R.string.password))
                return null;

            if(!MiscUtils.checkValidContentInfo(this, getConfirmPwd, R.string.confirm_pass))
                return null;

            if(!(getPwd.equals(getConfirmPwd))) {
                toShowToast(getString(R.string.message_not_equal_two_pass));
                return null;
            }

            try {
                postData.put("NewPwd", getPwd);
            }
            catch (JSONException ex) {
                Log.e("YouTu", "ForgotPwdActivity::getHttpParamsResetPwd() -> " + ex.getMessage());
                return null;
            }
        }

        return postData;
    }

    private void requestResetPwd() {

        FormBody.Builder formBuilder = new FormBody.Builder();
        FormBody body;
        JSONObject postData = getHttpParams();

        if(postData != null) {
            formBuilder.add("data", postData.toString());
            body = formBuilder.build();

            if(body != null) {
                // Any request still in flight is cancelled, so only the newest response is
                // handled.
                if (mHttpTask != null) {
                    mHttpTask.doCancel();
                }

                showLoader(true);

                mHttpTask = OkHttpPostTask.newInstance("ResetPassword");
                mHttpTask.doRequest(this, body, new HttpCallListener() {

                    @Override
                    public void onReceived(String response) {
                        // Stays false when the response is invalid or errCode is non-zero; in the
                        // latter case errMsg is shown as a toast.
                        boolean bRet = false;

                        showLoader(false);

                        try {
                            JSONObject result = MiscUtils.checkValidHttpResponse(ForgotPwdActivity.this, response);
                            if (result != null) {
                                int errCode = result.getInt("errCode");
                                String message = result.getString("errMsg");

                                if (errCode == 0)
                                    bRet = true;
                                else {
                                    toShowToast(message);
                                }
                            }

                            // A JSONException from the errCode or errMsg lookup skips this call;
                            // the loader has already been hidden above.
                            onReceiveResponseReset(bRet);
                        }
                        catch (JSONException ex) {
                            Log.e("YouTu", "ForgotPwdActivity::requestResetPwd() -> " + ex.getMessage());
                        }
                    }

                });
            }
        }
    }

    private void onReceiveResponseReset(boolean bSucceed) {
        // Failure needs no action here because the error was already shown; on success, finish is
        // delayed 500 ms after the toast.
        if(bSucceed) {
            toShowToast(R.string.reset_pwd_success);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }
}
