/*
 * Loads video search results for the host AYSearch keyword into a pull-to-refresh grid, ten at a
 * time. Pulling the header reloads from the start, and pulling the footer appends the next page.
 * Both pulls go through requestGetData, which posts the parameters from getHttpParams to
 * SearchVideo. A delayed handler message starts the first refresh after setup, and refreshList
 * starts further ones. Each response saves the keyword to search history, fills the adapter,
 * switches footer paging on or off, and shows an empty view when nothing is listed.
 */
package com.renletro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renletro.activity.AYSearch;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.SearchHistoDb;
import com.renletro.views.EmptyResults;
import com.renletro.views.pulltorefresh.IPullToRefresh;
import com.renletro.views.pulltorefresh.LoadingLayout;
import com.renletro.views.pulltorefresh.PullToRefreshBase;
import com.renletro.views.pulltorefresh.PullToRefreshFooter;
import com.renletro.views.pulltorefresh.PullToRefreshGridView;
import com.renletro.views.pulltorefresh.PullToRefreshHeader;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends BaseLoadInstanceFragment implements Handler.Callback {

    private static final String TAG = SearchResultFragment.class.getSimpleName();

    /**
     * Asks the handler to start a refresh; sent once after setup and again by refreshList.
     */
    public static final int MSG_DOWNLOAD_DATA = 400;
    private GridView mGridView;
    private PullToRefreshGridView mRefreshGridView;

    private VideoListAdapter mAdapter;
    private OkHttpPostTask mHttpTask;
    private EmptyResults emptyView;

    private String mKeyword;
    private int mType;
    Handler mHandler;

    private AYSearch mParent;

    public SearchResultFragment() {
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_video_grid_list, null);
        initView(inflater, layout);
        return layout;
    }

    protected void initView(LayoutInflater inflater, View layout) {
        mRefreshGridView = (PullToRefreshGridView) layout.findViewById(R.id.gv_video);


        mGridView = mRefreshGridView.getRefreshableView();
        emptyView = new EmptyResults(getActivity());
        emptyView.setTitle(R.string.refresh_empty_hint_title);
        emptyView.setSubTitle(R.string.refresh_empty_hint);

        mGridView.setId(0x00);

        // A header pull (headerOrFooter true) gets a PullToRefreshHeader, and a footer pull gets a
        // PullToRefreshFooter in MORE style.
        mRefreshGridView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                LoadingLayout layout = null;
                if(headerOrFooter) {
                    layout = new PullToRefreshHeader(context);
                } else {
                    layout = new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
                }
                return layout;
            }
        });

        // The flag is passed straight through: true reloads from offset 0, and false loads the
        // next page.
        mRefreshGridView.setOnRefreshListener(new IPullToRefresh.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView, boolean headerOrFooter) {
                requestGetData(headerOrFooter);
            }

        });
        mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);

        // Cell size comes from MiscUtils.getGridSize with 2 dp of spacing converted to pixels, and
        // the adapter sizes its items with it.
        Point point = MiscUtils.getGridSize(DensityHelper.dip2px(getActivity(), 2));
        
        mAdapter = new VideoListAdapter(getActivity(), point.x, point.y);

        mGridView.setPadding(0, DensityHelper.dip2px(getActivity(), 10), 0,
                DensityHelper.dip2px(getActivity(), 5));
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoListItem item = (VideoListItem) mAdapter.getItem(position);
                OnClickVideoItem clickVideoItem = new OnClickVideoItem(getActivity(), item);
                clickVideoItem.process();
            }
        });

        // Keyword and type are captured here and used when saving history. getHttpParams takes the
        // keyword from the host again for every request.
        mParent = (AYSearch)getActivity();
        mKeyword = mParent.getKeyword();
        mType = mParent.getVideoType();

        // Handler(this) routes messages to handleMessage; the first load is deferred by 300 ms
        // through MSG_DOWNLOAD_DATA instead of running inside initView.
        mHandler = new Handler(this);
        mHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_DATA, 300);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Restores both pull directions and starts a refresh through the view. Returning false
        // lets the Handler also run its own handleMessage.
        if (msg.what == MSG_DOWNLOAD_DATA) {
            mRefreshGridView.setMode(IPullToRefresh.Mode.BOTH);
            mRefreshGridView.setRefreshing();
        }
        return false;
    }

    /**
     * Goes through the handler, so the refresh starts on the handler's thread; getHttpParams
     * rereads the host keyword for it.
     */
    public void refreshList() {
        mHandler.sendEmptyMessage(MSG_DOWNLOAD_DATA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_DOWNLOAD_DATA);
        }
        if (mHttpTask != null) {
            mHttpTask.doCancel();
        }
    }

    /**
     * A header refresh asks for From 0, and a footer refresh uses the adapter count as the offset,
     * always with Num 10. For example, with 20 items listed a footer pull requests From 20, Num
     * 10. The keyword is reread from the host and stored in mKeyword, which the response handler
     * saves to history.
     */
    public JSONObject getHttpParams(boolean headerOrFooter) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CityId", AppApi.getInstance().getCurrentCityId());
            jsonObject.put("ModuleId", mParent.getVideoType());
            jsonObject.put("VKind", mParent.getKindType());
            jsonObject.put("Keyword", mKeyword = mParent.getKeyword());
            if (headerOrFooter) {
                jsonObject.put("From", 0);
            } else {
                jsonObject.put("From", mAdapter.getCount());
            }
            jsonObject.put("Num", 10);
            return jsonObject;
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    public void requestGetData(final boolean headerOrFooter) {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParams(headerOrFooter).toString())
                .build();
        if (body != null) {
            // An earlier search request is cancelled before the new task replaces it.
            if (mHttpTask != null) {
                mHttpTask.doCancel();
            }
            String url = "SearchVideo";
            mHttpTask = OkHttpPostTask.newInstance(url);
            mHttpTask.doRequest(getActivity(), body, new HttpCallListener() {
                @Override
                public void onReceived(String content) {
                    try {
                        // The keyword is saved on every response, before the response is checked,
                        // so searches that return an error are recorded too.
                        SearchHistoDb searchHistoDb = new SearchHistoDb(getActivity());
                        searchHistoDb.insertStringData(mKeyword, mType);
                                                
                        // Ends the pull animation before any check, so it stops even when the
                        // response is rejected or fails to parse.
                        mRefreshGridView.onRefreshComplete();

                        JSONObject jsonObject = MiscUtils.checkValidHttpResponse(getActivity(), content);
                        if (jsonObject != null) {
                            int errCode = jsonObject.getInt("errCode");
                            String errMsg = jsonObject.getString("errMsg");
                            if (errCode == 0) {
                                // A header refresh stamps every header layout with the current
                                // time and calls mAdapter.refresh() before the new page is added.
                                if (headerOrFooter) {
                                    String time = DateFormat.format("yyyy-MM-dd kk:mm:ss",
                                            new Date()).toString();
                                    for (LoadingLayout layout : mRefreshGridView.getLoadingLayoutProxy(
                                            true, false).getLayouts()) {
                                        PullToRefreshHeader header = (PullToRefreshHeader) layout;
                                        header.setLastRefreshTime(":" + time);
                                    }                                    
                                    mAdapter.refresh();                                 
                                }

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        VideoListItem item = new VideoListItem();
                                        item.parse(json);
                                        mAdapter.addFeedItem(item, false);
                                    }
                                    // A page shorter than the requested 10 is taken as the last
                                    // page and turns footer paging off. A full page turns it back
                                    // on only after a header refresh; a full footer page leaves it
                                    // as it was. For example, 7 items stop paging and 10 items
                                    // keep it.
                                    if (jsonArray.length() < 10) {
                                        mRefreshGridView.setFooterRefreshEnabled(false);
                                    } else {
                                        if (headerOrFooter) {
                                            mRefreshGridView.setFooterRefreshEnabled(true);
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                AndroidUtils.showMsg(getActivity(), errMsg);
                            }
                        }

                        // Runs after every parsed response, rejected ones included, and sets the
                        // empty view only while the adapter holds nothing.
                        if (mAdapter.getCount() == 0) {
                            mRefreshGridView.setEmptyView(emptyView);
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            int currentItemId = data.getIntExtra("e_id", 0);
            String path = data.getStringExtra("e_data");
            if (mAdapter != null) {
                if (TextUtils.isEmpty(path)) {
                    mAdapter.increaseViewCount(currentItemId);
                } else {
                    mAdapter.increaseViewCount(currentItemId, "file://" +
                            path);
                }
            }
        }
    }
}
