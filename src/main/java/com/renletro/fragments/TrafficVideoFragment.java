/*
 * Shows a grid of nearby traffic camera videos from the NearCameraList2 request, using the device
 * location when available. initViews builds the grid and adapter and asks GPSLocationHelper for a
 * location; the callback stores latitude and longitude, or zeros, and posts message 422 with a 500
 * ms delay, which handleMessage turns into getData(false). onResume also calls refreshLists, which
 * runs getData(true). getData posts the JSON parameters as the form field "data", parses each
 * entry of the response's "data" array into a VideoListItem, adds them to the adapter and updates
 * the empty view. onDestroyView cancels the request and the pending message.
 */
package com.renletro.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renletro.activity.AYDistrictCamera;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.GeoLocation;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficVideoFragment extends BaseGridWithStickyFragment implements Handler.Callback {

    /**
     * Set false in initViews and true when message 422 is handled.
     */
    private boolean mInited;
    private VideoListAdapter mAdpater;
    private ArrayList<FeedItem> mList = new ArrayList<FeedItem>();
    /**
     * Latitude, 纬度参数
     */
    private double mLatitude;
    /**
     * Longitude, 经度参数
     */
    private double mLongitude;

    /**
     * Created in initViews with this fragment as callback, so delayed messages run in
     * handleMessage on the creating thread.
     */
    private Handler mHandler = null;

    /**
     * Current request; getData cancels any earlier one before starting another.
     */
    protected OkHttpPostTask mHttpTask;

    public static TrafficVideoFragment newInstance() {
        return new TrafficVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews then wires the grid and starts the location lookup.
        View view = inflater.inflate(getLayout(), null);
        initViews(view);
        return view;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mHandler = new Handler(this);
        updateLocation();

        DisplayMetrics dm = MyApplication.getInstance().getResources()
                .getDisplayMetrics();
        // 40 dp in pixels is the pull distance for a refresh; at density 2.0 that is 80 px.
        int threshold = (int) (40 * dm.density);
        swipeRefreshLayout.setDistanceToTriggerSync(threshold);

        // A 2 dp gap is used both to size the cells through getGridSize and as the grid's
        // horizontal and vertical spacing.
        int gap = DensityHelper.dip2px(getActivity(), 2);
        Point point = MiscUtils.getGridSize(gap);
        mAdpater = new VideoListAdapter(getActivity(), point.x, point.y);
        getGridView().setPadding(0, DensityHelper.dip2px(getActivity(), 10), 0, 0);
        getGridView().setAdapter(mAdpater);
        getGridView().setHorizontalSpacing(gap);
        getGridView().setVerticalSpacing(gap);
        getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                onClickItem(position);
            }
        });
        mInited = false;
    }

    @Override
    public void onDestroyView() {
        // Cancelled, and the delayed load dropped, so a late response does not update a destroyed
        // view.
        if (mHttpTask != null) {
            mHttpTask.doCancel();
            mHttpTask = null;
        }
        // Dropping the pending message keeps getData from running after the view is gone.
        mHandler.removeMessages(422);
        super.onDestroyView();
    }

    protected void onClickButton(View v) {
        startActivity(AYDistrictCamera.intentDefault(getActivity()));
    }

    @Override
    protected void refreshLists() {
        showEmptyResults(false);
        getData(true);
    }

    public void onFinishLoadData() {
        setRefreshingState(false);
        if (NetworkUtils.isOnline(getActivity()))
            setEmptyResultText(R.string.search_no_title, R.string.search_no_subtitle);
        else
            setEmptyResultText(R.string.search_no_title, R.string.network_failed);
        showEmptyResults(mAdpater.getCount() == 0);
    }

    /**
     * Sends the stored coordinates, the current city id and a Num of 4; on a JSONException it logs
     * and returns null.
     */
    protected JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("Latitude", mLatitude);
            json.put("Longitude", mLongitude);
            json.put("CityId", AppApi.getInstance().getCurrentCityId());
            json.put("Num", 4);
        } catch (JSONException e) {
            Log.e("YouTu", "TrafficVideoFragment::getHttpParams() -> " + e.getMessage());
            json = null;
        }
        return json;
    }

    private void getData(final boolean refresh) {
        FormBody body = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();
        if (body != null) {
            // Cancelling the earlier task leaves only the newest request running.
            if (mHttpTask != null)
                mHttpTask.doCancel();
            mHttpTask = OkHttpPostTask.newInstance("NearCameraList2");
            mHttpTask.doRequest(getActivity(), body, new HttpCallListener() {

                @Override
                public void onReceived(String urlString) {
                    // A cancelled task calls here too, with null, after the view may be gone.
                    if (getView() == null) {
                        return;
                    }
                    try {
                        // checkValidHttpResponse gives null for an unusable response, and then
                        // only onFinishLoadData runs.
                        JSONObject json = MiscUtils.checkValidHttpResponse(getActivity(), urlString);
                        if (json != null) {
                            // errCode 0 means success; any other code shows the server's errMsg.
                            int errCode = json.getInt("errCode");
                            String errMsg = json.getString("errMsg");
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
                                        VideoListItem item = new VideoListItem();
                                        item.parse(videoObj);
                                        list.add(item);
                                    }
                                    // Parsed items go to the adapter in one call.
                                    mAdpater.addFeedItems(list, true);
                                }
                            } else {
                                AndroidUtils.showMsg(getActivity(), errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are logged and fall through, so onFinishLoadData still
                        // stops the spinner.
                        Log.e("YouTu", "TrafficVideoFragment::loadMoreListings() -> " + e.getMessage());
                    } catch (Exception e) {
                        Log.e("YouTu", "TrafficVideoFragment::loadMoreListings() -> " + e.getMessage());
                    }
                    onFinishLoadData();
                }

            });
        }
    }

    private void onClickItem(int position) {
        // The cast relies on the adapter holding VideoListItem objects, as getData adds.
        VideoListItem item = (VideoListItem) mAdpater.getItem(position);
        new OnClickVideoItem(getActivity(), item).process();
    }

    public void updateLocation() {
        GPSLocationHelper.getInstance().getCurrentLocation(true, false, new OnReceiveGeoLocation() {

            @Override
            public void onReceivedLocation(GeoLocation location) {
                // Coordinates are kept only when a location arrived and GPS is on; otherwise 0.0,
                // 0.0 is sent.
                if (location != null && AndroidUtils.isOPenGPS(getActivity())) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                } else {
                    mLatitude = 0.0;
                    mLongitude = 0.0;
                }
                // Whatever the location result, a load follows 500 ms later through message 422.
                mHandler.sendEmptyMessageDelayed(422, 500);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 422:
                mInited = true;
                getData(false);
                break;

            default:
                break;
        }

        // Returning false lets the Handler also run its own handleMessage, as Handler.Callback
        // defines.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this and the delayed message 422 both call getData, and the second call
        // cancels the first request.
        refreshLists();
    }
}
