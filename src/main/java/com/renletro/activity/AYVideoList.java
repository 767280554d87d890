/*
 * Shows one video group as a two-column pull-to-refresh grid, fetched ten items per request from
 * the VideoList task. The group id and title come from the launching intent, or from the saved
 * state after recreation. initLocalViews builds the grid, adapter and mHandler;
 * onCompleteLoadInstance then calls initDatas, which posts MSG_DOWNLOAD_DATA to show the refresh
 * indicator. A header pull calls requestGetData(true) and reloads from offset 0, while a footer
 * pull calls requestGetData(false) and continues from the adapter's count. Each response is
 * gathered in mTempItems, padded to an even count and appended to the adapter.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.adapters.VideoListAdapter;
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

/**
 * 视频分组列表
 */
public class AYVideoList extends BaseCustomTitleActivity implements OnInitDerivedClass, View.OnClickListener , Handler.Callback {
    private static String TAG = "AYVideoList";

    /**
     * Keys shared by the intent and the saved state. The group id is sent to the server as Kind,
     * and the title is shown in the title bar.
     */
    public static final String EXTRA_VIDEO_GROUP = "key_video_group";
    public static final String EXTRA_VIDEO_TITLE = "key_video_title";

    private final int MSG_DOWNLOAD_DATA = 400;
    private final int MSG_REFRESH_DATA = 401;
    private final int MSG_REFRESH_LIST = 402;

    private Handler mHandler = null;

    private GridView mGridView;
    private PullToRefreshGridView mRefreshGridView;
    private VideoListAdapter mAdapter;

    /**
     * Sent as Kind and passed to search. It is -2 when the intent carries no group extra, as with
     * intentDefault.
     */
    private int mGroupId;
    private int mStartNum;
    private int mVideoType;

    private TextView mGoSearch;

    private String mTitle;
    private OkHttpPostTask mHttpTask;
    private EmptyResults emptyView;
    private boolean mIsFirst;

    /**
     * Buffer for a single response's items. It is cleared at the start of each response, then
     * handed to the adapter.
     */
    ArrayList<FeedItem> mTempItems;

    /**
     * Starts the screen with no extras, so mGroupId falls back to -2 and the title is null.
     */
    public static Intent intentDefault(Context context) {
        return new Intent(context, AYVideoList.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mGroupId = intent.getIntExtra(EXTRA_VIDEO_GROUP, -2);
            mTitle = intent.getStringExtra(EXTRA_VIDEO_TITLE);
        } else {
            // onSaveInstanceState stores an int, which the Bundle hands back here as a boxed
            // Integer through getSerializable.
            mGroupId = (Integer) savedInstanceState.getSerializable(EXTRA_VIDEO_GROUP);
            mTitle = savedInstanceState.getString(EXTRA_VIDEO_TITLE);
        }

        setTitle(mTitle);
        mIsFirst = true;
        mTempItems = new ArrayList<>();
        initLocalViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_VIDEO_GROUP, mGroupId);
        outState.putString(EXTRA_VIDEO_TITLE, mTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any list request still in flight when the screen goes away.
        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
    }

    @Override
    public void onCompleteLoadInstance(boolean result) {
        initDatas();
    }

