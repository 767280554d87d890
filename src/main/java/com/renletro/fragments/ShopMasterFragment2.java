/*
 * Lists MyWSMemberListAdapter items for one of the current merchant's shops, with a dialog to
 * switch shops. Tapping an item opens AYMyWashCarReply for its order id. Creating the view only
 * sets up the list; loading starts when loadAllData shows the loader and requests the shop list.
 * updateShopList then selects the first shop and posts 816, so the adapter refreshes for
 * mCurrentShopId, and a pick in the dialog posts 111 to switch shops. An OK result from the reply
 * screen, pull-to-refresh and FinishLoadWashMemberListEvent keep the list and its empty view
 * current.
 */
package com.renletro.fragments;

import android.app.Activity;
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
import com.renletro.activity.myshop.AYMyWashCarReply;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.adapters.MyWSMemberListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadWashMemberListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.MyShopItem;
import com.renletro.models.MyWashMemberItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMasterFragment2 extends BaseListWithStickyFragment implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "ShopMasterFragment2";

    public static ShopMasterFragment2 newInstance() {
        return new ShopMasterFragment2();
    }

    /**
     * Host activity, set by a cast in onCreateView; it is null before then.
     */
    protected AYShopMaster mActivity;

    private TextView tvTypeName;
    private View   mShopSelector;

    private Handler                    mHandler = null;
    private OkHttpPostTask             mHttpTask;
    private int mCurrentShopId;
    /**
     * Cleared and refilled on each successful response; index i matches mShopNameList[i], which is
     * how a dialog pick maps back to a shop.
     */
    private ArrayList<MyShopItem> mShopDataList;
    private CharSequence[] mShopNameList;
    /**
     * Name of the selected shop, passed to the reply screen with each opened order.
     */
    private String mCurrentShopName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(Callback) binds to this thread's looper, so messages sent from any thread are
        // handled in handleMessage here.
        mHandler = new Handler(this);
        mShopDataList = new ArrayList<>();

        // Registered until onDestroy, so the wash-list load event reaches onFinishLoadShopMain.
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

    MyWSMemberListAdapter mAdapter;

    protected void initView(LayoutInflater inflater, View parent) {

        mShopSelector = parent.findViewById(R.id.ll_cb_shop_type);
        mShopSelector.setOnClickListener(this);

        tvTypeName = (TextView) parent.findViewById(R.id.tv_shop_type);

        showStickyButton(false);

        setEmptyResultText(R.string.no_more_leave_tip, R.string.refresh_empty_hint);
        // initDatas only sets up the list; no loader is shown and nothing is requested until
        // loadAllData is called.
        initDatas();
    }

    private void initDatas(){
        int top = (int) getResources().getDimension(R.dimen.AMapNavTheme);
        int p = (int) getResources().getDimension(R.dimen.space_middle);
        // Top padding comes from the AMapNavTheme dimension and side padding from space_middle, in
        // pixels truncated by the cast.
        mListView.setPadding(p, top, p, 0);
        mListView.setDividerHeight(0);

        mAdapter = new MyWSMemberListAdapter(mActivity, false, -1);
        mAdapter.setHasSticky(false);

        mListView.setAdapter(mAdapter);
        mListView.setSelector(R.color.transparent);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MyWashMemberItem item = (MyWashMemberItem) mAdapter.getItem(position);
                // A null item is ignored.
                if(item != null) {
                    Intent intent = new Intent(mActivity, AYMyWashCarReply.class);
                    intent.putExtra("e_id", item.orderId);
                    intent.putExtra("e_name", mCurrentShopName);
                    // Started for a result with request code 0, so onActivityResult can reload the
                    // list when the reply screen reports success.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK reloads; a cancelled reply screen leaves the list
        // unchanged.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                requestMemberList();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 816 reloads the list, 422 fetches shops and 111 switches to the shop at index msg.obj;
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
                // msg.obj holds the boxed dialog position, which is valid for mShopDataList
                // because the names were built from it in the same order.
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

    @Override
    protected void refreshLists() {
        // Pull-to-refresh reloads only the current shop's list and does not fetch the shops again.
        requestMemberList();
    }

    protected void requestMemberList() {
        // Before any shop is known this refreshes with id 0.
        mAdapter.refresh(mCurrentShopId);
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
                            // The choice is posted as message 111 with the position in obj.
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

    private void updateShopList() {
        // The names are rebuilt from the whole data list, which keeps indexes aligned with
        // mShopDataList.
        mShopNameList = new String[mShopDataList.size()];
        for (int i = 0; i < mShopDataList.size(); i++) {
            mShopNameList[i] = mShopDataList.get(i).shopName;
        }
        // Example: shops A (id 5) and B (id 9) give names [A, B], label A, current id 5 and name
        // A, then a reload; an empty list shows the empty view and loads nothing.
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
     * Returns the merchant id and sn for the request body, or null when JSONObject.put throws.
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

    /**
     * Sends the merchant id and sn as a JSON string in one "data" form field. An earlier ShopList
     * task is cancelled and dropped first. Parsed shops replace the earlier list in response order.
     */
    public void requestShopList() {
        FormBody httpBody = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();
        if (httpBody == null) {
            return;
        }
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
                    // updateShopList still runs and hides the loader.
                    JSONObject jData = MiscUtils.checkValidHttpResponse(mActivity, response);
                    if (jData != null) {
                        int errCode = jData.getInt("errCode");
                        String errMsg = jData.getString("errMsg");
                        // A non-zero errCode shows errMsg and skips the clear, so the earlier
                        // shops stay.
                        if (errCode == 0) {
                            JSONArray jShops = jData.getJSONArray("data");
                            if (jShops != null) {
                                // Clearing happens only for errCode 0.
                                mShopDataList.clear();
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
                    // Because the list was cleared first, a parse failure leaves only the shops
                    // parsed before it, and updateShopList still runs.
                    Log.e("YouTu", TAG + "::requestShopList() -> " + e.getMessage());
                    updateShopList();
                }
            }
        });
    }

    @Subscribe
    public void onFinishLoadShopMain(FinishLoadWashMemberListEvent event) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showEmptyResults(mAdapter.getRealCount() == 0);
    }

    /**
     * Shows the loader, which updateShopList hides after the ShopList response, then fetches
     * shops, which in turn selects the first shop and loads its list.
     */
    public void loadAllData(){
        mActivity.showLoader(true, false);
        requestShopList();
    }
}
