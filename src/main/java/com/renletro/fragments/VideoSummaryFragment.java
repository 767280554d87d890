/*
 * Loads and shows a video's summary: the title, the intro text and a map sized to the screen. It
 * also hands the like count, favorite value and cover image to the hosting BaseVideoActivity. A
 * load always starts by posting MSG_LOAD_CONTENT to a Handler whose callback, handleMessage, runs
 * requestGetData; this happens once when the view is built and again on every logged-in event from
 * the app bus. The request posts the video and user ids to the VideoIntro endpoint; errCode 0
 * sends the data into updateContent, and any other code shows errMsg. The embedded map gets the
 * fragment's own lifecycle calls forwarded to it.
 */
package com.renletro.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.squareup.otto.Subscribe;
import com.renletro.activity.player.BaseVideoActivity;
import com.renletro.events.AppBus;
import com.renletro.events.LoginStatusEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSummaryFragment extends BaseLoadInstanceFragment implements Handler.Callback {
	protected static final String ARG_TYPE = "vid";
	protected int mSortType = -1;
	private Handler mHandler = null;
	private BaseVideoActivity mActivity;
	private OkHttpPostTask mHttpTask;
	private static final int MSG_LOAD_CONTENT = 500;
	private static final int DELAY_LOAD_CONTENT = 300;
	private double mLangitude;
	private double mLongitude;
	private MapView mMap;
	private TextView mTitle;
	private TextView mContent;
	private TextView mAddress;
	
	private static final String TAG = "VideoSummaryFragment";
	
	public static VideoSummaryFragment newInstance() {
		VideoSummaryFragment fragment = new VideoSummaryFragment();
		return fragment;
	}
	
	/**
	 * Reuses a fragment the manager already holds under TAG; a newly created one is not added to
	 * the manager here.
	 */
	public static VideoSummaryFragment getInstance(FragmentManager fm) {
		VideoSummaryFragment fragment = (VideoSummaryFragment) fm.findFragmentByTag(TAG);
		if(fragment == null) {
			fragment = new VideoSummaryFragment();
		}
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppBus.main.register(this);
	}
	
	@Override
	public void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MapView needs its host's lifecycle forwarded: onCreate when the view is built, onResume
		// and onPause here, and onDestroy when the view is torn down, because the map belongs to
		// the view.
		mMap.onResume();
	}
	
	@Override
	public void onPause() {
		mMap.onPause();
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		mMap.onDestroy();
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_content, null);
		mActivity = (BaseVideoActivity) getActivity();
		initView(inflater, view);
		// Must come after initView, which is where mMap is found.
		mMap.onCreate(savedInstanceState);
		return view;
	}
	
	protected void initView(LayoutInflater inflater, View view) {
		mTitle = (TextView)view.findViewById(R.id.tv_title);
		mContent = (TextView)view.findViewById(R.id.tv_content);
		mAddress = (TextView)view.findViewById(R.id.tv_address);
		
		mMap = (MapView)view.findViewById(R.id.map);
		Point ptScreen = MiscUtils.getScreenSize();
		// The map's width is the screen width less the left margin on both sides, and its height
		// is a third of that; a 1080 px screen with a 30 px margin gives 1020 wide by (int) 336.6
		// = 336 high.
		int widthMap = (int)(ptScreen.x - getActivity().getResources().getDimension(R.dimen.setting_margin_left) * 2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthMap,(int)(widthMap * 0.33f));
		mMap.setLayoutParams(lp);
		
		mHandler = new Handler(this);
		// The first load runs from the handler's queue, after onCreateView has returned, rather
		// than inside view setup.
		mHandler.sendEmptyMessage(MSG_LOAD_CONTENT);
	}
	
	/**
	 * Each key is optional and skipped when absent, so the activity keeps its earlier value. The
	 * title always comes from the activity. receivedSummaryData is reached only when no value
	 * failed to parse.
	 */
	private void updateContent(JSONObject jsonArray) {
		try {
			if(jsonArray.has("intro")) {
				mContent.setText(jsonArray.getString("intro"));
			}
			if(jsonArray.has("praiseNum")) {
				int likeCount = jsonArray.getInt("praiseNum");
				mActivity.setLikeNumber(likeCount);
			}
			if(jsonArray.has("myFavorite")) {
				int favoriteCount = jsonArray.getInt("myFavorite");
				mActivity.setFavoriteCount(favoriteCount);
			}
			if(jsonArray.has("imgUri")) {
				mActivity.setCoverImageName(jsonArray.getString("imgUri"));
			}
			
			mTitle.setText(mActivity.getVideoName());
			mActivity.receivedSummaryData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the JSON sent as the form field data; returns null if a put fails.
	 */
	private JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("VideoId", mActivity.getYTId());
			params.put("UserId", UserManager.getInstance().getCurrentUserId());
		} catch (JSONException e) {
			Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return params;
	}
	
	private void requestGetData() {
		FormBody requestBody = new FormBody.Builder()
	            .add("data", getHttpParams().toString())
	            .build();
		if(requestBody != null) {
			// Cancels an earlier request still in flight; that request's listener is then called
			// with null instead of a response.
			if(mHttpTask != null) {
				mHttpTask.doCancel();
			}
			mHttpTask = OkHttpPostTask.newInstance("VideoIntro");
			mHttpTask.doRequest(getActivity(), requestBody, new HttpCallListener() {
				@Override
				public void onReceived(String res) {
					try {
						// A null result ends handling here, with nothing updated or shown.
						JSONObject jsonObject = MiscUtils.checkValidHttpResponse(getActivity(), res);
						if (jsonObject != null) {
							int errCode = jsonObject.getInt("errCode");
							String errMsg = jsonObject.getString("errMsg");
							if (errCode == 0) {
								JSONObject jsonArray = jsonObject.getJSONObject("data");
								if (jsonArray != null) {
									updateContent(jsonArray);
								}
							} else {
								AndroidUtils.showMsg(mActivity, errMsg);
							}
						}
					} catch (JSONException e) {
						Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
					}
					
				}
			});
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returns true only for MSG_LOAD_CONTENT; other messages go on to the Handler's own
		// handleMessage, as the Handler.Callback contract provides.
		boolean handled = false;
		switch (msg.what) {
		case MSG_LOAD_CONTENT:
			handled = true;
			requestGetData();
			break;
		}
		return handled;
	}
	
	/*=========================================== For EventBus =======================================*/
	@Subscribe
	public void onUpdateSetting(LoginStatusEvent event) {
		// Reloads only on login, so the new request carries the signed-in user's id.
		if (event.isLoggedIn()) {
			mHandler.sendEmptyMessage(MSG_LOAD_CONTENT);
		}
	}
}
