/*
 * Screen where the user enters a phone number, asks for an SMS verification code, and then submits
 * an order with that code. onCreate sizes the cover image, wires both buttons to onClick, and at
 * once offers a dialog that can send the user to the login page instead. The code button runs
 * requestVerification, which starts a once-per-second countdown on its own label and posts the
 * number to "GetSMS". The buy button, after validation and a confirmation dialog, runs
 * requestBuyLiuliang. Both requests share mHttpTask, so each new request first calls doCancel on
 * the previous task, and the loader overlay stays up until the reply arrives.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class YidongHomeActivity extends BaseCustomLoaderActivity implements View.OnClickListener {
    private static final String TAG = "YidongHomeActivity";
    protected Button btnBuy;
    public EditText mEvPhoneNum;
    public EditText mSms;

    protected TextWatcher mTextWatcher;
    /**
     * Delay in milliseconds between two countdown ticks on the get-code label.
     */
    public static final int DISABLE_REQ_DURATION = 1 * 1000;
    /**
     * Starting value of the countdown; at one tick per DISABLE_REQ_DURATION this keeps the label
     * disabled for about 60 seconds.
     */
    public static final int COUNT_DISABLE_REQ_VERIFICATION = 60;
    protected Handler mHandlerReqVerification;
    /**
     * Remaining countdown ticks; the get-code label can be enabled again only once this drops
     * below zero.
     */
    protected int mRemainedCountDisableReqWaiter;
    protected TextView txtGetSms;


    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent intentWithParams(Context context) {
        return new Intent(context, YidongHomeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.STR_TRAFFIC_TITLE));

        // Stretches the cover to the full screen width and keeps a 750:300 ratio. For example, a
        // width of 1080 gives a height of 1080 / 750 * 300 = 432.
        BaseImageView imageView = (BaseImageView) findViewById(R.id.iv_cover);
        int screenWidth = MiscUtils.getScreenSize().x;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (screenWidth / 750.0f * 300);
        imageView.setLayoutParams(layoutParams);

        txtGetSms = (TextView) findViewById(R.id.btnGetSms);
        txtGetSms.setOnClickListener(this);
        btnBuy = (Button) findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(this);
        mEvPhoneNum = (EditText) findViewById(R.id.txtPhoneNum);
        mSms = (EditText) findViewById(R.id.txtCheckCode);

        // Runs on every creation. The login choice opens the login page and finishes this screen;
        // the other button only closes the dialog.
        showBuyDialog();
    }
    /**
     * Confirmation step before ordering. Only the positive button sends the order; the negative
     * button and cancelling leave the form as it is.
     */
    protected void showCheckDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.STR_BUY_YIDONG_TITLE).setCancelable(
                true).setNegativeButton(R.string.STR_BUY_YIDONG_CANCEL, null)
                .setPositiveButton(R.string.STR_BUY_YIDONG_OK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        requestBuyLiuliang();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The phone is read and trimmed once, and both buttons use that value.
        String phoneNum = mEvPhoneNum.getText().toString().trim();
        if (id == R.id.btnGetSms) {
            // An empty or malformed number stops here, so no countdown starts and no request is
            // sent.
            if (!MiscUtils.checkValidContentInfo(YidongHomeActivity.this, phoneNum, R.string.phone_num) || !(MiscUtils.isMobile(phoneNum))) {
                AndroidUtils.showMsg(YidongHomeActivity.this,"请输入正确的手机号码");
                return;
            }
            // A logged-in account with a different id only gets a warning; the code is still
            // requested for the typed number.
            if (UserManager.getInstance().isLogined() && !UserManager.getInstance().getAccountId().equals(phoneNum)){
                AndroidUtils.showLongMsg(YidongHomeActivity.this, "为确保更好的体验服务，建议您使用" + UserManager.getInstance().getAccountId() + "订购本业务。");
            }
            requestVerification();
        } else if (id == R.id.btnBuy) {
            if (!MiscUtils.checkValidContentInfo(YidongHomeActivity.this, phoneNum, R.string.phone_num)|| !(MiscUtils.isMobile(phoneNum))){
                AndroidUtils.showMsg(YidongHomeActivity.this,"请输入正确的手机号码");
                return;
            }
            // The code is only checked for being non-empty here; its value is judged only by the
            // order reply.
            if (TextUtils.isEmpty(mSms.getText().toString().trim())){
                AndroidUtils.showMsg(YidongHomeActivity.this,"请输入验证码");
            }else{
                showCheckDialog();
            }

        }

    }

    /**
     * Wraps the trimmed phone under the key "Phone"; the caller sends this JSON text as the form
     * field "data". Returns null only if put throws.
     */
    protected JSONObject getHttpParamsSMS() {
        String phone = mEvPhoneNum.getText().toString().trim();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", phone);
            return jsonObject;
        } catch (JSONException e) {
            Log.e("YouTu", "RequestSMSActivity::getHttpParamsSMS() -> " + e.getMessage());
        }
        return null;
    }

    protected void refreshButtonDisableState() {
        // The get-code label is clickable only after the countdown has passed zero and while the
        // phone field is not empty.
        boolean enable = mRemainedCountDisableReqWaiter < 0
                && MiscUtils.checkTextViewNotEmpty(mEvPhoneNum);
        txtGetSms.setEnabled(enable);

    }

    protected void requestVerification() {
        // The counter is reset and the label disabled before the network call, so a second tap
        // cannot start a parallel request.
        mRemainedCountDisableReqWaiter = COUNT_DISABLE_REQ_VERIFICATION;
        refreshButtonDisableState();
        mHandlerReqVerification = new Handler();
        mHandlerReqVerification.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Trace: the first run, 1 ms after posting, turns 60 into 59 and reposts every
                // second. The run that takes 0 to -1 restores the gain_sms text, re-checks the
                // enabled state, and stops reposting.
                mRemainedCountDisableReqWaiter--;
                // %02d pads to two digits, so 5 is shown as 05.
                String text = String.format("剩余%02d秒", mRemainedCountDisableReqWaiter);
                if (mRemainedCountDisableReqWaiter < 0) {
                    text = getString(R.string.gain_sms);
                    refreshButtonDisableState();
                } else {
                    mHandlerReqVerification.postDelayed(this, DISABLE_REQ_DURATION);
                }
                txtGetSms.setText(text);
            }
        }, 1);

        FormBody requestBody = new FormBody.Builder()
                .add("data", getHttpParamsSMS().toString())
                .build();
        if (requestBody != null) {
            // The previous request is read from the shared field and cancelled before the field is
            // replaced.
            OkHttpPostTask task = mHttpTask;
            if (task != null) {
                task.doCancel();
            }
            YidongHomeActivity.this.showLoader(true);
            mHttpTask = OkHttpPostTask.newInstance("GetSMS");
            mHttpTask.doRequest(YidongHomeActivity.this, requestBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    YidongHomeActivity.this.showLoader(false);
                    try {
                        JSONObject jSON = MiscUtils.checkValidHttpResponse(YidongHomeActivity.this, result);
                        // A null result from checkValidHttpResponse ends handling with nothing
                        // else done.
                        if (jSON != null) {
                            int errCode = jSON.getInt("errCode");
                            String errMsg = jSON.getString("errMsg");
                            // Only a non-zero errCode gets feedback, the server's errMsg; on
                            // success the countdown simply continues.
                            if (0 != errCode) {
                                YidongHomeActivity.this.toShowToast(errMsg);
                            }

                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "YidongHomeActivity::requestVerification() -> " + e.getMessage());
                    }
                }
            });
        }
    }
    /**
     * The one in-flight request shared by requestVerification and requestBuyLiuliang.
     */
    private OkHttpPostTask mHttpTask;
    /**
     * Sends the device id, phone and code as plain form fields to "BuyYidongLiuliang".
     */
    protected void requestBuyLiuliang() {
        FormBody requestBody = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(YidongHomeActivity.this))
                .add("phone", mEvPhoneNum.getText().toString())
                .add("verifyCode", mSms.getText().toString())
                .build();
        if (requestBody != null) {
            OkHttpPostTask task = mHttpTask;
            if (task != null) {
                task.doCancel();
            }
            YidongHomeActivity.this.showLoader(true);
            mHttpTask = OkHttpPostTask.newInstance("BuyYidongLiuliang");
            mHttpTask.doRequest(YidongHomeActivity.this, requestBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    YidongHomeActivity.this.showLoader(false);
                    try {
                        // The reply is parsed directly, without checkValidHttpResponse. Any parse
                        // or key failure lands in the catch below and is only logged, so the user
                        // sees no message.
                        JSONObject jSON = new JSONObject(result);
                        int errCode = jSON.getInt("errCode");
                        String errMsg = jSON.getString("errMsg");
                        // On errCode 0 the flag is stored as 1 and the trimmed phone is saved, and
                        // only then does the screen finish. Any other code shows a fixed failure
                        // toast, and errMsg is not shown.
                        if (0 == errCode) {
                            new AppInitInfoDb(YidongHomeActivity.this).updateBuyYidong(1);
                            new AppInitInfoDb(YidongHomeActivity.this).updateLiantongPhone(mEvPhoneNum.getText().toString().trim());
                            finish();
                        }else {
                            YidongHomeActivity.this.toShowToast("订购失败了");
                        }
                    } catch (Exception e) {
                        Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
                    }
                }
            });

        }

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain iv_cover, btnGetSms, btnBuy, txtPhoneNum and txtCheckCode,
        // because onCreate uses them without null checks.
        return R.layout.ay_yidong_home;
    }

    private void showBuyDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.STR_GOTO_LOGIN)).setCancelable(true)
                .setNegativeButton(R.string.STR_GOTO_BUY, null)
                .setPositiveButton(R.string.STR_LOGIN, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = AYLoginPage.intentWithParams(YidongHomeActivity.this);
                        startActivity(intent);
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
