/*
 * Lets the current user send a written complaint about another user's request. The caller passes a
 * request id and the complained-about user id through intentWithParams, and the activity keeps
 * both across recreation in its instance bundle. Once the base class reports the layout loaded,
 * the publish button is wired. A tap checks for text, builds the JSON parameters in getHttpParams
 * and posts them as "DoComplaint". onResponse closes the screen only when the server answers
 * errCode 0.
 */
package com.renletro.activity.id;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.HttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @DESCRIPTION: 投诉个人需求
 */
public class AYIndividualCompliant extends BaseCustomLoaderActivity {

    /** 日志输出标志 **/
    public static String TAG = AYIndividualCompliant.class.getSimpleName();

    /**
     * Held in a field so onDestroy can cancel a complaint request that is still pending.
     */
    protected HttpPostTask mHttpTask;

    // 传入参数
    private static final String REQUEST_ID = "request_id";
    private static final String USER_ID    = "user_id";
    /**
     * Both ids are -1 when the launching intent or saved bundle lacks them; no check on that value
     * is made before they are sent.
     */
    private int mRequestId;
    private int mCompliantUserId;

    private EditText    mEvMainContent;
    private StickyButton mPublish;

    public static Intent intentWithParams(Context from, int reqId, int userId) {
        Intent intent = new Intent(from, AYIndividualCompliant.class);
        intent.putExtra(REQUEST_ID, reqId);
        intent.putExtra(USER_ID, userId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_request_complaint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.individual_complain);
        disableActionBarRightButton(false);

        // A fresh start reads the ids from the intent. A recreated activity reads them from the
        // bundle written by onSaveInstanceState, so they survive a configuration change.
        if (savedInstanceState == null) {
            mRequestId = getIntent().getIntExtra(REQUEST_ID, -1);
            mCompliantUserId = getIntent().getIntExtra(USER_ID, -1);
        } else {
            mRequestId = savedInstanceState.getInt(REQUEST_ID, -1);
            mCompliantUserId = savedInstanceState.getInt(USER_ID, -1);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(REQUEST_ID, mRequestId);
        outState.putInt(USER_ID, mCompliantUserId);
    }

    @Override
    public void onCompleteLoadInstance(boolean savedInstance) {
        super.onCompleteLoadInstance(savedInstance);
        // Views are looked up here rather than in onCreate, after the base class signals that the
        // instance is loaded.
        mEvMainContent = (EditText) findViewById(R.id.ev_content);
        mPublish = (StickyButton) findViewById(R.id.btn_publish);
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCompliant();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mHttpTask != null)	mHttpTask.doCancel();
        super.onDestroy();
    }

    private void doCompliant() {
        // The text is trimmed, so input of only spaces counts as empty and only triggers the
        // warning toast.
        String content = mEvMainContent.getText().toString().trim();

        boolean bExistContent = true;
        if (TextUtils.isEmpty(content)) {
            bExistContent = false;
        }
        if (!bExistContent) {
            toShowToast(R.string.msg_warning_no_content);
            return;
        }

        ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpParams());
        // A null here, for example when getHttpParams hit a JSONException, stops the send before
        // the loader is shown.
        if (params == null)	return;

        showLoader(true, false);

        mHttpTask = HttpPostTask.newInstance("DoComplaint");
        mHttpTask.doRequest(this, params, new HttpCallListener() {
            @Override
            public void onReceived(String receivedInfo) {
                showLoader(false);
                // success stays false for a null or invalid response, a non-zero errCode or a
                // parse error. onResponse then does nothing and the user stays on the page to
                // retry.
                boolean success = false;
                try {
                    JSONObject objRes = MiscUtils.checkValidHttpResponse(AYIndividualCompliant.this, receivedInfo);
                    if (objRes != null) {
                        int resCode = objRes.getInt("errCode");
                        String resMsg = objRes.getString("errMsg");
                        if (resCode == 0) {
                            success = true;
                        } else {
                            toShowToast(resMsg);
                        }
                    }
                } catch (JSONException ex) {
                    Log.e("YouTu", TAG + "::doCompliant() -> " + ex.getMessage());
                }
                onResponse(success);
            }
        });
    }

    private JSONObject getHttpParams() {
        // The field is read again here instead of taking the value already checked in doCompliant.
        String content = mEvMainContent.getText().toString().trim();
        JSONObject jObjParams = new JSONObject();
        try {
            jObjParams.put("UserId", UserManager.getInstance().getCurrentUserId());
            jObjParams.put("sn", UserManager.getInstance().getCurrentUserSN());
            jObjParams.put("ReqId", mRequestId);
            jObjParams.put("ComplaintUserId", mCompliantUserId);
            jObjParams.put("Contents", content);
        } catch (JSONException ex) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + ex.getMessage());
            jObjParams = null;
        }
        return jObjParams;
    }

    private void onResponse(boolean success) {
        if (success) {
            toShowToast(R.string.individual_request_success);
            // The 500 ms delay gives the success toast time to appear before finish() closes the
            // activity.
            Handler delayer = new Handler();
            delayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }
}
