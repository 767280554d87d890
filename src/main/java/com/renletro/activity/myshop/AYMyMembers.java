/*
 * Shows the members of the merchant's shops and lets the user switch shop, open a member's
 * details, or swipe a member away to delete them. Once the base class reports its instance loaded,
 * initDatas builds the adapter and schedules message 422, which fetches the shop list.
 * updateShopList then selects the first shop and posts 816, and the adapter loads that shop's
 * members; choosing another shop in the dialog posts 111 with its index. The adapter's
 * FinishLoadMemberListEvent arrives over the Otto bus, installs the swipe menu and sets the empty
 * state. Both network calls share mHttpTask, so starting one cancels any request still in flight.
 */
package com.renletro.activity.myshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyMemberListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMemberListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.models.MyMemberItem;
import com.renletro.models.MyShopItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.views.swipemenulistview.SwipeMenu;
import com.renletro.views.swipemenulistview.SwipeMenuCreator;
import com.renletro.views.swipemenulistview.SwipeMenuItem;
import com.renletro.views.swipemenulistview.SwipeMenuLayout;
import com.renletro.views.swipemenulistview.SwipeMenuListView;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:商户会员管理
 */
public class AYMyMembers extends BaseListWithStickyActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Used as a prefix in the log messages written by the response callbacks.
     */
    private static final String TAG = "com.renletro.activity.myshop.AYMyShop";


    private View mShopSelector;
    private TextView tvTypeName;

    private SwipeMenuListView mMemberViewer;
    private MyMemberListAdapter mMemberListAdapter;

    /**
     * Holds the one current POST; requestShopList and requestDeleteMember cancel and replace it,
     * and onDestroy cancels it.
     */
    private OkHttpPostTask mHttpTask;

    //数据相关
    private Handler mHandler = null;
    /**
     * Shops in the order the server sent them; entry i matches mShopNameList[i], so the index
     * chosen in the dialog (message 111) selects the shop here.
     */
    private ArrayList<MyShopItem> mShopDataList;

    //当前选择的商店
    private CharSequence[] mShopNameList;
    /**
     * Sent to the adapter's refresh and to the member detail screen; set from the first shop in
     * updateShopList and changed by message 111.
     */
    private int mCurrentShopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity (non-null saved state) is closed at once, before it registers on
        // the bus or binds views, so mMemberViewer stays null in that case.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        AppBus.main.register(this);

        initLocalViews();
        showLoader(true, true);
    }

    @Override
    protected void onDestroy() {
        // mMemberViewer is non-null only when onCreate got past the early finish and registered;
        // Otto throws when asked to unregister an object it never registered.
        if (mMemberViewer != null)
            AppBus.main.unregister(this);

        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onCompleteLoadInstance(boolean succeed) {
        super.onCompleteLoadInstance(succeed);
        // Skips data setup for an activity that was closed early in onCreate.
        if (mMemberViewer == null)
            return;
        initDatas();
    }

    private void initLocalViews() {
        mShopSelector = findViewById(R.id.ll_cb_shop_type);
        mShopSelector.setOnClickListener(this);
        tvTypeName = (TextView) findViewById(R.id.tv_shop_type);
        // mListView comes from the base class's layout; this cast needs that list to be a
        // SwipeMenuListView.
        mMemberViewer = (SwipeMenuListView) mListView;

        setTitle(R.string.sm_info_members);
        disableActionBarRightButton(false);
        showStickyButton(false);
        setEmptyResultText(R.string.no_more_leave_tip, R.string.refresh_empty_hint);
        tvTypeName.setText("");
        mMemberViewer.setDividerHeight(0);
    }

    private void initDatas() {
        mHandler = new Handler(this);

        mShopDataList = new ArrayList<>();
        //延迟请求商店列表
        mHandler.sendEmptyMessageDelayed(422,
                getResources().getInteger(R.integer.activity_transition_duration_long_ms));

        //建立ListView适配器
        mMemberListAdapter = new MyMemberListAdapter(this, false, -1, 0);
        mMemberListAdapter.setHasSticky(false);
        mMemberViewer.setAdapter(mMemberListAdapter, true);
    }


    /**
     * 请求会员列表
     */
    protected void requestMemberList() {
        // Reloads the list for the selected shop; the end of the load arrives as
        // FinishLoadMemberListEvent in onFinishLoadShopMain.
        mMemberListAdapter.refresh(mCurrentShopId);
    }

    /**
     * The method is used for initializing the swipemenu on the Activity
     */
    void initSwipeMenu() {
        //1. Create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets exactly one menu item, the red delete button, so it has index 0 in
                // the click listener below.
                SwipeMenuItem deleteItem = new SwipeMenuItem(AYMyMembers.this);
                deleteItem.setBackground(R.drawable.btn_red_selector);
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.item_delete_button_size));
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle(R.string.common_delete);
                deleteItem.setTitleSize(15);
                // The 6dp bottom margin is converted to pixels for the current screen density.
                deleteItem.setMargin(0, 0, 0, DensityHelper.dip2px(AYMyMembers.this, 6.0F));

                menu.addMenuItem(deleteItem);
            }
        };

        // 2. set MenuCreator
        mMemberViewer.setMenuCreator(creator);

        //3. set OnMenuItemClickListener
        mMemberViewer.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Only index 0 exists; any other index does nothing.
                switch (index) {
                    case 0://删除
                        requestDeleteMember(position);
                        break;
                }

            }
        });

        //4.进入会员详情
        mMemberViewer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the item's userId as "e_id" and the current shop id
                // as "e_shop_id".
                MyMemberItem item = (MyMemberItem) mMemberListAdapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(AYMyMembers.this, AYMyMemberDetail.class);
                    intent.putExtra("e_id", item.userId);
                    intent.putExtra("e_shop_id", mCurrentShopId);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_cb_shop_type) {
            //选择不同的商店
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The chosen index goes out as msg.obj (a boxed Integer) in message 111, so the shop
            // switch runs in handleMessage.
            builder.setItems(mShopNameList, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Message msg = new Message();
                    msg.what = 111;
                    msg.obj = which;
                    mHandler.sendMessage(msg);
                }
            });
            builder.show();
        }
    }


    /**
     * Builds the delete payload from the merchant id, the member's uid and the user's sn; returns
     * null if a JSON put fails.
     */
    private JSONObject getHttpParams(int uid) {
        JSONObject object = new JSONObject();
        try {
            object.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            object.put("UId", uid);
            object.put("sn", UserManager.getInstance().getCurrentUserSN());
            return object;
        } catch (JSONException ex) {
            Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + ex.getMessage());
        }

        return null;
    }

    /**
     * 请求删除用户
     *
     * @param position
     */
    private void requestDeleteMember(int position) {
        //关闭菜单
        SwipeMenuLayout menuLayout = (SwipeMenuLayout) mMemberViewer.getChildAt(position);
        // The row's swipe menu is closed before the request, and again after the server confirms
        // the delete.
        if (menuLayout != null) {
            menuLayout.closeMenu();
        }

        final MyMemberItem selectedItem = (MyMemberItem) mMemberListAdapter.getItem(position);
        if (selectedItem != null) {
            showLoader(true, false);
            // The JSON payload is sent as a string in the form field "data".
            FormBody body = new FormBody.Builder()
                    .add("data", getHttpParams(selectedItem.uId).toString()).build();
            if (body != null) {
                //中断请求
                if (mHttpTask != null) {
                    mHttpTask.doCancel();
                    mHttpTask = null;
                }
                //执行操作
                mHttpTask = OkHttpPostTask.newInstance("DeleteShopUser");
                // checkValidHttpResponse gives the parsed object or null. If errCode is 0 the item
                // is removed from the adapter; otherwise errMsg is shown as a toast. The loader is
                // hidden after either outcome, and also when the response is null.
                mHttpTask.doRequest(this, body, new HttpCallListener() {
                    @Override
                    public void onReceived(String result) {
                        try {
                            JSONObject resultObject = MiscUtils.checkValidHttpResponse(AYMyMembers.this, result);
                            if (resultObject != null) {
                                int retCode = resultObject.getInt("errCode");
                                String retMessage = resultObject.getString("errMsg");
                                if (retCode == 0) {
                                    //关闭菜单
                                    SwipeMenuLayout menuLayout = (SwipeMenuLayout) mMemberViewer.getChildAt(position);
                                    if (menuLayout != null) {
                                        menuLayout.closeMenu();
                                    }

                                    //删除项目
                                    mMemberListAdapter.removeFeedItem(selectedItem);
                                } else {
                                    toShowToast(retMessage);
                                }
                            }
                            showLoader(false);
                        } catch (JSONException ex) {
                            Log.e("YouTu", TAG + "::requestGetData() -> " + ex.getMessage());
                        }
                    }
                });
            }
        }

    }

    /**
     * 更新列表及数据
     */
    private void updateShopList() {
        // The names array is rebuilt in the same order as mShopDataList, so dialog indices map
        // straight to list entries.
        mShopNameList = new String[mShopDataList.size()];
        for (int i = 0; i < mShopDataList.size(); i++) {
            mShopNameList[i] = mShopDataList.get(i).shopName;
        }

        // The first shop is preselected and message 816 loads its members; with no shops, the
        // empty-result view is shown and no member load happens.
        if (mShopDataList.size() > 0) {
            tvTypeName.setText(mShopDataList.get(0).shopName);
            mCurrentShopId = mShopDataList.get(0).shopId;
            mHandler.sendEmptyMessage(816);
        } else {
            //没有商店
            showEmptyResults(true);
        }

        // The loader shown in onCreate is hidden on both branches.
        showLoader(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_sm_shoplist;
    }


    /**
     * 构造HttpParams
     *
     * @return
     */
    protected JSONObject getHttpParams() {
        // The shop-list payload holds only the merchant id and the sn, with no member uid.
        JSONObject object = new JSONObject();
        try {
            object.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            object.put("sn", UserManager.getInstance().getCurrentUserSN());

            return object;
        } catch (JSONException ex) {
            Log.e("YouTu", "ShopList::getHttpParams() -> " + ex.getMessage());
        }

        return null;
    }

    /**
     * 提交网络请求
     */
    public void requestShopList() {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();
        if (body != null) {
            //中断请求
            if (mHttpTask != null) {
                mHttpTask.doCancel();
                mHttpTask = null;
            }
            //执行操作
            mHttpTask = OkHttpPostTask.newInstance("ShopList");
            // On errCode 0, each object in "data" is parsed into a MyShopItem and appended. For
            // example, two shops give a two-name dialog with the first shop selected. A non-zero
            // errCode shows errMsg instead. updateShopList runs either way, so an error or an
            // empty array ends in the empty state.
            mHttpTask.doRequest(this, body, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    try {
                        JSONObject resultObject = MiscUtils.checkValidHttpResponse(AYMyMembers.this, result);
                        if (resultObject != null) {
                            int retCode = resultObject.getInt("errCode");
                            String retMessage = resultObject.getString("errMsg");
                            if (retCode == 0) {
                                JSONArray datas = resultObject.getJSONArray("data");
                                if (datas != null) {
                                    for (int i = 0; i < datas.length(); i++) {
                                        JSONObject item = datas.getJSONObject(i);

                                        MyShopItem shopItem = new MyShopItem();
                                        shopItem.parse(item);
                                        mShopDataList.add(shopItem);
                                    }
                                }
                            } else {
                                toShowToast(retMessage);
                            }
                        }

                        updateShopList();
                    } catch (JSONException ex) {
                        Log.e("YouTu", TAG + "::requestShopList() -> " + ex.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Called after every member load, so initSwipeMenu sets the menu creator and listeners again
     * each time.
     */
    @Subscribe
    public void onFinishLoadShopMain(FinishLoadMemberListEvent evt) {
        //init sliding menu
        initSwipeMenu();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The empty state follows getRealCount, so it appears when the selected shop has no
        // members.
        showEmptyResults(mMemberListAdapter.getRealCount() == 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 422 fetches shops, 111 switches to the shop at index msg.obj, 816 loads
        // the current shop's members; any other code returns false and is not handled.
        switch (msg.what) {
            case 422: //请求商店列表
                requestShopList();
                return true;
            case 111: //切换商店
                // The cast unboxes the Integer that the dialog stored in msg.obj.
                MyShopItem item = mShopDataList.get((int) msg.obj);
                mCurrentShopId = item.shopId;
                tvTypeName.setText(item.shopName);
                requestMemberList();
                return true;
            case 816: //请求会员列表
                requestMemberList();
                return true;
        }
        return false;
    }
}
