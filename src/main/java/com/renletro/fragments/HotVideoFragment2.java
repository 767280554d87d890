/*
 * Shows a pull-to-refresh grid of videos, fetched by posting a JSON "data" form field to the
 * "VideoList" request. Pulling the header reloads from offset 0 and clears the adapter; pulling
 * the footer asks for 20 more items, starting at the adapter's current count. Each response is
 * parsed into VideoListItem objects in mTempItems. The previous trailing GridFakeItem placeholder
 * is then removed, and a new one is appended when the batch is odd, so every batch added has an
 * even size. Footer loading turns off when fewer than 10 items arrive. The fragment stays on the
 * main bus from onCreate until onDestroy, and a Handler built in initLocalViews serves the delayed
 * refresh messages.
 */
package com.renletro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadHeatVideoListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.interfaces.OnInitDerivedClass;
import com.renletro.models.GridFakeItem;
import com.renletro.models.VideoListItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.views.EmptyResults;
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

public class HotVideoFragment2 extends BaseListWithStickyFragment
        implements OnInitDerivedClass, View.OnClickListener, Handler.Callback {
    public final static String EXTRA_VIDEO_GROUP = "key_video_group";
    public final static String EXTRA_VIDEO_TITLE = "key_video_title";
    private static String TAG = "HotVideoFragment2";

    private OkHttpPostTask mHttpTask;
    private EmptyResults emptyView;
    private GridView mGridView;
    
    private TextView mGoSearch;
    private PullToRefreshGridView mRefreshGridView;
    private VideoListAdapter mVideoAdapter;
    /**
     * Holds -1 until an item is clicked, then the clicked grid position.
     */
    private int mSelectedItem;
    /**
     * True from onCreate until the first requestGetData call finishes its synchronous part.
     */
    private boolean mIsFirst;

    private int mStartNum;

    private String mTitle;

    private int mVideoType;

    private int mGroupId;

    /**
     * A scratch list reused for every response. It is cleared at the start of each onReceived and
     * then handed to addFeedItems.
     */
    ArrayList<FeedItem> mTempItems;
    /**
     * 刷新中
     **/
    private final int MSG_DOWNLOAD_DATA = 400;

    /**
     * Handled by moving the refresh view 40 px above the grid's scroll position and then posting
     * MSG_REFRESH_LIST.
     */
    private final int MSG_REFRESH_DATA = 401;

    /**
     * Handled with no action beyond consuming the message.
     */
    private final int MSG_REFRESH_LIST = 402;

    /**
     * Assigned only at the end of initLocalViews, so initDatas must not run before the views are
     * set up.
     */
    private Handler mHandler = null;

    public static HotVideoFragment2 newInstance() {
        return new HotVideoFragment2();
    }

    public static Intent intentDefault(Context context) {
        Intent intent = new Intent(context, HotVideoFragment2.class);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 选中的item
        mSelectedItem = -1;
        mIsFirst = true;
        mTempItems = new ArrayList<FeedItem>();
        // Registering in onCreate and unregistering in onDestroy ties bus events to the fragment's
        // whole life, not to its view.
        AppBus.main.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayout(), null);
        mRefreshGridView = (PullToRefreshGridView) root.findViewById(R.id.gv_video);
        // Header slots get a PullToRefreshHeader and footer slots get a MORE-style footer. The
        // header cast in onReceived depends on this.
        mRefreshGridView
                .setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {

                    @Override
                    public LoadingLayout create(Context context, boolean headerOrFooter,
                            PullToRefreshBase.Orientation orientation) {
                        if (headerOrFooter) {
                            return new PullToRefreshHeader(context);
                        } else {
                            return new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
                        }
                    }
                });

        // 监听事件
        mRefreshGridView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView, boolean headerOrFooter) {
                // True means a pull-down reload from the start; false means loading the next page
                // at the footer.
                requestGetData(headerOrFooter);
            }
        });

        // 设置下拉刷新模式
        mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
        // initLocalViews needs mRefreshGridView already assigned, and it starts the first header
        // load itself.
        initLocalViews();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    public void requestGetData(final boolean headerOrFooter) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        JSONObject param = getHttpParams(headerOrFooter);
        formBuilder.add("data", param.toString());
        FormBody body = formBuilder.build();
        if (body != null) {
            // Any earlier task is cancelled before a new one replaces it in mHttpTask.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            mHttpTask = OkHttpPostTask.newInstance("VideoList");
            mHttpTask.doRequest(getActivity(), body, new HttpCallListener() {
                @Override
                public void onReceived(String jsonStr) {
                    // Ends the refresh animation before parsing, so the indicator stops even when
                    // the response is invalid.
                    mRefreshGridView.onRefreshComplete();
                    mTempItems.clear();
                    try {
                        JSONObject jsonObj = MiscUtils
                                .checkValidHttpResponse(getActivity(), jsonStr);
                        if (jsonObj != null) {
                            int errCode = jsonObj.getInt("errCode");
                            jsonObj.getString("errMsg");
                            if (errCode == 0) {

                                // Only a header reload stamps the refresh time, turns footer
                                // loading back on and clears the adapter through refresh() before
                                // the new items are added.
                                if (headerOrFooter) {
                                    CharSequence sysTime = DateFormat.format(
                                            "yyyy-MM-dd kk:mm:ss",
                                            new Date());
                                    
                                    for (LoadingLayout layout : mRefreshGridView.getLoadingLayoutProxy(
                                            true, false).getLayouts()) {
                                        // Safe only because the loading-layout creator makes
                                        // header layouts as PullToRefreshHeader.
                                        PullToRefreshHeader header = (PullToRefreshHeader) layout;
                                        header.setLastRefreshTime(":" + sysTime);
                                    }
                                    
                                    mRefreshGridView.setFooterRefreshEnabled(true);
                                    mVideoAdapter.refresh();
                                }

                                // A missing array or a bad element throws JSONException, which the
                                // catch below logs. Items parsed before the failure stay in
                                // mTempItems and are still added.
                                JSONArray data = jsonObj.getJSONArray("data");
                                if (data != null) {
                                    int count = data.length();

                                    for (int i = 0; i < count; i++) {
                                        JSONObject json = data.getJSONObject(i);
                                        VideoListItem videoModel = new VideoListItem();
                                        videoModel.parse(json);
                                        mTempItems.add(videoModel);
                                    }

                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
                    }
                    // The threshold is 10 while the page size is 20. For example, 12 items keep
                    // the footer on and 8 turn it off. An invalid response or a nonzero errCode
                    // leaves 0 items, which also turns the footer off.
                    if (mTempItems.size() < 10) {
                        mRefreshGridView.setFooterRefreshEnabled(false);
                    } else {
                        mRefreshGridView.setFooterRefreshEnabled(true);
                    }
                    // Removes the placeholder left at the end of the previous batch, so new items
                    // follow the last real item.
                    if (mVideoAdapter.getCount() > 0) {
                        FeedItem currentItem = (FeedItem) mVideoAdapter
                                .getItem(mVideoAdapter.getCount() - 1);
                        if (currentItem instanceof GridFakeItem) {
                            boolean result = mVideoAdapter.getItems().remove(currentItem);
                            Log.i(TAG, "Remove fake item result is" + String.valueOf(result));
                        }
                    }
                    
                    // Pads odd batches, for example 15 items become 16 with a GridFakeItem, while
                    // 20 stays 20.
                    if (mTempItems.size() % 2 != 0) {
                        GridFakeItem gridFakeItem = new GridFakeItem();
                        mTempItems.add(gridFakeItem);
                    }
                    mVideoAdapter.addFeedItems(mTempItems, false);
                    showLoader(false);
                }
            });
        }

        // Runs right after the request is sent, before any reply, so it checks the count from
        // before this load. A header reload has not cleared the adapter yet at this point.
        if (mVideoAdapter.getCount() == 0) {
            if (NetworkUtils.isOnline(getActivity())) {
                emptyView.setSubTitle(R.string.refresh_empty_hint);
            } else {
                emptyView.setSubTitle(R.string.network_failed);
            }
            mRefreshGridView.setEmptyView(emptyView);
        }
        mIsFirst = false;
    }

    // 上页面会返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 0 with RESULT_OK bumps the view count of the video whose
        // "e_id" extra is returned; a missing extra gives 0.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            int eid = data.getIntExtra("e_id", 0);
            mVideoAdapter.increaseViewCount(eid);
        }
    }

    @Subscribe
    public void onFinishLoadingList(FinishLoadHeatVideoListEvent event) {
        // Called from the bus. It stops the loader, picks the empty-view subtitle by connectivity,
        // shows the empty view when the adapter has no items, and stops the base swipe layout's
        // indicator.
        showLoader(false);
        if(NetworkUtils.isOnline(getActivity())){
            setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
        } else {
            setEmptyResultText(R.string.search_no_title, R.string.network_failed);
        }
        showEmptyResults(mVideoAdapter.getCount() == 0);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 获取参数
     */
    @Override
    public JSONObject getHttpParams(boolean headerOrFooter) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("CityId", AppApi.getInstance().getCurrentCityId());
            jsonObj.put("Kind", 0);
            // A header reload asks from offset 0, while a footer load asks from the adapter count;
            // for example, 20 items shown gives From 20. Num fixes the page size at 20.
            if (headerOrFooter) {
                jsonObj.put("From", 0);
            } 
            else {
                jsonObj.put("From", mVideoAdapter.getCount());
            }
            jsonObj.put("Num", 20);
            return jsonObj;
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
        }
        // Reached only after a JSONException, and the caller receives null.
        return null;
    }

    @Override
    public void refreshLists() {
        // Hides the empty view and clears the adapter, but requests no new data itself.
        showEmptyResults(false);
        mVideoAdapter.refresh();
    }

    @Override
    public void initDatas() {
        mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_DATA, 300);
    }

    /**
     * 视图初始化
     */
    @Override
    public void initLocalViews() {
        mGridView = mRefreshGridView.getRefreshableView();
        
        // The grid cell size comes from MiscUtils, using a 2 dp gap converted to pixels for this
        // screen.
        Point imagePoint = MiscUtils.getGridSize(DensityHelper.dip2px(getActivity(), 2.0F));
        mVideoAdapter = new VideoListAdapter(getActivity(), imagePoint.x, imagePoint.y);
        mGridView.setAdapter(mVideoAdapter);
        mGridView.setPadding(0, 0, 0, 0);

        emptyView = new EmptyResults(getActivity());
        emptyView.setTitle(R.string.refresh_empty_hint_title);
        emptyView.setSubTitle(R.string.refresh_empty_hint);
        // Kept hidden here; requestGetData attaches it as the grid's empty view when the adapter
        // is empty.
        emptyView.setVisibility(View.GONE);

        mGridView.setId(0);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to VideoListItem. Its position is saved and the item is passed
                // to OnClickVideoItem to handle the click.
                VideoListItem videoModel = (VideoListItem) mVideoAdapter.getItem(position);
                if (videoModel != null) {
                    mSelectedItem = position;
                    new OnClickVideoItem(getActivity(), videoModel).process();
                }
            }
        });
        
        showLoader(true);
        
        // The first load is a header reload, started before mHandler exists, which requestGetData
        // does not need.
        requestGetData(true);

        mHandler = new Handler(this);
    }
    
    @Override
    public int getLayout() {
        return R.layout.fragment_video_grid_list;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the three known message codes and false for any other, so unknown
        // messages go on to default handling.
        switch (msg.what) {
            case MSG_DOWNLOAD_DATA: {
                mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
                mRefreshGridView.setRefreshing();
            }
                return true;

            case MSG_REFRESH_DATA: {
                mRefreshGridView.setScrollY(mGridView.getScrollY() - 40);
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            }
                return true;

            case MSG_REFRESH_LIST: {
            }
                return true;

        }
        return false;
    }


    @Override
    public void onClick(View view) {
    }
}
