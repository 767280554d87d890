/*
 * Runs a car-wash booking screen for one shop. The shop id and name come from the launching
 * intent, or from saved state after recreation. Once the base loader reports completion, initDatas
 * wires the views and, after a delay, posts a "ShopDetail2" request whose reply supplies the shop
 * phone and then hides the loader. The confirm button checks the time and content fields before
 * posting "SubmitOrder"; a zero error code closes the screen. Both requests share mHttpTask, so
 * starting one cancels any request still in flight, and onDestroy cancels the last one.
 */
package com.renletro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.MyShopDetailItem;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYWashCarDetail extends BaseCustomLoaderActivity {
    private static final String TAG = "AYWashCarDetail";

    /**
     * The one outstanding request, shared by the detail fetch and the order submission; each new
     * request cancels and replaces it.
     */
    private OkHttpPostTask mHttpTask;

    /**
     * Shop id from the "e_id" extra, -1 when absent; it is sent as ShopId in both requests and
     * saved so it survives recreation.
     */
    private int mShopId;
    private String mShopName;
    /**
     * Set only when a detail response is parsed; until then a tap on the call-shop row passes
     * null.
     */
    private String mPhoneNumber;

    private TextView mShopNameViewer;
    private TextView mShopPhone;
    private View mCallShop;

    private TextView mTimeViewer;
    private EditText mContent;
    private Button mConfirmOrder;

    /**
     * Created in initDatas; updateGroup uses it safely because the detail request that leads there
     * is itself started by this handler.
     */
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first so initDatas, which runs later, can use them.
        initLocalViews();
        // A fresh launch reads the intent extras; a recreation reads what onSaveInstanceState
        // stored under the same keys.
        if (savedInstanceState == null) {
            mShopId = getIntent().getIntExtra("e_id", -1);
            mShopName = getIntent().getStringExtra("e_name");
        } else {
            mShopId = savedInstanceState.getInt("e_id", -1);
            mShopName = savedInstanceState.getString("e_name");
        }
        // A missing or empty name falls back to the generic shop title string.
        if (TextUtils.isEmpty(mShopName)) {
            mShopName = getString(R.string.shop_home_title);
        }
        setTitle(R.string.wash_title);
        disableActionBarRightButton(false);
        // The loader is hidden only by message 816, which updateGroup posts.
        showLoader(true, true);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request before teardown, so a late reply has no task left to
        // deliver.
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCompleteLoadInstance(boolean loading) {
        // All listeners and the delayed fetch are set up here, not in onCreate, so they start only
        // after the base class reports that loading is complete.
        super.onCompleteLoadInstance(loading);
        initDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // These keys match the ones read in onCreate, so a recreated screen reloads the same shop.
        outstate.putInt("e_id", mShopId);
        outstate.putString("e_name", mShopName);
    }

    private void initLocalViews() {
        mShopNameViewer = (TextView) findViewById(R.id.tv_shop_name);
        mShopPhone = (TextView) findViewById(R.id.tv_phonenumber);
        mCallShop = findViewById(R.id.ll_call_shop);
        mTimeViewer = (TextView) findViewById(R.id.tv_time);
        mContent = (EditText) findViewById(R.id.et_wash_content);
        mConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);
    }

    private void initDatas() {
        disableActionBarRightButton(false);
        mShopNameViewer.setText(mShopName);
        // The time starts as the current moment, so the time check on confirm passes even if the
        // picker is never opened.
        mTimeViewer.setText(DateTimeUtils.DATE_FORMAT_DASH_YMDHM.format(new Date()));
        mCallShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.goToContactHost(AYWashCarDetail.this, mPhoneNumber);
            }
        });
        // A chosen date replaces the time text in the same format; cancelling keeps the previous
        // value.
        SlideDateTimeListener dateTimeEndListener = new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mTimeViewer.setText(DateTimeUtils.DATE_FORMAT_DASH_YMDHM.format(date));
            }

            @Override
            public void onDateTimeCancel() {
            }
        };
        mTimeViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker in 24-hour mode that starts at the current time,
                // not at the time chosen before.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(dateTimeEndListener)
                        .setInitialDate(new Date())
                        .setIs24HourTime(true)
                        .build()
                        .show();
            }
        });
        mConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks trim whitespace, so content made only of spaces is rejected with its
                // own toast and no request is sent.
                if (!fieldNotEmpty(mTimeViewer)) {
                    toShowToast(R.string.wash_order_time_error);
                    return;
                }
                if (!fieldNotEmpty(mContent)) {
                    toShowToast(R.string.wash_order_content_error);
                    return;
                }
                requestOrder();
            }
        });
        // 422: load the shop details, 816: shop details shown
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 422:
                        requestGetData();
                        return true;
                    case 816:
                        showLoader(false);
                        return true;
                }
                // Any other message id is left unhandled.
                return false;
            }
        });
        // Posting 422 with the long activity-transition duration as the delay holds back the first
        // detail request by that many milliseconds.
        mHandler.sendEmptyMessageDelayed(
                422,
                getResources().getInteger(R.integer.activity_transition_duration_long_ms));
    }

    /**
     * Trims before testing, so "  " counts as empty and " a " does not.
     */
    private boolean fieldNotEmpty(TextView textView) {
        return !TextUtils.isEmpty(textView.getText().toString().trim());
    }

    /**
     * A null item returns early and leaves the loader showing. Otherwise the phone is stored for
     * the call-shop click and shown, then message 816 hides the loader 50 ms later.
     */
    private void updateGroup(MyShopDetailItem detailItem) {
        if (detailItem == null) {
            return;
        }
        mPhoneNumber = detailItem.phone;
        mShopPhone.setText(detailItem.phone);

        mHandler.sendEmptyMessageDelayed(816, 50);
    }

    /**
     * Identity fields for the detail request: ShopId, UserId and sn. On a JSONException it logs
     * and returns null.
     */
    public JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("ShopId", mShopId);
            json.put("UserId", UserManager.getInstance().getCurrentUserId());
            json.put("sn", UserManager.getInstance().getCurrentUserSN());
            return json;
        } catch (JSONException t) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + t.getMessage());
        }
        return null;
    }

    /**
     * Sends the JSON text as a single form field named "data". A reply with errCode 0 has its
     * "data" object parsed into a MyShopDetailItem; any other code shows errMsg as a toast. JSON
     * errors are only logged.
     */
    public void requestGetData() {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParams().toString()).build();
        if (body != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
                mHttpTask = null;
            }
            mHttpTask = OkHttpPostTask.newInstance("ShopDetail2");
            mHttpTask.doRequest(this, body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject responseJson =
                                MiscUtils.checkValidHttpResponse(AYWashCarDetail.this, response);
                        if (responseJson != null) {
                            int ret = responseJson.getInt("errCode");
                            String info = responseJson.getString("errMsg");
                            if (ret == 0) {
                                JSONObject json = responseJson.getJSONObject("data");
                                if (json != null) {
                                    MyShopDetailItem detailItem = new MyShopDetailItem();
                                    detailItem.parse(json);
                                    updateGroup(detailItem);
                                }
                            } else {
                                toShowToast(info);
                            }
                        }
                    } catch (JSONException t) {
                        Log.e("YouTu",
                                TAG + "::requestGetData() -> " + t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Same identity fields as getHttpParams, plus Time, the displayed text as it stands, and
     * Contents, untrimmed.
     */
    public JSONObject getHttpOrderParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("ShopId", mShopId);
            json.put("UserId", UserManager.getInstance().getCurrentUserId());
            json.put("sn", UserManager.getInstance().getCurrentUserSN());
            json.put("Time", mTimeViewer.getText().toString());
            json.put("Contents", mContent.getText().toString());
            return json;
        } catch (JSONException t) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + t.getMessage());
        }
        return null;
    }

    /**
     * Shows the loader before sending. On a valid reply errMsg is shown as a toast whatever the
     * code, and code 0 finishes the activity.
     */
    public void requestOrder() {
        showLoader(true, false);
        FormBody body = new FormBody.Builder()
                .add("data", getHttpOrderParams().toString()).build();
        if (body != null) {
            if (mHttpTask != null) {
                mHttpTask.doCancel();
                mHttpTask = null;
            }
            // Cancelling the shared task here also drops a detail fetch that has not finished.
            mHttpTask = OkHttpPostTask.newInstance("SubmitOrder");
            mHttpTask.doRequest(this, body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject json =
                                MiscUtils.checkValidHttpResponse(AYWashCarDetail.this, response);
                        if (json != null) {
                            String content = json.getString("errMsg");
                            int statud = json.getInt("errCode");
                            toShowToast(content);
                            if (statud == 0) {
                                finish();
                            }
                        }
                        // Runs after any handled reply, including one rejected by
                        // checkValidHttpResponse.
                        showLoader(false);
                    } catch (JSONException t) {
                        Log.e("YouTu",
                                TAG + "::requestGetData() -> " + t.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_washcar_detail;
    }
}
