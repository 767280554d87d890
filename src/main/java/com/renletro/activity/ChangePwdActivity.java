/*
 * Changes the signed-in user's password. The flow is: read and trim three fields, check that each
 * is filled and that the new and confirm values match, then post an "UpdatePassword" request with
 * the old and new passwords and the user's id and sn. On errCode 0 the screen shows a success
 * toast and closes itself 500 ms later; otherwise the server's errMsg is shown. mHttpTask holds at
 * most one request, which is cancelled before a new one starts and again in onDestroy.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChangePwdActivity - To change the currentUser account password.
 */
public class ChangePwdActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    protected EditText mEvOldPwd;
    protected EditText mEvNewPwd;
    protected EditText mEvConfirmPwd;

    protected Button mBtnOK;
    protected Button mBtnCancel;

    protected OkHttpPostTask mHttpTask;

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_pwd);

        mEvOldPwd = (EditText) findViewById(R.id.ev_old_pwd);
        mEvNewPwd = (EditText) findViewById(R.id.ev_new_pwd);
        mEvConfirmPwd = (EditText) findViewById(R.id.ev_confirm_pwd);
        mBtnOK = (Button) findViewById(R.id.btn_ok);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);

        mBtnOK.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Cancels any pending reset request before the activity is torn down.
        if (mHttpTask != null) mHttpTask.doCancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_ok) {
            // to request modify password.
            requestResetPwd();
        } else if (vId == R.id.btn_cancel) {
            // finishing current activity.
            finish();
        }
    }

    /**
     * OkHttp http request params to reset password.
     */
    protected JSONObject getHttpParamsResetPwd() {
        // gather input params.
        String oldPwd = mEvOldPwd.getText().toString().trim();
        // Values are trimmed, so " abc " and "abc" are sent as the same password.
        String newPwd = mEvNewPwd.getText().toString().trim();
        String confirmPwd = mEvConfirmPwd.getText().toString().trim();

        // Checks run in order and return null at the first rejected field, so the later fields are
        // not checked.
        if (!MiscUtils.checkValidContentInfo(this, oldPwd, R.string.original_pwd)) return null;
        if (!MiscUtils.checkValidContentInfo(this, newPwd, R.string.new_pwd)) return null;
        if (!MiscUtils.checkValidContentInfo(this, confirmPwd, R.string.confirm_pass)) return null;

        // 判断两次密码是否一致
        if (!newPwd.equals(confirmPwd)) {
            // Reached when the trimmed new and confirm values differ; String.equals is
            // case-sensitive, so "Abc" and "abc" do not match.
            toShowToast(getString(R.string.message_not_equal_two_pass));
            return null;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("OldPwd", oldPwd);
            object.put("NewPwd", newPwd);
            // The user id and sn come from UserManager, not from the form.
            object.put("UserId", UserManager.getInstance().getCurrentUserId());
            object.put("sn", UserManager.getInstance().getCurrentUserSN());
            return object;
        } catch (JSONException e) {
            Log.e("YouTu", "ChangePwdActivity::getHttpParamsResetPwd() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * mOkHttp http request to reset password.
     */
    private void requestResetPwd() {
        JSONObject params = getHttpParamsResetPwd();
        if (params == null) {
            return;
        }
        FormBody formBody = new FormBody.Builder().add("data", params.toString())
                .build();

        if (formBody != null) {
            // Any earlier request is cancelled first, so repeated taps on OK leave only the newest
            // task in mHttpTask.
            if (mHttpTask != null) mHttpTask.doCancel();

            showLoader(true);

            // do request reset pass word with mOkHttp.
            mHttpTask = OkHttpPostTask.newInstance("UpdatePassword");
            mHttpTask.doRequest(this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String responseBody) {
                    // The loader is hidden before parsing, so it clears even when the response is
                    // invalid or malformed.
                    showLoader(false);
                    try {
                        JSONObject objResponse = MiscUtils.checkValidHttpResponse(ChangePwdActivity.this, responseBody);

                        // Stays false for an invalid response or a nonzero errCode, in which case
                        // onReceiveResponseReset does nothing.
                        boolean resetPasswd = false;
                        if (objResponse != null) {
                            int errorCode = objResponse.getInt("errCode");
                            String errorMsg = objResponse.getString("errMsg");

                            if (errorCode == 0) {
                                // reset password successfully.
                                resetPasswd = true;
                            } else {
                                // showing the error msg.
                                toShowToast(errorMsg);
                            }
                        }
                        // Not reached when getInt or getString throws JSONException, so a
                        // malformed response neither closes the screen nor reports success.
                        onReceiveResponseReset(resetPasswd);
                    } catch (JSONException e) {
                        Log.e("YouTu", "ChangePwdActivity::requestResetPwd() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    private void onReceiveResponseReset(boolean resetPwd) {
        if (resetPwd) {
            toShowToast(R.string.change_pwd_success);

            // finishing current activity.
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

}
