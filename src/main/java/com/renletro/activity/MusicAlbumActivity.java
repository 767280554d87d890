/*
 * Shows the album list. On create and on each pull-to-refresh, it posts the device id and the
 * logged-in account id to the AlbumList request through OkHttpPostTask. When the response reports
 * errCode 0, each entry of its data array is parsed into an AlbumItem. The items are handed to
 * AlbumAdapter, the adapter is set on the list view, and the same list is stored in UserManager.
 * Any other errCode shows the server's errMsg.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.widget.ListView;

import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.AlbumAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicAlbumActivity extends BaseListWithStickyActivity {

    /**
     * Each response replaces this with a new list, so the list built in the constructor stays
     * empty until the first response.
     */
    private ArrayList<FeedItem> mAlbumItems;
    private ListView albumListView;
    private AlbumAdapter mAdapter;
    protected OkHttpPostTask mHttpTask;

    public MusicAlbumActivity() {
        mAlbumItems = new ArrayList<FeedItem>();
    }

    public static Intent intentWithParams(Context context) {
        Intent intent = new Intent(context, MusicAlbumActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(R.string.notice_category_4);
        albumListView = (ListView) findViewById(R.id.loader_list);
        mAdapter = new AlbumAdapter(this);
        // This assigns the inherited refresh-layout field. The null check lets a layout without
        // this view skip the refresh setup.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh repeats the whole request, and the response handler
                    // rebuilds the list from scratch.
                    requestAdverList();
                }
            });
        }
        requestAdverList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    private void requestAdverList() {
        // Users who are not logged in send an empty string as the phone field.
        String userID = "";
        if (UserManager.getInstance().isLogined())
            userID = UserManager.getInstance().getAccountId();

        FormBody postData = new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(this))
                .add("phone", userID).build();
        showLoader(true, false);
        mHttpTask = OkHttpPostTask.newInstance("AlbumList");
        mHttpTask.doRequest(MusicAlbumActivity.this, postData, new HttpCallListener() {

            @Override
            public void onReceived(String response) {
                showLoader(false);
                try {
                    ArrayList<String> catetoryName = new ArrayList<String>();
                    ArrayList<String> catetoryIcon = new ArrayList<String>();
                    ArrayList<String> catetoryUrl = new ArrayList<String>();
                    mAlbumItems = new ArrayList<FeedItem>();

                    // When this returns null, the existing list is left as it is and only the
                    // finally block runs.
                    JSONObject registrationObject = MiscUtils.checkValidHttpResponse(MusicAlbumActivity.this, response);
                    if (registrationObject != null) {
                        // getInt and getString throw a JSONException when a key is missing. That
                        // exception is caught below, so no items are added.
                        final int errCode = registrationObject.getInt("errCode");
                        final String errMsg = registrationObject.getString("errMsg");
                        if (errCode == 0) {
                            JSONArray msgArray = registrationObject.getJSONArray("data");
                            for (int i = 0; i < msgArray.length(); i++) {
                                JSONObject imageItem = msgArray.getJSONObject(i);
                                AlbumItem iSpecialisOffers = new AlbumItem();
                                iSpecialisOffers.parse(imageItem);
                                mAlbumItems.add(iSpecialisOffers);
                            }
                            mAdapter.addFeedItems(mAlbumItems, true);
                            // The adapter is set again on every successful response, after
                            // addFeedItems has received the new items.
                            albumListView.setAdapter(mAdapter);
                            UserManager.getInstance().setAlbumItems(mAlbumItems);
                        } else {
                            AndroidUtils.showMsg(MusicAlbumActivity.this, errMsg);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                } finally {
                    // Runs after success, server errors and JSON failures alike, so the refresh
                    // spinner always stops.
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }
}
