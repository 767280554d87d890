/*
 * Runs an unsubscribe screen for a road-condition reminder service, for the phone number passed in
 * the "phone" extra. The button opens a confirmation dialog, and confirming runs cancelOrder,
 * which posts the number to a remote endpoint. A "1" result then leads to requestCancel, which
 * posts the device id and stored phone number to a second task. Any reply to that second request
 * clears the local purchase flag, clears the stored phone when it matches, and closes the screen.
 * Both requests share mHttpTask, so starting one cancels the previous task.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONObject;

public class YidongCancelActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    private static final String TAG = "YidongCancelActivity";
    protected TextView txtGetSms;
    protected int mRemainedCountDisableReqWaiter;
    protected String mPhoneNum;

    protected Button btnCancelLiuliang;
    protected static String rquest_tuiding_url = "http://203.0.113.10:8080/youtu/rest/yd/order/cancel.do";
    private OkHttpPostTask mHttpTask;


    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, YidongCancelActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.getDeviceId(this);
        setTitle(getResources().getString(R.string.STR_TRAFFIC_TITLE));

        BaseImageView backImg = (BaseImageView)this.findViewById(R.id.iv_cover);

        Point point = MiscUtils.getScreenSize();
        int screenWidth = point.x;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) backImg.getLayoutParams();
        params.width = screenWidth;
        // Keeps the cover image at a 750:300 ratio across the screen width; a width of 1080 gives
        // a height of 432.
        params.height = (int)(screenWidth/750.0f*300);

        backImg.setLayoutParams(params);

        mPhoneNum = getIntent().getStringExtra("phone");

        TextView txt1 = (TextView) this.findViewById(R.id.txt1);
        txt1.setText("尊敬的"+mPhoneNum+"用户，您即将退订的业务是路况提醒业务");

        btnCancelLiuliang = (Button)this.findViewById(R.id.btnCancelLiuliang);
        btnCancelLiuliang.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.btnCancelLiuliang) {
            showCheckDialog();
        }
    }


    protected void showCheckDialog() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // The negative button has no listener, so it only dismisses the dialog; only the positive
        // button starts the cancellation.
        alertBuilder.setTitle(R.string.STR_CANCEL_YIDONG_TITLE).setMessage(R.string.STR_CANCEL_YIDONG_CONTENT).setCancelable(true)
                .setNegativeButton(R.string.STR_CANCEL_YIDONG_BTN1, null)
                .setPositiveButton(R.string.STR_CANCEL_YIDONG_BTN2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                                cancelOrder();
                    }
                });

        alertBuilder.create().show();
    }

    public void cancelOrder() {

        showLoader(true);

        FormBody requestBody = new FormBody.Builder().add("mobile", mPhoneNum).build();
        if (requestBody != null) {
            // Cancels any earlier request before starting a new one, so an older reply cannot
            // arrive after this one.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            showLoader(true);

            mHttpTask = OkHttpPostTask.newInstance(rquest_tuiding_url);
            mHttpTask.doRequest(this, requestBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    // The loader is hidden before parsing, so it goes away on both success and
                    // failure.
                    showLoader(false);
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // Success requires a "result" field equal to the string "1"; a missing
                        // field or any other value shows the failure toast, and a parse error is
                        // only logged.
                        if(jsonObject.has("result")) {
                            String res = jsonObject.getString("result");
                            if(res.equals("1")) {
                                requestCancel();
                            } else {
                                toShowToast("退订失败了");
                            }
                        } else {
                            toShowToast("退订失败了");
                        }

                    } catch (Exception e) {
                        Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    protected void requestCancel() {
        FormBody requestBody = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(this))
                .add("phone", new AppInitInfoDb(this).getLiantongPhoneNum())
                .build();

        if (requestBody != null) {
            // Cancels the earlier task only if it is still running, then replaces it.
            if ((mHttpTask != null) && (mHttpTask.isRunning())) {
                mHttpTask.doCancel();
            }

            mHttpTask = OkHttpPostTask.newInstance("cancelLiuLiang");
            mHttpTask.doRequest(this, requestBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    // The reply body is not inspected: any received response is treated as a
                    // successful cancellation.
                    toShowToast("路况提醒业务退订成功");
                    // Sets the stored purchase flag to 0 so the local state matches the
                    // cancellation.
                    new AppInitInfoDb(YidongCancelActivity.this).updateBuyYidong(0);
                    // The stored phone is cleared only when it is the same number this screen
                    // cancelled for, so a different saved number is kept.
                    if(new AppInitInfoDb(YidongCancelActivity.this).getLiantongPhoneNum().equals(mPhoneNum)) {
                        new AppInitInfoDb(YidongCancelActivity.this).updateLiantongPhone("");
                    }

                    YidongCancelActivity.this.finish();
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_yidong_cancel;
    }
}
