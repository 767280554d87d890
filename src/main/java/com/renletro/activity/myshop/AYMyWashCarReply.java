/*
 * Shows one car-wash order, named by the e_id extra, and lets the merchant submit a reply.
 * onCreate reads the extras and shows the loader, and onCompleteLoadInstance runs initDatas.
 * initDatas binds the call and confirm buttons and schedules message 422, which handleMessage
 * turns into a CleanCarOrderDetail request. That response queues message 816 to hide the loader
 * and fills the views from a Gson-parsed MyWashCarItem. The confirm button posts the reply with
 * ReplyCarOrder, and on errCode 0 the screen returns RESULT_OK and closes; both requests share
 * mHttpTask, each cancelling the previous one.
 */
package com.renletro.activity.myshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.MyWashCarItem;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYMyWashCarReply extends BaseCustomLoaderActivity implements Handler.Callback {

    private static final String TAG = "AYMyWashCarReply";

    public static final int MSG_REFRESH_LAYOUT = 300;
    public static final int MSG_SCROLL_LAYOUT = 301;

    /**
     * Holds the one live request; onDestroy cancels it so no callback reaches a destroyed screen.
     */
    private OkHttpPostTask mHttpTask;

    private int mOrderId;

    private String mShopName;

    private TextView mShopNameViewer;
    private TextView mShopPhone;
    /**
     * Set from the fetched order, null until that response arrives, and passed as is to the call
     * action.
     */
    private String mPhoneNumber;

    private View mCallShop;

    private TextView mTimeViewer;

    private TextView mContent;

    private EditText mReplyContent;

    private Button mConfirmOrder;

    private Handler mHandler = null;

    @Override
    protected int getLayoutId() {
        return R.layout.ay_mywash_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes right away and its views stay unset, which
        // onCompleteLoadInstance checks.
        if (savedInstanceState != null) { finish(); return; }

        initLocalViews();

        //订单id
        if (savedInstanceState == null) {
            mOrderId = getIntent().getIntExtra("e_id", -1);
            mShopName = getIntent().getStringExtra("e_name");
        }
        // Falls back to the car-wash title string when e_name is missing or empty.
        if (TextUtils.isEmpty(mShopName)) { mShopName = getString(R.string.shop_goto_car_wash); }
        setTitle(R.string.shop_goto_car_wash);

        disableActionBarRightButton(false);

        //先显示titlebar
        showLoader(true, true);
    }

    @Override
    protected void onDestroy() {
        if (mHttpTask != null) { mHttpTask.doCancel();  mHttpTask = null; }
        super.onDestroy();
    }

    @Override
    protected void onCompleteLoadInstance(boolean savedState) {
        super.onCompleteLoadInstance(savedState);
        // A restored instance closes without setting up its views.
        if (mShopNameViewer == null) return;
        initDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("e_id", mOrderId);
        outState.putString("e_name", mShopName);
    }

    private void initLocalViews() {
        mShopNameViewer = (TextView) findViewById(R.id.tv_shop_name);
        mShopPhone = (TextView) findViewById(R.id.tv_phonenumber);
        mCallShop = findViewById(R.id.ll_call_shop);
        mTimeViewer = (TextView) findViewById(R.id.tv_time);

        mContent = (TextView) findViewById(R.id.et_wash_content);
        mReplyContent = (EditText) findViewById(R.id.et_reply);
        mConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);
    }
    private void initDatas() {
        disableActionBarRightButton(false);
        mShopNameViewer.setText(mShopName);
        // Shows the current time until the fetched reservedTime replaces it.
        mTimeViewer.setText(DateTimeUtils.DATE_FORMAT_CHINA_MDHM.format(new Date()));
        mCallShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.goToContactHost(AYMyWashCarReply.this, mPhoneNumber);
            }
        });
        mConfirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交回复
                if (!fieldNotEmpty(mReplyContent)) {
                    toShowToast(R.string.sm_wash_order_content_error);
                    return;
                }
                requestOrder();
            }
        });

        mHandler = new Handler(this);
        // Waits one long activity transition before fetching.
        mHandler.sendEmptyMessageDelayed(422, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
    }
    /**
     * Trims before checking, so a reply of only spaces counts as empty: "  " becomes "" and the
     * method returns false. getHttpOrderParams reads the raw field, so the text it sends is not
     * trimmed.
     */
    private boolean fieldNotEmpty(TextView editText) {
        String str = editText.getText().toString().trim();
        return !TextUtils.isEmpty(str);
    }

    /**
     * Ignores a null item. Otherwise it copies phone, time and contents into the views, and puts
     * the order's comment into the reply field.
     */
    private void updateGroup(MyWashCarItem item) {
        if (item == null) return;

        mPhoneNumber=item.phone;
        mShopPhone.setText(item.phone);
        mTimeViewer.setText(item.reservedTime);
        mContent.setText(item.contents);
        mReplyContent.setText(item.comment);
    }

    public JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("OrderId", mOrderId);
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return params;
    }
    public void requestGetData() {
        FormBody reqBody = new FormBody.Builder().add("data", getHttpParams().toString()).build();
        if (reqBody != null) {
            if (mHttpTask != null) mHttpTask.doCancel();
            mHttpTask = OkHttpPostTask.newInstance("CleanCarOrderDetail");
            mHttpTask.doRequest(this, reqBody, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    // The hide-loader message is queued before parsing, so the loader closes 50 ms
                    // later whether the response is valid, an error or unparsable.
                    mHandler.sendEmptyMessageDelayed(816, 50);

                    JSONObject root;
                    try {
                        root = MiscUtils.checkValidHttpResponse(AYMyWashCarReply.this, response);
                        if (root != null) {
                            int errCode = root.getInt("errCode");
                            String errMsg = root.getString("errMsg");

                            if (errCode == 0) {
                                JSONObject data = root.getJSONObject("data");
                                if (data != null) {
                                    // Reparses the data object into MyWashCarItem with Gson by
                                    // passing it through its JSON text.
                                    MyWashCarItem item=new Gson().fromJson(data.toString(),MyWashCarItem.class);
                                    updateGroup(item);
                                }
                            } else {
                                //错误
                                toShowToast(errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestGetData() -> " + e.getMessage());
                    }
                }
            });
        }
    }
    /**
     * Reply payload: the current user's merchant id and sn, the order id and the reply text as
     * typed.
     */
    public JSONObject getHttpOrderParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            params.put("OrderId", mOrderId);
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
            params.put("Comment", mReplyContent.getText().toString());
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return params;
    }
    public void requestOrder() {
        // The loader is shown before the request is built and hidden after any response that
        // parses.
        showLoader(true, false);

        FormBody reqBody = new FormBody.Builder().add("data", getHttpOrderParams().toString()).build();
        if (reqBody != null) {
            if (mHttpTask != null) mHttpTask.doCancel();

            mHttpTask = OkHttpPostTask.newInstance("ReplyCarOrder");
            mHttpTask.doRequest(this, reqBody, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    //解析数据
                    JSONObject root;
                    try {
                        root = MiscUtils.checkValidHttpResponse(AYMyWashCarReply.this, response);
                        if (root != null) {
                            String errMsg = root.getString("errMsg");
                            int errCode = root.getInt("errCode");

                            // errMsg is shown for success and failure alike.
                            toShowToast(errMsg);

                            if (errCode == 0) {
                                // RESULT_OK tells the caller that the reply was saved.
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                        showLoader(false);
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestGetData() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 422:
                requestGetData();
                break;
            case 816:
                showLoader(false);
                break;
            default:
                return false;
        }
        return true;
    }

}
