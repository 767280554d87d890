/*
 * Shows a pull-to-refresh grid of shops for the current city, filtered by an industry id and a
 * search keyword, and loads it page by page from the "SortedShopList" POST endpoint. onCreate
 * registers on the event bus, binds the views and posts a delayed message that builds the shop
 * type grid. When a FinishLoadShopTypeEvent arrives, the first fresh load runs. The search button,
 * the keyboard search action, refreshLists and a pull-down all call requestGetData(true), while a
 * pull-up asks for the next page. Each response is parsed into mTempItems, filtered by shop name
 * against what the adapter already holds, and appended.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.ShopMainListAdapter;
import com.renletro.adapters.ShopTypeAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopTypeEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.GridFakeItem;
import com.renletro.models.ShopListItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.views.EmptyResults;
import com.renletro.views.SearchLayout;
import com.renletro.views.pulltorefresh.IPullToRefresh;
import com.renletro.views.pulltorefresh.LoadingLayout;
import com.renletro.views.pulltorefresh.PullToRefreshBase;
import com.renletro.views.pulltorefresh.PullToRefreshFooter;
import com.renletro.views.pulltorefresh.PullToRefreshGridView;
import com.renletro.views.pulltorefresh.PullToRefreshHeader;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AYShop extends BaseCustomLoaderActivity implements Handler.Callback {

    private static final String TAG = "AYShop";

    private GridView mGridView;
    private PullToRefreshGridView mRefreshGridView;
    private ShopMainListAdapter mShopMainAdapter;
    /**
     * Scratch list reused for every response: cleared when a response arrives, then filled only
     * with shops whose names are not yet in the adapter, then handed to addFeedItems.
     */
    ArrayList<FeedItem> mTempItems;
    private EmptyResults emptyView;
    /**
     * Kept so that the next requestGetData call can call doCancel on the previous task before it
     * starts a new one.
     */
    private OkHttpPostTask mHttpTask;

    private Button mSearchOk;
    private GridView mTypeList;
    private ShopTypeAdapter mTypeAdapter;
    private SearchLayout mSearchLayout;
    /**
     * Codes for mHandler; the inline callback also handles the literal codes 816 (reload) and 422
     * (build the type grid).
     */
    private final int MSG_DOWNLOAD_DATA = 400;
    private final int MSG_REFRESH_DATA = 401;
    private final int MSG_REFRESH_LIST = 402;

    /**
     * Sent as IndId with every request; stays 0 until refreshLists sets it.
     */
    private int mIndustry = 0;
    private Handler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets onFinishLoadShopType receive bus events; onDestroy unregisters so
        // nothing is delivered after the activity is gone.
        AppBus.main.register(this);
        initLocalViews();
        initDatas();
        // The loader stays up until a response reaches showLoader(false) in requestGetData.
        showLoader(true, true);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    private void initLocalViews() {
        mSearchOk = (Button) findViewById(R.id.btn_ok);
        mTypeList = (GridView) findViewById(R.id.gv_keywords);
        mSearchLayout = (SearchLayout) findViewById(R.id.ll_search);

        // Built once here but attached to the grid only in requestGetData, and only while the
        // adapter is empty.
        emptyView = new EmptyResults(this);
        emptyView.setTitle("");
        emptyView.setSubTitle(R.string.STR_NO_SHOP);
    }

    private void initDatas() {
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        disableActionBarRightButton(false);

        mTempItems = new ArrayList<FeedItem>();

        // Init the GridView.
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_shop);
        // headerOrFooter is true for the top layout, which gets a PullToRefreshHeader; the bottom
        // one gets a footer in the MORE style.
        mRefreshGridView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                return headerOrFooter ? new PullToRefreshHeader(context) : new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
            }
        });
        // The flag passes straight through as refresh: pulling the header reloads from offset 0,
        // pulling the footer loads the next page.
        mRefreshGridView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView, boolean headerOrFooter) {
                requestGetData(headerOrFooter);
            }
        });
        mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
        mGridView = mRefreshGridView.getRefreshableView();

        // Create adapter for list view.
        Point gridSize = MiscUtils.getGridSize(DensityHelper.dip2px(this, 2.0f));
        // Cell width and height come from a grid size computed with a 2dp gap converted to pixels.
        mShopMainAdapter = new ShopMainListAdapter(this, gridSize.x, gridSize.y, true);
        mGridView.setAdapter(mShopMainAdapter);
        mGridView.setId(0);

        mSearchOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscUtils.hideKeyboard(AYShop.this);
                requestGetData(true);
            }
        });

        mSearchLayout.setLinstener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware search key. The event can be
                // null for IME actions, so it is checked before getKeyCode. Returning false leaves
                // other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    MiscUtils.hideKeyboard(AYShop.this);
                    requestGetData(true);
                    return true;
                }
                return false;
            }
        });

        // Handler built with a callback on the thread running onCreate, so every case below runs
        // on the UI thread and may touch views.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_DOWNLOAD_DATA:
                        mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
                        mRefreshGridView.setRefreshing();
                        return true;
                    case MSG_REFRESH_DATA:
                        // Shifts the grid up by 40 pixels from its current scroll position, then
                        // queues MSG_REFRESH_LIST, which only consumes the message.
                        int y = mGridView.getScrollY();
                        mRefreshGridView.setScrollY(y - 40);
                        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                        return true;
                    case MSG_REFRESH_LIST:
                        return true;
                    // Posted by refreshLists, so the reload runs on a later looper turn, after the
                    // new keyword is in the search box.
                    case 816:
                        requestGetData(true);
                        return true;
                    case 422:
                        initShopType();
                        return true;
                }
                return false;
            }
        });

        // Waits for the activity transition duration from resources before the type grid is built.
        mHandler.sendEmptyMessageDelayed(422, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
    }

    private void initShopType() {
        mTypeAdapter = new ShopTypeAdapter(this, true);
        mTypeList.setAdapter(mTypeAdapter);
    }

    /**
     * Stores the industry and puts the keyword into the search box, both of which getHttpParams
     * reads, then posts 816 to start a fresh load.
     */
    public void refreshLists(int industry, String keyword) {
        mIndustry = industry;
        mSearchLayout.setSearchText(keyword);
        mHandler.sendEmptyMessage(816);
    }

    public int getIndustry() {
        return mIndustry;
    }

    @Subscribe
    public void onFinishLoadShopType(FinishLoadShopTypeEvent event) {
        mTypeList.setVisibility(View.VISIBLE);
        requestGetData(true);
    }

    /**
     * Receive response from all the activities which started for result.
     *
     * @param requestCode The code value of request.
     * @param resultCode  Indicate the result of result activity.
     * @param data        The data store in intent object.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on request code 0 with RESULT_OK. A missing e_id extra falls back to 0, which
        // is still passed to increaseViewCount.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && mShopMainAdapter != null) {
            int eId = data.getIntExtra("e_id", 0);
            if (mShopMainAdapter != null)
                mShopMainAdapter.increaseViewCount(eId);
        }
    }

    /**
     * Builds the JSON payload. From is 0 on a refresh, otherwise the adapter's item count: with 40
     * shops shown, the next call asks for From 40, Num 20. On a JSONException the method returns
     * null.
     */
    public JSONObject getHttpParams(boolean refresh) {
        JSONObject param = new JSONObject();
        try {

            param.put("CityId", AppApi.getInstance().getCurrentCityId());
            param.put("IndId", mIndustry);
            param.put("Keyword", mSearchLayout.getSearchText());
            param.put("CityId", AppApi.getInstance().getCurrentCityId());
            if (refresh) {
                param.put("From", 0);
            } else {
                param.put("From", mShopMainAdapter.getCount());
            }
            param.put("Num", 20);
        } catch (JSONException e) {
            Log.e("YouTu", "AYShop::getHttpParams() -> " + e.getMessage());
            param = null;
        }

        return param;
    }

    public void requestGetData(final boolean refresh) {
        // The whole JSON payload is serialised into a single form field named "data".
        FormBody formBody = new FormBody.Builder().add("data", getHttpParams(refresh).toString()).build();

        if (formBody != null) {

            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }

            mHttpTask = OkHttpPostTask.newInstance("SortedShopList");
            mHttpTask.doRequest(this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String content) {

                    // Ends the refresh animation first, before any parsing, whatever the response
                    // contains.
                    mRefreshGridView.onRefreshComplete();
                    int shopCount = 0;
                    mTempItems.clear();
                    try {
                        // The helper yields a parsed object or null. A non-zero errCode shows
                        // errMsg as a toast and adds no items, so shopCount stays 0.
                        JSONObject object = MiscUtils.checkValidHttpResponse(AYShop.this, content);
                        if (object != null) {
                            int code = object.getInt("errCode");
                            String msg = object.getString("errMsg");

                            if (code != 0) {
                                toShowToast(msg);
                            } else {

                                // On a refresh the header timestamps are updated and the adapter
                                // is cleared with refresh() before the new page is appended, so
                                // the name check below only sees items from this response's load.
                                if (refresh) {
                                    CharSequence updateTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                                    for (LoadingLayout l : mRefreshGridView.getLoadingLayoutProxy(true, false).getLayouts()) {
                                        PullToRefreshHeader h = (PullToRefreshHeader) l;
                                        h.setLastRefreshTime(":" + updateTime);
                                    }

                                    mRefreshGridView.setFooterRefreshEnabled(true);
                                    mShopMainAdapter.refresh();
                                }

                                mTempItems.clear();
                                JSONArray array = object.getJSONArray("data");
                                if (array != null) {
                                    shopCount = array.length();
                                    for (int i = 0; i < shopCount; i++) {
                                        JSONObject item = array.getJSONObject(i);
                                        ShopListItem shopItem = new ShopListItem();
                                        shopItem.parse(item);

                                        // Linear scan by shopName against every adapter item: 40
                                        // shown shops and 20 new ones mean up to 800 comparisons.
                                        // Duplicates within one response are not compared with
                                        // each other, only with the adapter contents.
                                        boolean exist = false;
                                        for (int j = 0; j < mShopMainAdapter.getCount(); j++) {
                                            ShopListItem shop = (ShopListItem)mShopMainAdapter.getItem(j);
                                            if (shop.shopName.equals(shopItem.shopName)) {
                                                exist = true;
                                                break;
                                            }
                                        }

                                        if (!exist) {
                                            mTempItems.add(shopItem);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "AYShop::requestTraffics() -> " + e.getMessage());
                    }

                    //
                    // Hide the footer if no more item found on server.
                    //
                    if (shopCount < 10) {
                        mRefreshGridView.setFooterRefreshEnabled(false);
                    } else {
                        mRefreshGridView.setFooterRefreshEnabled(true);
                    }

                    //
                    // If the last one was fake item, delete it from the adapter.
                    //
                    if (mShopMainAdapter.getCount() > 0) {
                        FeedItem lastFeedItem = (FeedItem) mShopMainAdapter.getItem(mShopMainAdapter.getCount() - 1);
                        if (lastFeedItem instanceof GridFakeItem) {
                            boolean result = mShopMainAdapter.getItems().remove(lastFeedItem);
                            Log.i("AYShop", "Remove fake item result is" + String.valueOf(result));
                        }
                    }

                    mShopMainAdapter.addFeedItems(mTempItems, false);
                    showLoader(false);
                }
            });
        }

        // Runs right after the request is dispatched, not after its response. While the grid is
        // empty, the empty view's subtitle depends on connectivity: no shops when online, network
        // failure when offline.
        if (mShopMainAdapter.getCount() == 0) {
            if (NetworkUtils.isOnline(this)) {
                emptyView.setSubTitle(R.string.STR_NO_SHOP);
            } else {
                emptyView.setSubTitle(R.string.network_failed);
            }
            mRefreshGridView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onCompleteLoadInstance(boolean firstTimeStart) {

        initGridData();
    }

    public void initGridData() {
        // After 300 ms, MSG_DOWNLOAD_DATA sets both pull directions and puts the grid into its
        // refreshing state.
        mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_DATA, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_DATA:
                mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
                mRefreshGridView.setRefreshing();
                return true;
            case MSG_REFRESH_DATA:
                int y = mGridView.getScrollY();
                mRefreshGridView.setScrollY(y - 40);
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                return true;
            case MSG_REFRESH_LIST:
                return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Layout resource the base activity supplies; it must contain btn_ok, gv_keywords,
        // ll_search and gv_shop, which are looked up in initLocalViews and initDatas.
        return R.layout.ay_shop_list;
    }
}
