/*
 * Abstract base for screens that ask for an SMS verification code; each subclass supplies a layout
 * holding the phone field, the code field and the send button that onCreateView looks up. Tapping
 * the button hides the keyboard. It then starts a countdown that keeps the button disabled and
 * shows the seconds left on it. Meanwhile a form POST sends the phone number to GetSMS. One
 * counter field drives both the countdown and the enabled state, with -1 meaning idle. Text
 * changes in either field re-check that state.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestSmsFragment extends BaseLoadInstanceFragment implements View.OnClickListener {

    /**
     * Number of countdown ticks; at DISABLE_REQ_DURATION of 1000 ms per tick the button stays
     * disabled for about one minute.
     */
    public static final int COUNT_DISABLE_REQ_VERIFICATION = 60;
    public static final int DISABLE_REQ_DURATION = 1000;
    protected EditText mEvPhoneNum, mEvSMS;
    protected Button mBtnSMS;
    protected OkHttpPostTask mHttpTask;
    protected TextWatcher mTextWatcher;
    /**
     * Seconds left before another request is allowed; any value of 0 or more means a countdown is
     * running, and -1 means idle.
     */
    protected int mRemainedCountDisableReqWaiter;
    /**
     * Runs the countdown ticks and is kept so onDestroyView can drop any that are still pending.
     */
    protected Handler mHandlerReqVerification;

    protected abstract int getLayoutId();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(getLayoutId(), null);

        mEvPhoneNum = (EditText) layout.findViewById(R.id.ev_phonenum);
        mEvSMS = (EditText) layout.findViewById(R.id.ev_sms);
        mBtnSMS = (Button) layout.findViewById(R.id.btn_sms);

        // One watcher serves both fields, so editing either the phone number or the code re-checks
        // whether the button may be enabled.
        mTextWatcher = new TextWatcher() {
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

        mBtnSMS.setOnClickListener(this);

        mEvPhoneNum.addTextChangedListener(mTextWatcher);
        mEvSMS.addTextChangedListener(mTextWatcher);

        // Starts idle, so at first the button state depends only on whether a phone number is
        // entered.
        mRemainedCountDisableReqWaiter = -1;
        return layout;
    }

    /**
     * The countdown check comes first, so typing during a countdown never re-enables the button;
     * outside a countdown an empty phone field keeps it disabled.
     */
    protected void refreshButtonDisableState() {
        boolean fIsValid = true;
        if (mRemainedCountDisableReqWaiter >= 0) {
            fIsValid = false;
        } else if (!MiscUtils.checkTextViewNotEmpty(mEvPhoneNum)) {
            fIsValid = false;
        }

        mBtnSMS.setEnabled(fIsValid);
    }

    @Override
    public void onDestroyView() {
        // Cancels any running request and drops pending countdown ticks, so no callback touches
        // these views after they are destroyed.
        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
        mEvPhoneNum.removeTextChangedListener(mTextWatcher);
        mEvSMS.removeTextChangedListener(mTextWatcher);
        if (mHandlerReqVerification != null) {
            mHandlerReqVerification.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sms:
                MiscUtils.hideKeyboard(getActivity());
                requestVerification();
                break;
        }
    }

    /**
     * Builds {"Phone", "Code"}. The phone must first pass the mobile-number check, which shows a
     * message and focuses the field when it fails. Both values must then pass
     * checkValidContentInfo. Any failed check returns null.
     */
    protected JSONObject getHttpParams() {
        String phoneNum = mEvPhoneNum.getText().toString().trim();
        if (!MiscUtils.isMobile(phoneNum)) {
            AndroidUtils.showLongMsg(getActivity(), R.string.shop_apply_for_phone_error);
            mEvPhoneNum.requestFocus();
            return null;
        }

        String strSMS = mEvSMS.getText().toString().trim();

        if (!MiscUtils.checkValidContentInfo(getActivity(), phoneNum, R.string.phone_num)) {
            return null;
        }
        if (!MiscUtils.checkValidContentInfo(getActivity(), strSMS, R.string.sms)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("Phone", phoneNum);
            jsonObject.put("Code", strSMS);

            return jsonObject;
        } catch (JSONException e) {
            Log.e("YouTu", "RequestSMSActivity::getHttpParamsSMS() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Builds {"Phone": number} for the code request, or null when the trimmed number fails
     * checkValidContentInfo.
     */
    protected JSONObject getHttpParamsSMS() {
        String phoneNum = mEvPhoneNum.getText().toString().trim();

        if (!MiscUtils.checkValidContentInfo(getActivity(), phoneNum, R.string.phone_num)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", phoneNum);
            return jsonObject;
        } catch (JSONException e) {
            Log.e("YouTu", "RequestSMSActivity::getHttpParamsSMS() -> " + e.getMessage());
        }
        return null;
    }

    protected void requestVerification() {
        mRemainedCountDisableReqWaiter = COUNT_DISABLE_REQ_VERIFICATION;
        refreshButtonDisableState();
        mHandlerReqVerification = new Handler();
        // First tick runs after 1 ms. Trace: 60 drops to 59 and the button shows 00:59, then each
        // tick 1000 ms later lowers it. At 0 it shows 00:00 and reschedules once more. At -1 the
        // text returns to the SMS label and refreshButtonDisableState may enable the button again.
        mHandlerReqVerification.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRemainedCountDisableReqWaiter--;
                String strDisplay = String.format("00:%02d", mRemainedCountDisableReqWaiter);
                if (mRemainedCountDisableReqWaiter < 0) {
                    strDisplay = getString(R.string.sms);
                    refreshButtonDisableState();
                } else {
                    mHandlerReqVerification.postDelayed(this, DISABLE_REQ_DURATION);
                }

                mBtnSMS.setText(strDisplay);
            }
        }, 1);

        JSONObject params = getHttpParamsSMS();
        FormBody body = params == null ? null : new FormBody.Builder()
                .add("data", params.toString())
                .build();

        if (body != null) {
            // An older code request is cancelled before the new task replaces it.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            showLoader(true);
            String url = "GetSMS";
            mHttpTask = OkHttpPostTask.newInstance(url);
            mHttpTask.doRequest(getActivity(), body, new HttpCallListener() {
                @Override
                public void onReceived(String content) {
                    showLoader(false);
                    try {
                        // When the response passes checkValidHttpResponse, a non-zero errCode
                        // shows the server's errMsg. On errCode 0 nothing more happens here, and
                        // the countdown runs on either way.
                        JSONObject jsonObject = MiscUtils.checkValidHttpResponse(getActivity(), content);
                        if (jsonObject != null) {
                            int errCode = jsonObject.getInt("errCode");
                            String errMsg = jsonObject.getString("errMsg");
                            if (errCode != 0) {
                                AndroidUtils.showLongMsg(getActivity(), errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "RequestSmsFragment::requestVerification() -> " + e.getMessage());
                    }
                }
            });
        }
    }

}
