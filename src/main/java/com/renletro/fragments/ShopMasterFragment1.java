/*
 * Shows the members of one of the current merchant's shops in a list, with a selector for
 * switching shops. Creating the view shows the loader and posts message 422, which fetches the
 * shop list over HTTP. updateShopList then builds the picker names, selects the first shop and
 * posts 816, so the adapter reloads members for mCurrentShopId. Picking a shop in the dialog posts
 * 111 with its index, which switches the current shop and reloads. A bus event marks the end of a
 * member load, stopping the pull-to-refresh spinner and toggling the empty view.
 */
package com.renletro.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.myshop.AYMemberDetail;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.adapters.MyMemberListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMemberListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.MyMemberItem;
import com.renletro.models.MyShopItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler messages 422, 816 and 111 drive shop loading, member loading and shop switching, all
 * dispatched on the thread that created mHandler in onCreate.
 */
public class ShopMasterFragment1 extends BaseListWithStickyFragment implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "ShopMasterFragment1";

    public static ShopMasterFragment1 newInstance() {
        return new ShopMasterFragment1();
    }

    /**
     * Host activity, cast in onCreateView; any other host type fails there with
     * ClassCastException.
     */
    private AYShopMaster mActivity;

    private TextView tvTypeName;
    private View   mShopSelector;

    private Handler                    mHandler = null;
    private OkHttpPostTask             mHttpTask;
    /**
     * Shop whose members are shown; it is 0 until a shop list arrives or a shop is picked, and it
     * is passed to the member detail screen.
     */
    private int mCurrentShopId;
    private String mCurrentShopName;
    /**
     * Index i here matches index i in mShopNameList, which is how a dialog pick maps back to a
     * shop.
     */
    private ArrayList<MyShopItem> mShopDataList;
    /**
     * Picker names, null until the first ShopList response is handled; the selector ignores clicks
     * while this is null or empty.
     */
    private CharSequence[] mShopNameList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(Callback) binds to this thread's looper, so messages sent later from any thread
        // are handled in handleMessage on this thread.
        mHandler = new Handler(this);
        mShopDataList = new ArrayList<>();
        // Registered for the fragment's whole life, matching the unregister in onDestroy, so the
        // member-load event reaches onFinishLoadShopMain.
        AppBus.main.register(this);
    }

    @Override
    public void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mActivity = (AYShopMaster) getActivity();

        initView(inflater, view);

        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_shop_master_2;
    }

    MyMemberListAdapter mAdapter;

    protected void initView(LayoutInflater inflater, View parent) {

        mShopSelector = parent.findViewById(R.id.ll_cb_shop_type);
        mShopSelector.setOnClickListener(this);

        tvTypeName = (TextView) parent.findViewById(R.id.tv_shop_type);

        showStickyButton(false);

        setEmptyResultText(R.string.no_more_leave_tip, R.string.refresh_empty_hint);

        // Top padding comes from the AMapNavTheme dimension and side padding from space_middle;
        // getDimension returns pixels, which the cast truncates.
        int top = (int) getResources().getDimension(R.dimen.AMapNavTheme);
        int p = (int) getResources().getDimension(R.dimen.space_middle);
        mListView.setPadding(p, top, p, 0);
        mListView.setDividerHeight(0);

        mAdapter = new MyMemberListAdapter(mActivity, false, -1, 1);
        mAdapter.setHasSticky(false);

        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.color.transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyMemberItem item = (MyMemberItem) mAdapter.getItem(position);
                // A null item is ignored.
                if(item != null) {
                    Intent intent = new Intent(mActivity, AYMemberDetail.class);
                    intent.putExtra("e_id", item.uId);
                    intent.putExtra("e_name", item.nickName);
                    // Opens the member detail screen with the member's id, its nick name and the
                    // shop selected now.
                    intent.putExtra("e_shop_id", mCurrentShopId);
                    mActivity.startActivity(intent);
                }
            }
        });

        // The ShopList response handler hides this loader through updateShopList, whether parsing
        // succeeds or fails.
        mActivity.showLoader(true, false);

        // Shop loading is posted rather than called, so it runs after view creation has finished.
        mHandler.sendEmptyMessage(422);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void refreshLists() {
        requestMemberList();
    }

    protected void requestMemberList() {
        // Before any shop is known this refreshes with id 0.
        mAdapter.refresh(mCurrentShopId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 816 reloads members, 422 fetches shops and 111 switches to the shop at index msg.obj;
        // any other code returns false and is left unhandled.
        switch (msg.what) {
            case 816:
            {
                requestMemberList();
            }
            return true;

            case 422:
            {
                requestShopList();
            }
            return true;
            case 111: {
                // msg.obj holds the boxed dialog position; it indexes mShopDataList because the
                // names were built from that list in the same order.
                int pos = (int) msg.obj;
                MyShopItem shop = mShopDataList.get(pos);
                mCurrentShopId = shop.shopId;
                mCurrentShopName = shop.shopName;
                tvTypeName.setText(mCurrentShopName);

                requestMemberList();
            }
            return true;
        }
        return false;
    }

    private void updateShopList() {
        // The names are rebuilt from the whole data list each time, which keeps indexes aligned
        // with mShopDataList.
        mShopNameList = new String[mShopDataList.size()];
        for (int i = 0; i < mShopDataList.size(); i++) {
            mShopNameList[i] = mShopDataList.get(i).shopName;
        }
        // Example: shops A (id 5) and B (id 9) give names [A, B], label A, current id 5 and a
        // member reload; picking index 1 later switches to id 9. An empty list shows the empty
        // view and loads no members.
        if (mShopDataList.size() > 0) {
            tvTypeName.setText(mShopDataList.get(0).shopName);
            mCurrentShopId = mShopDataList.get(0).shopId;
            mCurrentShopName = mShopDataList.get(0).shopName;
            mHandler.sendEmptyMessage(816);
        } else {
            showEmptyResults(true);
        }
        mActivity.showLoader(false);
    }

    /**
     * Builds the merchant id and sn for the request body, or returns null when JSONObject.put
     * throws.
     */
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
        } catch (JSONException e) {
            Log.e("YouTu", "ShopList::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return params;
    }

    public void requestShopList() {
        // The whole parameter object travels as one JSON string in the form field "data".
        FormBody httpBody = new FormBody.Builder()
                    .add("data", getHttpParams().toString())
                    .build();
        if (httpBody == null) {
            return;
        }
        // Any earlier ShopList task is cancelled and dropped before a new one starts.
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }

        mHttpTask = OkHttpPostTask.newInstance("ShopList");
        mHttpTask.doRequest(mActivity, httpBody, new HttpCallListener() {
            @Override
            public void onReceived(String response) {
                try {
                    // When checkValidHttpResponse yields null, nothing is parsed, but
                    // updateShopList still runs so the loader is hidden.
                    JSONObject jData = MiscUtils.checkValidHttpResponse(mActivity, response);
                    if (jData != null) {
                        int errCode = jData.getInt("errCode");
                        String errMsg = jData.getString("errMsg");
                        // A non-zero errCode shows the server's errMsg and leaves the shop list as
                        // it was.
                        if (errCode == 0) {
                            JSONArray jShops = jData.getJSONArray("data");
                            if (jShops != null) {
                                // Shops are appended in response order to whatever mShopDataList
                                // already holds.
                                for (int i = 0; i < jShops.length(); i++) {
                                    JSONObject jShop = jShops.getJSONObject(i);
                                    MyShopItem item = new MyShopItem();
                                    item.parse(jShop);
                                    mShopDataList.add(item);
                                }
                            }
                        } else {
                            AndroidUtils.showMsg(mActivity, errMsg);
                        }
                    }
                    updateShopList();
                } catch (JSONException e) {
                    Log.e("YouTu", TAG + "::requestShopList() -> " + e.getMessage());
                    updateShopList();
                }
            }
        });
    }

    @Subscribe
    public void onFinishLoadShopMain(FinishLoadMemberListEvent event) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showEmptyResults(mAdapter.getRealCount() == 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cb_shop_type:
            {
                // No dialog opens until a non-empty shop list has arrived.
                if(mShopNameList != null && mShopNameList.length > 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                    dialog.setItems(mShopNameList, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int pos) {
                            // The choice is posted as message 111 with the position in obj, so
                            // handleMessage applies it.
                            Message msg = new Message();
                            msg.what = 111;
                            msg.obj = pos;
                            mHandler.sendMessage(msg);
                        }
                    });
                    dialog.show();
                }
            }
            break;
        }
    }
}
