/*
 * Shows the outcome of an order and handles unsubscribing. onCreate reads the "result" and "phone"
 * extras. With result 1, the number is replaced by the one saved in AppInitInfoDb and the
 * unsubscribe block is shown; otherwise a failure message appears and that block is hidden. The
 * unsubscribe button asks for confirmation, then cancelOrder posts the number. An accepted reply
 * chains requestCancelLiantong, whose response clears the stored flag and number and opens
 * LiantongTuidingSuccessActivity; a rejected reply opens LiantongTuidingFAilActivity.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.BaseImageView;
import com.renletro.views.UnderlineTextView;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LiantongSuccessActivity extends BaseCustomLoaderActivity implements View.OnClickListener{


    public static final String rquest_tuiding_url = "http://203.0.113.10:8080/app/rest/ltjh/product/unOrder.do";
    private UnderlineTextView mTxtHelp;
    private TextView mTxtPhoneNum;
    private LinearLayout mTuidingLayout;
    /**
     * 1 after a successful order, anything else after a failure; set from the "result" extra.
     */
    public int mResult;
    private Button mBtnTuiding;
    private TextView mTxtResult;
    private OkHttpPostTask mHttpTask;
    /**
     * The number cancelOrder sends. It starts as the "phone" extra and, when mResult is 1,
     * initView overwrites it from AppInitInfoDb.
     */
    public String mPhoneNum = "";
    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, LiantongSuccessActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers must supply "result" as a numeric string; LiantongOrderActivity passes "0" or
        // "1". A missing or non-numeric extra makes parseInt throw, and the activity fails to
        // start. This line must run before initView, which branches on mResult.
        mResult = Integer.parseInt(getIntent().getStringExtra("result"));
        mPhoneNum = getIntent().getStringExtra("phone");
        initView();
        setTitle(R.string.liantong_title);
    }

    public void initView() {
        mTxtHelp = (UnderlineTextView) findViewById(R.id.tv_faq_title);

        // Adver
        BaseImageView ivAdver = (BaseImageView) findViewById(R.id.iv_cover);
        int screenWidth = MiscUtils.getScreenSize().x;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivAdver.getLayoutParams();
        params.width = screenWidth;
        // Uses the same 750:300 banner ratio as LiantongHomeActivity: a 720-pixel-wide screen
        // gives 720 / 750f × 300 = 288 pixels.
        params.height = (int) (screenWidth / 750f * 300);
        ivAdver.setLayoutParams(params);

        mTuidingLayout = (LinearLayout) findViewById(R.id.layout_tuiding);

        mTxtResult = (TextView) findViewById(R.id.txtKaitongResult);
        mTxtPhoneNum = (TextView) findViewById(R.id.txtPhoneNum);

        // Only the success branch makes the unsubscribe layout visible, so the unsubscribe button
        // can be reached only when mPhoneNum came from AppInitInfoDb.
        if(mResult == 1){
            mPhoneNum = new AppInitInfoDb(this).getLiantongPhoneNum();
            mTxtPhoneNum.setVisibility(View.VISIBLE);
            mTxtPhoneNum.setText("当前手机号码为："+new AppInitInfoDb(this).getLiantongPhoneNum());
            mTxtResult.setText("您已开通!");
            mTuidingLayout.setVisibility(View.VISIBLE);
        }else{
            mTuidingLayout.setVisibility(View.GONE);
            mTxtPhoneNum.setVisibility(View.GONE);
            mTxtResult.setText("订购失败!");
        }

        mBtnTuiding = (Button) findViewById(R.id.btn_tuiding);
        mBtnTuiding.setOnClickListener(this);
        mTxtHelp.setOnClickListener(this);


        // 包月费用红色字体
        TextView tvBaoyue = (TextView) findViewById(R.id.tv_baoyue_service_desc);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        SpannableStringBuilder bilder = new SpannableStringBuilder(tvBaoyue.getText().toString());
        // Colours characters 91 through 104 red, so this text must be at least 105 characters
        // long.
        bilder.setSpan(redSpan, 91, 105, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvBaoyue.setText(bilder);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tuiding:
                tuiding();
                break;
            // The FAQ opens on top, so this screen stays in the back stack.
            case R.id.tv_faq_title:
                Intent liantongFAQIntent = LiantongFAQActivity.intentWithParams(this);
                startActivity(liantongFAQIntent);
                break;
        }
    }

    /**
     * Only the dialog's OK button calls cancelOrder; the cancel button or Back just dismisses the
     * dialog.
     */
    public void tuiding() {
        UserManager.getInstance().isLogined();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.yuebao_cancellation_order)
                .setMessage(R.string.liantong_txt_13_1)
                .setCancelable(true)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelOrder();
                    }
                });
        builder.create().show();
    }

    private void goLoginActivity() {
        Intent intent = AYLoginPage.intentNewTask(this);
        startActivity(intent);
    }

    public void cancelOrder() {

        FormBody body = new FormBody.Builder().add("mobile",mPhoneNum).build();
        if(body == null){
            return;
        }
        if(mHttpTask != null){
            mHttpTask.doCancel();
        }
        showLoader(true);
        mHttpTask = OkHttpPostTask.newInstance(rquest_tuiding_url);
        mHttpTask.doRequest(this, body, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    JSONObject rootObj = new JSONObject(result);
                    String res = rootObj.getString("result");
                    // The reply's result is read as a string, and "000000", "0" and "1" all count
                    // as accepted. Any other value opens the failure screen and shows a toast,
                    // leaving this screen open.
                    if ((res.equals("000000"))||(res.equals("0")) ||(res.equals("1"))) {
                        requestCancelLiantong();
                    } else {

                        Intent intent = LiantongTuidingFAilActivity.intentWithParams(LiantongSuccessActivity.this);
                        startActivity(intent);
                        toShowToast("退订失败了");

                    }
                } catch (Exception e) {
                    // Parse failures are only logged, after the loader has already been hidden.
                    Log.e("YouTu", "RequestSMSActivity::requestVerification() -> " + e.getMessage());
                }
            }
        });


    }


    /**
     * Builds a JSON object with the device id under "imei"; if put throws JSONException, the error
     * is logged and the object is returned without that entry.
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
     * Sends the device id with the number stored in AppInitInfoDb, not mPhoneNum. The reply body
     * is not examined, so any delivered response sets the stored flag to 0, clears the stored
     * number, opens the unsubscribe-success screen and finishes this one.
     */
    protected void requestCancelLiantong() {

        FormBody body = new FormBody.Builder().add("imei", DeviceUtils.getDeviceId(this))
                .add("phone", new AppInitInfoDb(this).getLiantongPhoneNum())
                .build();
        if (body != null) {
            if (mHttpTask != null && mHttpTask.isRunning()) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("cancelLiuLiang");
            mHttpTask.doRequest(this, body, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    AppInitInfoDb appinfo = new AppInitInfoDb(LiantongSuccessActivity.this);
                    appinfo.updateBuyLiantong(0);

                    AppInitInfoDb infoDb = new AppInitInfoDb(LiantongSuccessActivity.this);
                    infoDb.updateLiantongPhone("");

                    Intent intent = LiantongTuidingSuccessActivity.intentWithParams(LiantongSuccessActivity.this);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_liantong_kaitong_success;
    }
}
