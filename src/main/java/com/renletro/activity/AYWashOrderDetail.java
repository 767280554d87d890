/*
 * Shows one wash order in read-only form. The order id comes from intentWithParams or from saved
 * state, and an id that is not positive closes the screen. After the base loader completes, a
 * "MyCleanCarOrderDetail" request fetches the order, parses it into mWashOrder and redraws the
 * views. Reserved orders show their time and the reply section; other orders show a placeholder
 * and hide that section.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.WashOrder;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYWashOrderDetail extends BaseCustomLoaderActivity {
    private static final String TAG = "AYWashOrderDetail";
    private OkHttpPostTask mHttpTask;

    /**
     * Key used both for the intent extra and for the saved-state entry.
     */
    private static final String PARAM_WASH_ORDER_ID = "param_wash_order_id";

    /**
     * Stores the id as a long. onCreate reads it with a default of 0, so a zero or negative id
     * makes the screen finish.
     */
    public static Intent intentWithParams(
            Context context,
            long washOrderId) {
        Intent intent = new Intent(context, AYWashOrderDetail.class);
        intent.putExtra(PARAM_WASH_ORDER_ID, washOrderId);
        return intent;
    }

    /**
     * Holds only the id until a response is parsed into this same instance.
     */
    private WashOrder mWashOrder;

    private TextView mTvShopName;
    private TextView mTvShopPhone;
    private TextView mTvTime;
    private EditText mEvContent;
    private TextView mTvComment;
    private View mCallShop;
    private View mViewReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long wash_order_id;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            wash_order_id = intent.getLongExtra(PARAM_WASH_ORDER_ID, 0);
        } else {
            wash_order_id = savedInstanceState.getLong(PARAM_WASH_ORDER_ID, 0);
        }
        // Without a positive id there is no order to request, so the activity finishes.
        if (wash_order_id > 0) {
            mWashOrder = new WashOrder();
            mWashOrder.setId(wash_order_id);
        } else {
            finish();
        }
        setTitle(R.string.my_wash_order_detail);
        disableActionBarRightButton(false);

        mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
        mTvShopPhone = (TextView) findViewById(R.id.tv_phonenumber);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mEvContent = (EditText) findViewById(R.id.et_wash_content);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mCallShop = findViewById(R.id.ll_call_shop);
        mViewReply = findViewById(R.id.lay_reply);

        // Disabled so the order content can be shown but not edited.
        mEvContent.setEnabled(false);
        mCallShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is read at click time, so it reflects the latest parsed response.
                MiscUtils.goToContactHost(
                        AYWashOrderDetail.this,
                        mWashOrder.getShopPhone());
            }
        });

        showLoader(true, true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads the id back with getLong
        if (mWashOrder != null) {
            outState.putLong(PARAM_WASH_ORDER_ID, mWashOrder.getId());
        }
    }

    @Override
    protected void onCompleteLoadInstance(boolean loading) {
        super.onCompleteLoadInstance(loading);
        // The order is requested only after the base class reports that loading is complete.
        requestGetData();
    }

    @Override
    protected void onDestroy() {
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }
        super.onDestroy();
    }

    /**
     * When a reserved order has no reserved time, the time view keeps its current text; the reply
     * section is still shown.
     */
    protected void updateView() {
        mTvShopName.setText(mWashOrder.getShopName());
        mTvShopPhone.setText(mWashOrder.getShopPhone());
        if (mWashOrder.isReserved()) {
            if (mWashOrder.getReservedTime() != null) {
                mTvTime.setText(DateTimeUtils.DATE_FORMAT_CHINA_MDHM.format(mWashOrder.getReservedTime()));
            }
            mViewReply.setVisibility(View.VISIBLE);
        } else {
            mTvTime.setText(R.string.nothing);
            mViewReply.setVisibility(View.GONE);
        }
        mEvContent.setText(mWashOrder.getContent());
        mTvComment.setText(mWashOrder.getComment());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_washorder_detail;
    }

    public JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("OrderId", mWashOrder.getId());
            json.put("UserId", UserManager.getInstance().getCurrentUserId());
            json.put("sn", UserManager.getInstance().getCurrentUserSN());
            return json;
        } catch (JSONException t) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + t.getMessage());
        }
        return null;
    }

    /**
     * Cancels any previous task. The loader is hidden as soon as any reply arrives, before
     * validation. Code 0 parses "data" into mWashOrder and redraws; other codes show errMsg. JSON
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
            mHttpTask = OkHttpPostTask.newInstance("MyCleanCarOrderDetail");
            mHttpTask.doRequest(this, body, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    showLoader(false);
                    try {
                        JSONObject responseJson =
                                MiscUtils.checkValidHttpResponse(AYWashOrderDetail.this, response);
                        if (responseJson != null) {
                            int ret = responseJson.getInt("errCode");
                            String info = responseJson.getString("errMsg");
                            if (ret == 0) {
                                JSONObject json = responseJson.getJSONObject("data");
                                mWashOrder.parse(json);
                                updateView();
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
        } else {
            showLoader(false);
        }
    }
}
