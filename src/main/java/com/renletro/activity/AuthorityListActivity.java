/*
 * Fetches authority news for the current location city and shows it in a list; swipe-to-refresh
 * re-runs the same request. requestAuthorityNews posts CityId, From and Num, and its callback
 * parses the data array into a fresh list, hands it to the adapter and attaches the adapter to the
 * list view. The finally block clears the loader and the refresh spinner, so they stop whether
 * parsing succeeds, the server reports an error, or JSON parsing throws.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;

import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.AuthorityNewsAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.AuthorityNewsItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorityListActivity extends BaseListWithStickyActivity {

    private ListView listView;
    private AuthorityNewsAdapter mAdapter;
    /**
     * Replaced by a new list on every response; items are never carried over between requests.
     */
    private ArrayList<FeedItem> mAuthorityItems = new ArrayList<>();
    /**
     * Holds the most recent request task.
     */
    protected OkHttpPostTask mHttpTask;
    /**
     * Number of items asked for per request, sent as the Num form field.
     */
    public static final int AUTHORITY_CNT = 50;

    public static Intent intentWithParams(Context ctx, String title) {
        Intent intent = new Intent(ctx, AuthorityListActivity.class);
        // Read back in onCreate as the screen title.
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getIntent().getStringExtra("title"));
        listView = (ListView) findViewById(R.id.loader_list);

        mAdapter = new AuthorityNewsAdapter(this);

        // The null check covers layouts without the refresh view; in that case only the initial
        // request from onCreate runs.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestAuthorityNews();
                }
            });
        }
        requestAuthorityNews();
    }

    private void requestAuthorityNews() {
        // "From" is always 0. Every response replaces mAuthorityItems, so each request loads
        // the first page.
        FormBody formBody = new FormBody.Builder()
                .add("CityId", String.valueOf(AppApi.getInstance().getCurrentCityId()))
                .add("From", "0")
                .add("Num", String.valueOf(AUTHORITY_CNT))
                .build();
        showLoader(true, false);
        mHttpTask = OkHttpPostTask.newInstance("GetAuthorityNewsList");
        mHttpTask.doRequest(this, formBody, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    mAuthorityItems = new ArrayList<>();
                    // When this returns null, the adapter is left as it was and only the finally
                    // block runs.
                    JSONObject jo = MiscUtils.checkValidHttpResponse(AuthorityListActivity.this, result);
                    if (jo != null) {
                        int errCode = jo.getInt("errCode");
                        String errMsg = jo.getString("errMsg");
                        // errCode 0 means success; any other value shows errMsg as a message and
                        // leaves the adapter unchanged.
                        if (errCode == 0) {
                            JSONObject data;

                            JSONArray ja = jo.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                data = ja.getJSONObject(i);
                                AuthorityNewsItem item = new AuthorityNewsItem();
                                item.parse(data);
                                mAuthorityItems.add(item);
                            }
                            mAdapter.addFeedItems(mAuthorityItems, true);
                            // Setting the adapter after the items are added attaches it on the
                            // first successful response; later responses set the same adapter
                            // again.
                            listView.setAdapter(mAdapter);
                        }
                        else {
                            AndroidUtils.showMsg(AuthorityListActivity.this, errMsg);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                } finally {
                    showLoader(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

}