    @Override
    public void initDatas() {
        // After 300 ms, MSG_DOWNLOAD_DATA shows the refresh indicator through handleMessage.
        mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_DATA, 300);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initLocalViews() {
        mRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_video);
        mRefreshGridView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                // Header layouts, for true, are PullToRefreshHeader; requestGetData later casts
                // them to set the last refresh time. Footers use the MORE style.
                if (headerOrFooter) {
                    return new PullToRefreshHeader(context);
                } else {
                    return new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
                }
            }
        });

        // headerOrFooter is true for the header, which reloads from the start, and false for the
        // footer, which loads the next page.
        mRefreshGridView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView, boolean headerOrFooter) {
                // 刷新
                requestGetData(headerOrFooter);
            }
        });

        mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);

        mGridView = mRefreshGridView.getRefreshableView();
        // Item width and height come from MiscUtils.getGridSize with a 2 dp spacing and are passed
        // to the adapter.
        Point gvItemSize = MiscUtils.getGridSize(DensityHelper.dip2px(this, 2));
        mAdapter = new VideoListAdapter(this, gvItemSize.x, gvItemSize.y);
        mGridView.setAdapter(mAdapter);
        mGridView.setPadding(0, DensityHelper.dip2px(this, 5), 0, DensityHelper.dip2px(this, 5));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoListItem info = (VideoListItem) mAdapter.getItem(position);
                OnClickVideoItem videoItem = new OnClickVideoItem(AYVideoList.this, info);
                videoItem.process();
            }
        });

        // Attached only when a request starts with an empty adapter; requestGetData switches its
        // subtitle between the empty hint and the network failure text.
        emptyView = new EmptyResults(this);
        emptyView.setTitle(R.string.refresh_empty_hint_title);
        emptyView.setSubTitle(R.string.refresh_empty_hint);

        mGridView.setId(0);

        mGoSearch = (TextView) findViewById(R.id.tv_goto_search_ui);
        mGoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AYVideoList.this, AYSearch.class);
                // The current group id goes to the search screen under the key search_video.
                intent.putExtra("search_video", mGroupId);
                startActivity(intent);
            }
        });

        disableActionBarRightButton(false);
        // Created last in initLocalViews, and initDatas posts through it, so initLocalViews must
        // have run before initDatas is called.
        mHandler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DOWNLOAD_DATA:
                // Resets the mode to both directions before showing the refresh indicator.
                mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
                mRefreshGridView.setRefreshing();//显示刷新
                return true;
            case MSG_REFRESH_DATA:
                // Moves the refresh view 40 px above the grid's own scroll position, then chains
                // MSG_REFRESH_LIST, which only consumes the message.
                mRefreshGridView.setScrollY(mGridView.getScrollY() - 40);
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                return true;
            case MSG_REFRESH_LIST:
                return true;
        }

        return false;
    }

    @Override
    public JSONObject getHttpParams(boolean flag) {
        JSONObject jsonParam = new JSONObject();

        try {
            jsonParam.put("CityId", AppApi.getInstance().getCurrentCityId());
            jsonParam.put("Kind", mGroupId); //视频分组列表，Kind=mGroupId。
            if (flag) {
                jsonParam.put("From", 0); // 初始化或者刷新时候取最新的
            } else {
                jsonParam.put("From", mAdapter.getCount()); // 加载更多时候取余下的。
            }
            jsonParam.put("Num", 10);

            return jsonParam;
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
        }

        return null;
    }

    @Override
    public void requestGetData(final boolean flag) {
        FormBody params = new FormBody.Builder().add("data", getHttpParams(flag).toString()).build();

        if (params != null) {
            // Only one request is kept. A new refresh or load-more cancels the previous task
            // before the new one starts.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }

            mHttpTask = OkHttpPostTask.newInstance("VideoList");
            mHttpTask.doRequest(this, params, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    // Stops the refresh indicator whatever the response holds. The buffer is
                    // cleared so that only this response's items are added.
                    mRefreshGridView.onRefreshComplete();
                    mTempItems.clear();
                    try {
                        // When this gives null, nothing is parsed, mTempItems stays empty and the
                        // footer is disabled below.
                        JSONObject res = MiscUtils.checkValidHttpResponse(AYVideoList.this, result);

                        if (res != null) {
                            int errCode = res.getInt("errCode");
                            String errMsg = res.getString("errMsg");

                            if (errCode == 0) {
                                // A header refresh stamps the header with the current time,
                                // re-enables the footer and calls mAdapter.refresh, all before the
                                // new items are added.
                                if (flag) {
                                    //更新下拉header刷新时间
                                    CharSequence text = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date());
                                    for (LoadingLayout proxy : mRefreshGridView.getLoadingLayoutProxy(true, false).getLayouts()) {
                                        ((PullToRefreshHeader) proxy).setLastRefreshTime(":"+text);
                                    }

                                    mRefreshGridView.setFooterRefreshEnabled(true);
                                    mAdapter.refresh();
                                }

                                JSONArray array = res.getJSONArray("data");
                                if (array != null) {
                                    int count = array.length();
                                    for (int i = 0; i < count; ++i) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        VideoListItem videoListItem = new VideoListItem();
                                        videoListItem.parse(jsonObject);
                                        mTempItems.add(videoListItem);
                                    }
                                }
                            } else {
                                // A nonzero errCode shows the server's message and adds no items.
                                toShowToast(errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
                    }

                    // A response with fewer than ten entries is taken as the last page, so footer
                    // loading is turned off; exactly ten keeps it on. This count is taken before
                    // padding: 7 items turn the footer off even though 8 are then added.
                    if (mTempItems.size() < 10) {
                        mRefreshGridView.setFooterRefreshEnabled(false);
                    } else {
                        mRefreshGridView.setFooterRefreshEnabled(true);
                    }

                    // Removes a placeholder left at the end by an earlier odd-sized response, so
                    // the new items follow the last real item rather than a placeholder.
                    if (mAdapter.getCount() > 0) {
                        FeedItem last = (FeedItem) mAdapter.getItem(mAdapter.getCount() - 1);
                        if (last instanceof GridFakeItem) {
                            boolean flags = mAdapter.getItems().remove(last);
                            Log.i(TAG, "Remove fake item result is" + String.valueOf(flags));
                        }
                    }

                    // 奇数个时补一个占位项，使两列网格对齐
                    if (mTempItems.size() % 2 != 0) {
                        GridFakeItem fakeItem = new GridFakeItem();
                        mTempItems.add(fakeItem);
                    }
                    mAdapter.addFeedItems(mTempItems, false);
                }
            });
        }

        // empty view
        if (mAdapter.getCount() == 0) {
            // Runs as soon as the request is started, before any response arrives. If nothing is
            // loaded yet, the empty view's subtitle shows whether the device is offline.
            if (NetworkUtils.isOnline(this)) {
                emptyView.setSubTitle(R.string.refresh_empty_hint);
            } else {
                emptyView.setSubTitle(R.string.network_failed);
            }

            mRefreshGridView.setEmptyView(emptyView);
        }

        mIsFirst = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                int videoId = data.getIntExtra("e_id", 0);
                String url = data.getStringExtra("e_data");

                if (mAdapter != null) {
                    if (TextUtils.isEmpty(url)) {
                        mAdapter.increaseViewCount(videoId);
                    } else {
                        mAdapter.increaseViewCount(videoId, "file://" + url);
                    }
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_video_grid_list;
    }
}
