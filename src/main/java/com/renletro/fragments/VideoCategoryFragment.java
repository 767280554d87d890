/*
 * Shows a grid of video categories from the VideoCategory request and opens AYVideoList for a
 * tapped category. initViews sizes cells to half the screen width and wires the grid. refreshLists
 * calls getData(true), which posts an empty JSON object as the form field "data", parses each
 * entry of the response's "data" array into a VideoCategoryItem, adds them to the adapter and
 * updates the empty view. Only the newest request's response is handled, and onDestroyView cancels
 * any pending one.
 */
package com.renletro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renletro.activity.AYVideoList;
import com.renletro.adapters.VideoCategoryAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.VideoCategoryItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoCategoryFragment extends BaseGridWithStickyFragment {

    private VideoCategoryAdapter mAdpater;

    private ArrayList<FeedItem> mList = new ArrayList<FeedItem>();

    /**
     * Latest request; the callback checks by identity that it is still this task.
     */
    protected OkHttpPostTask mHttpTask;

    public static VideoCategoryFragment newInstance() {
        return new VideoCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), null);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Two cells and one 2 dp gap fill the width: a 1080 px screen at density 3 gives (1080 -
        // 6) / 2 = 537 px wide, and 537 * 0.75 = 402.75 truncates to 402 px high.
        int imageCellWidth = (MiscUtils.getScreenSize().x - DensityHelper.dip2px(getActivity(), 2)) / 2;
        int imageCellHeight = (int) (imageCellWidth * 0.75d);
        mAdpater = new VideoCategoryAdapter(getActivity(), imageCellWidth, imageCellHeight);
        getGridView().setAdapter(mAdpater);
        // The spacing equals the gap subtracted above, so the cell widths add up to the screen.
        getGridView().setHorizontalSpacing(DensityHelper.dip2px(getActivity(), 2));
        getGridView().setVerticalSpacing(DensityHelper.dip2px(getActivity(), 2));
        getGridView().setPadding(0, 0, 0, 0);
        getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                VideoCategoryItem item = (VideoCategoryItem) mAdpater.getItem(position);
                // A null item opens nothing; otherwise the category id and name are passed to
                // AYVideoList as extras.
                if (item != null) {
                    Intent intent = AYVideoList.intentDefault(getActivity());
                    intent.putExtra("key_video_group", item.getCategoryId());
                    intent.putExtra("key_video_title", item.getName());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing mHttpTask makes any later callback from the cancelled task fail the identity
        // check and return early.
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refreshLists() {
        showEmptyResults(false);
        getData(true);
    }

    /**
     * Sends no parameters; a subclass can override this to add some.
     */
    protected JSONObject getHttpParams() {
        return new JSONObject();
    }

    private void getData(final boolean refresh) {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();
        if (body != null) {
            if (mHttpTask != null)
                mHttpTask.doCancel();
            // Kept in a final local so the callback can compare itself against mHttpTask.
            final OkHttpPostTask task = OkHttpPostTask.newInstance("VideoCategory");
            mHttpTask = task;
            mHttpTask.doRequest(getActivity(), body, new HttpCallListener() {

                @Override
                public void onReceived(String urlString) {
                    // A cancelled or superseded request is ignored.
                    if (mHttpTask != task)
                        return;
                    try {
                        // checkValidHttpResponse gives null for an unusable response, and then
                        // only onFinishLoadData runs.
                        JSONObject json = MiscUtils.checkValidHttpResponse(getActivity(), urlString);
                        if (json != null) {
                            int errCode = json.getInt("errCode");
                            String errMsg = json.getString("errMsg");
                            // errCode 0 means success; any other code shows the server's errMsg.
                            if (errCode == 0) {
                                if (refresh) {
                                    mList.clear();
                                }
                                JSONArray videoArray = json.getJSONArray("data");
                                if (videoArray != null) {
                                    List<FeedItem> list = new ArrayList<FeedItem>();
                                    int len = videoArray.length();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject videoObj = videoArray.getJSONObject(i);
                                        VideoCategoryItem item = new VideoCategoryItem();
                                        item.parse(videoObj);
                                        list.add(item);
                                    }
                                    // The parsed categories go to the adapter in one call.
                                    mAdpater.addFeedItems(list, true);
                                }
                            } else {
                                AndroidUtils.showMsg(getActivity(), errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "TrafficVideoFragment::loadMoreListings() -> " + e.getMessage());
                    } catch (Exception e) {
                        Log.e("YouTu", "TrafficVideoFragment::loadMoreListings() -> " + e.getMessage());
                    }
                    // Runs after every handled response, even one that failed to parse, so the
                    // refresh spinner always stops.
                    onFinishLoadData();
                }

            });
        }
    }

    /**
     * Stops the spinner, picks the empty-view subtitle by connectivity and shows the empty view
     * only when the adapter holds no items.
     */
    public void onFinishLoadData() {
        setRefreshingState(false);
        if (NetworkUtils.isOnline(getActivity()))
            setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
        else
            setEmptyResultText(R.string.search_no_title, R.string.network_failed);
        showEmptyResults(mAdpater.getCount() == 0);
    }
}
