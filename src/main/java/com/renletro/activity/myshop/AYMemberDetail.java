/*
 * Shows one shop member's name, phone and request reason above a list of cameras, and confirms the
 * member with the cameras chosen in that list. Shop id, user id and name come from intent extras.
 * After the activity transition delay, message 422 posts ShopUserDetail, and updateData fills the
 * text views and then posts message 816 to load the camera list adapter. The adapter's completion
 * arrives as an Otto event on AppBus.main, which stops the refresh spinner and switches the empty
 * view. The confirm button posts AllowShopUser with the adapter's camera ids, and on success the
 * screen closes.
 */
package com.renletro.activity.myshop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyShopAgreeCameraListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMyShopCameraListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopMemberItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYMemberDetail extends BaseListWithStickyActivity implements
        Handler.Callback {
    private static final String TAG = "com.renletro.activity.myshop.AYMemberDetail";
    private Handler mHandler = null;
    private OkHttpPostTask mHttpTask;
    private TextView tvName, tvPhone, tvReason;
    private MyShopAgreeCameraListAdapter mCameraListAdapter;

    /**
     * The two ids stay -1 when their extras are missing; both requests return early in that case.
     */
    private String mSelectedUserName;
    private int mSelectedShopId;
    private int mSelectedUId;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated instance finishes at once. It still registers on the bus, which keeps
        // onDestroy's unregister matched, since Otto throws when unregistering an object it does
        // not hold.
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            AppBus.main.register(this);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        AppBus.main.register(this);
        // The loader stays up until updateData hides it after the detail reply.
        showLoader(true, true);

        // This is always true here, because the saved-state branch has already returned.
        if (savedInstanceState == null) {
            mSelectedShopId = getIntent().getIntExtra("e_shop_id", -1);
            mSelectedUId = getIntent().getIntExtra("e_id", -1);
            mSelectedUserName = getIntent().getStringExtra("e_name");
        }

        // Views must be bound first, because initDatas attaches the click listener to btnConfirm.
        initLocalViews();
        initDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("e_id", mSelectedUId);
        outState.putInt("e_shop_id", mSelectedShopId);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }

        super.onDestroy();
    }

    private void initLocalViews() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPhone = (TextView) findViewById(R.id.tv_phonenumber);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_change);
    }

    private void initDatas() {
        mHandler = new Handler(this);

        setTitle(R.string.sm_info_members);
        disableActionBarRightButton(false);
        setEmptyResultText(R.string.no_more_leave_tip_camera,
                R.string.refresh_empty_hint);
        // The member detail request waits for the long transition duration and then arrives as
        // message 422.
        mHandler.sendEmptyMessageDelayed(422,
                getResources().getInteger(
                        R.integer.activity_transition_duration_long_ms));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmRequest();
            }
        });

        DisplayMetrics metrics = MyApplication.getInstance().getResources()
                .getDisplayMetrics();
        // The pull distance is 40 dp in pixels; at density 2.0 that is 80 px.
        swipeRefreshLayout.setDistanceToTriggerSync((int) (40 * metrics.density));

        // The adapter is built after the ids are read from the intent, so it receives the selected
        // shop and user.
        mCameraListAdapter = new MyShopAgreeCameraListAdapter(
                AYMemberDetail.this, false, mSelectedShopId, mSelectedUId);
        mCameraListAdapter.setHasSticky(false);
        mListView.setAdapter(mCameraListAdapter);
        
        // An empty or missing name extra is replaced by a fixed placeholder, which updateData
        // shows when the server name is empty.
        if (TextUtils.isEmpty(mSelectedUserName)) {
            mSelectedUserName = "游客";
        }
    }

    @Override
    protected void refreshLists() {
        // Pull-to-refresh reloads only the camera list, not the member details.
        mCameraListAdapter.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_sm_member_detail;
    }

    @Override
    public boolean handleMessage(
            Message msg) {
        // 422 loads the member details; 816, sent by updateData, reloads the camera list.
        switch (msg.what) {
        case 422:
            requestMemberDetail();
            break;
        case 816:
            mCameraListAdapter.refresh();
            break;
        default:
            return false;
        }

        return true;
    }

    /**
     * Besides the merchant credentials and both ids, CameraIDs carries whatever the adapter's
     * getCamreas returns.
     */
    private JSONObject getHttpdtParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            json.put("sn", UserManager.getInstance().getCurrentUserSN());
            json.put("UserId", mSelectedUId);
            json.put("ShopId", mSelectedShopId);
            json.put("CameraIDs", mCameraListAdapter.getCamreas());
            return json;
        } catch (JSONException e) {
            Log.e("YouTu", "MemberDetail::getHttpParams() -> " + e.getMessage());
            return null;
        }
    }

    protected void confirmRequest() {

        // The loader is shown before the id check, so the check's early return leaves it showing.
        showLoader(true, false);

        if (mSelectedUId == -1 || mSelectedShopId == -1) {
            // 发生了意外
            return;
        }

        FormBody data = new FormBody.Builder().add("data",
                getHttpdtParams().toString()).build();
        if (data != null) {

            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("AllowShopUser");
            mHttpTask.doRequest(this, data, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject json = MiscUtils.checkValidHttpResponse(
                                AYMemberDetail.this, response);
                        if (json != null) {
                            // Parse the returned JSONObject
                            String msg = json.getString("errMsg");
                            int errorCode = json.getInt("errCode");

                            toShowToast(msg);
                            // Success closes the screen; on failure the message is toasted and the
                            // screen stays open.
                            if (errorCode == 0) {
                                finish();
                            }
                        }

                        showLoader(false);
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestGetData() -> "
                                + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * The detail body carries only the member and shop ids, under the keys UId and ShopId.
     */
    private JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("UId", mSelectedUId);
            json.put("ShopId", mSelectedShopId);
            return json;
        } catch (JSONException e) {
            Log.e("YouTu", "MemberDetail::getHttpParams() -> " + e.getMessage());
            return null;
        }
    }

    private void requestMemberDetail() {
        if (mSelectedUId == -1 || mSelectedShopId == -1) {
            // 发生了意外
            return;
        }

        FormBody data = new FormBody.Builder().add("data",
                getHttpParams().toString()).build();
        if (data != null) {

            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("ShopUserDetail");
            mHttpTask.doRequest(this, data, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject json = MiscUtils.checkValidHttpResponse(
                                AYMemberDetail.this, response);
                        if (json != null) {
                            // Parse the returned JSONObject
                            String msg = json.getString("errMsg");
                            int errorCode = json.getInt("errCode");

                            if (errorCode == 0) {
                                JSONObject data = json.getJSONObject("data");
                                if (data != null) {
                                    updateData(data);
                                    // Returning here skips the updateData(null) below, so only the
                                    // failure paths clear the fields.
                                    return;
                                } else {
                                    toShowToast(R.string.refresh_empty_hint_title);
                                }
                            } else {
                                toShowToast(msg);
                            }
                        }

                        // Any failure clears the three fields, hides the loader and still loads
                        // the camera list through message 816.
                        updateData(null);
                        
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestGetData() -> "
                                + e.getMessage());
                        updateData(null);
                    }
                }
            });
        }
    }

    /**
     * A null argument clears the fields; otherwise Gson maps the reply onto ShopMemberItem. Both
     * paths hide the loader and post 816, so the camera list loads after every detail reply. For
     * example, an empty server name shows mSelectedUserName instead.
     */
    protected void updateData(JSONObject data) {
        if (data == null) {

            tvName.setText("");
            tvPhone.setText("");
            tvReason.setText("");
        } else {
            ShopMemberItem item = new Gson().fromJson(data.toString(),
                    ShopMemberItem.class);

            if (TextUtils.isEmpty(item.getName()))
                tvName.setText(mSelectedUserName);
            else
                tvName.setText(item.getName());

            tvPhone.setText(item.getPhone());
            tvReason.setText(item.getReq_reason());
        }

        showLoader(false);

        mHandler.sendEmptyMessage(816);
    }

    // ///////////////////////////////////////////////////////////////
    // Requests and Events Handlers

    @Subscribe
    public void onFinishLoadMyShopCameraListEvent(
            FinishLoadMyShopCameraListEvent e) {
        // Ends a pull-to-refresh spinner, if the list layout exists.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // 判断空结果
        showEmptyResults(mCameraListAdapter.getRealCount() == 0);
    }
}
