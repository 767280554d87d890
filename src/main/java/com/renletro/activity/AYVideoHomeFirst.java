/*
 * Shows a home screen of video groups, a shop section and a banner, and loads the groups one at a
 * time from the server. Loading starts after the base loader finishes. A delayed handler message
 * fetches a camera token, and the token callback posts the first group request. Each response
 * fills the shared buffer mList. updateGroup then copies it into that group's adapter and posts
 * the next group code, so the groups load in a fixed chain driven by mRequestCode until the shop
 * step. Clicks on grid items, shop rows, the shop-list link and the search view start other
 * screens.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.activity.player.AYYSPlayer;
import com.renletro.activity.player.AYYouKuPlayer;
import com.renletro.adapters.BannerPageAdapter;
import com.renletro.adapters.CycleViewPager;
import com.renletro.adapters.ShopListAdapter;
import com.renletro.adapters.VideoListAdapter;
import com.renletro.enums.EVideoGroupType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.HttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopListItem;
import com.renletro.models.VideoListItem;
import com.renletro.services.YTService;
import com.renletro.utils.MiscUtils;
import com.renletro.views.LinearGridView;
import com.renletro.views.LinearListView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;
import com.videogo.openapi.EzvizAPI;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the handler created in initData sends every message to
 * handleMessage.
 */
public class AYVideoHomeFirst extends BaseCustomLoaderActivity implements Handler.Callback {

	final private static String TAG = AYVideoHomeFirst.class.getSimpleName();

	/**
	 * Handler codes for the chained group requests. updateGroup advances by incrementing
	 * mRequestCode, so they must stay consecutive and in this order. MSG_REQUEST_GROUP5 ends the
	 * chain by updating the shop adapter instead of requesting a group.
	 */
	final private int MSG_REQUEST_GROUP0 = 0x2904;
	final private int MSG_REQUEST_GROUP1 = 0x2905;
	final private int MSG_REQUEST_GROUP2 = 0x2906;
	final private int MSG_REQUEST_GROUP3 = 0x2907;
	final private int MSG_REQUEST_GROUP4 = 0x2908;
	final private int MSG_REQUEST_GROUP5 = 0x2909;
	
	/**
	 * Builds a plain explicit intent for this screen with no extras or flags.
	 */
	static public Intent intentTopTask(Context context){
		Intent newIntent = new Intent(context, AYVideoHomeFirst.class);
		return newIntent;
	}

	private LinearLayout mContainer0 = null;
	private LinearGridView mGroupContent0 = null;
	private VideoListAdapter mAdapter0 = null;

	private LinearLayout mContainer1 = null;
	private LinearGridView mGroupContent1 = null;
	private VideoListAdapter mAdapter1 = null;

	private LinearLayout mContainer2 = null;
	private LinearGridView mGroupContent2 = null;
	private VideoListAdapter mAdapter2 = null;

	private LinearLayout mContainer3 = null;
	private LinearGridView mGroupContent3 = null;
	private VideoListAdapter mAdapter3 = null;

	private LinearLayout mContainer4 = null;
	private LinearGridView mGroupContent4 = null;
	private VideoListAdapter mAdapter4 = null;

	private LinearLayout mShopContainer = null;
	private LinearListView mShopList = null;
	private LinearLayout mGotoShopList = null;
	private View mGotoSearchView = null;
	
	private BannerPageAdapter mLogoListAdapter = null;

	/**
	 * Buffer reused for every group response. It is cleared on each receipt and then copied into
	 * the current group's adapter.
	 */
	private ArrayList<FeedItem> mList = null;
	private ArrayList<FeedItem> mConstList = null;
	
	private ArrayList<FeedItem> mConstShopList = null;
	
	private Handler mHandler = null;
	/**
	 * Handler code of the group to load next. It starts at MSG_REQUEST_GROUP0 and is incremented
	 * once per updateGroup call, so it also selects which visibility branch updateGroup runs.
	 */
	private int mRequestCode = 0;
	/**
	 * At most one group request is kept. A new request cancels the previous one, and onStop
	 * cancels and clears it.
	 */
	private HttpPostTask mHttpTask = null;
	private ShopListAdapter mShopListAdapter = null;
	/**
	 * Receives the token requested by message 111 and starts the group chain.
	 */
	private IOnCompleteListener mTokenListener = null;
	
	/**
	 * Group of the request in flight. getHttpParams reads it for Kind, and updateGroup uses it to
	 * pick the adapter and container.
	 */
	private EVideoGroupType mCurrentKind = null;
	/**
	 * Both arrays are keyed by EVideoGroupType ordinal. They are filled in initLocalViews and
	 * looked up on item clicks and in updateGroup.
	 */
	private SparseArray<LinearLayout> mGroupContainerArray = null;
	private SparseArray<VideoListAdapter> mAdapterArray = null;
	
	private FrameLayout		mAdsGroup				= null;
	private CycleViewPager	mViewPager				= null;
	private CirclePageIndicator mIndicator			= null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_video_home_first;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run first because it creates the handler and SparseArrays that
		// initLocalViews fills. initUI needs the views found by initLocalViews.
		super.onCreate(savedInstanceState);
		initData();
		initLocalViews();
		initUI();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mHttpTask != null) {
			mHttpTask.doCancel();
			mHttpTask = null;
		}

		// Dropping the queued group messages stops the chain, since each next group is posted only
		// through the handler.
		removeHandleMessage(MSG_REQUEST_GROUP0);
		removeHandleMessage(MSG_REQUEST_GROUP1);
		removeHandleMessage(MSG_REQUEST_GROUP2);
		removeHandleMessage(MSG_REQUEST_GROUP3);
		removeHandleMessage(MSG_REQUEST_GROUP4);
		removeHandleMessage(MSG_REQUEST_GROUP5);
	}
	
	private void initData(){
		showLoader(true, false);
		// Registers for Otto events such as FinishLoadShopListEvent; onDestroy unregisters.
		AppBus.main.register(this);
		mHandler = new Handler(this);
		mRequestCode = MSG_REQUEST_GROUP0;
		
		mGroupContainerArray = new SparseArray<LinearLayout>();
		mAdapterArray = new SparseArray<VideoListAdapter>();
		
		mTokenListener = new IOnCompleteListener<String>() {
			
			@Override
			public void onError() {
				
			}
			
			@Override
			public void onCompletion(final String token) {
				// An empty or null token is ignored, and the group chain is not started.
				if(!TextUtils.isEmpty(token)){
					String oldToken = EzvizAPI.getInstance().getAccessToken();
					// Only a changed token is pushed to EzvizAPI, on a background thread. The
					// group request below is sent whether or not the token changed, and it uses
					// whatever mRequestCode currently holds.
					if(!oldToken.equals(token)){
						// Setting the camera token off the main thread
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									EzvizAPI.getInstance().setAccessToken(token);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						
					}
					// Start loading the video groups
					mHandler.sendEmptyMessage(mRequestCode);
				}
			}
		};
		
		mList = new ArrayList<FeedItem>();
		mConstList = new ArrayList<FeedItem>();
		
		// Fixed entries kept in mConstList. The type 1 item carries a serial and verify code, and
		// the type 2 items carry a play id, matching the two branches of onClickVideoItem.
		VideoListItem videoItem3 = new VideoListItem();
		videoItem3.setVideoType(1);
		videoItem3.setVideoId(1);
		videoItem3.setTitle("测试3");
		videoItem3.setSerial("496769944");
		videoItem3.setVerifyCode("VERIFY_CODE");
		mConstList.add(videoItem3);
		
		VideoListItem videoItem1 = new VideoListItem();
		videoItem1.setVideoType(2);
		videoItem1.setTitle("音乐短片");
		videoItem1.setPlayUrl("XMTQzNzQ4ODI0MA");
		mConstList.add(videoItem1);
		
		VideoListItem videoItem= new VideoListItem();
		videoItem.setVideoType(2);
		videoItem.setTitle("由我们民族自己");
		videoItem.setPlayUrl("XMTQ0MTMzNjQxNg");
		mConstList.add(videoItem);
		
		mConstShopList = new ArrayList<FeedItem>();
	}

	private void initLocalViews(){
		// Cell size comes from the list interval dimension, so all five grid adapters share the
		// same width and height.
		int interval = (int) getResources().getDimension(R.dimen.video_list_interval);
		Point ptSize = MiscUtils.getGridSize(interval);
		
		mAdsGroup = (FrameLayout) findViewById(R.id.fl_ads_group);
		
		mContainer0 = (LinearLayout) findViewById(R.id.recommended_group);
		mGroupContent0 = (LinearGridView) findViewById(R.id.re_content);
		
		mAdapter0 = new VideoListAdapter(this , ptSize.x, ptSize.y);
		mGroupContent0.setAdapter(mAdapter0);
		mGroupContent0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long arg3) {
				onClickVideoItem(EVideoGroupType.RECOMMENDED.ordinal(), index);
			}
		});
		
		// Registering the adapter and container under the same ordinal lets onClickVideoItem and
		// updateGroup find both from one key. SparseArray.append works for any key and is fastest
		// when keys rise.
		mAdapterArray.append(EVideoGroupType.RECOMMENDED.ordinal(), mAdapter0);
		mGroupContainerArray.append(EVideoGroupType.RECOMMENDED.ordinal(), mContainer0);
		
		mContainer1 = (LinearLayout) findViewById(R.id.road_group);
		mGroupContent1 = (LinearGridView) findViewById(R.id.rg_content);
		mAdapter1 = new VideoListAdapter(this, ptSize.x, ptSize.y);
		mGroupContent1.setAdapter(mAdapter1);
		mGroupContent1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long arg3) {
				onClickVideoItem(EVideoGroupType.ROAD.ordinal(), index);
			}

		});
		mAdapterArray.append(EVideoGroupType.ROAD.ordinal(), mAdapter1);
		mGroupContainerArray.append(EVideoGroupType.ROAD.ordinal(), mContainer1);
		
		mContainer2 = (LinearLayout) findViewById(R.id.background_group);
		mGroupContent2 = (LinearGridView) findViewById(R.id.bg_content);
		mAdapter2 = new VideoListAdapter(this, ptSize.x, ptSize.y);
		mGroupContent2.setAdapter(mAdapter2);
		mGroupContent2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long arg3) {
				onClickVideoItem(EVideoGroupType.BACKGROUND.ordinal(), index);
			}

		});
		mAdapterArray.append(EVideoGroupType.BACKGROUND.ordinal(), mAdapter2);
		mGroupContainerArray.append(EVideoGroupType.BACKGROUND.ordinal(), mContainer2);
		
		mContainer3 = (LinearLayout) findViewById(R.id.creative_group);
		mGroupContent3 = (LinearGridView) findViewById(R.id.cg_content);
		mAdapter3 = new VideoListAdapter(this, ptSize.x, ptSize.y);
		mGroupContent3.setAdapter(mAdapter3);
		mGroupContent3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long arg3) {
				onClickVideoItem(EVideoGroupType.CREATIVE.ordinal(), index);
			}

		});
		mAdapterArray.append(EVideoGroupType.CREATIVE.ordinal(), mAdapter3);
		mGroupContainerArray.append(EVideoGroupType.CREATIVE.ordinal(), mContainer3);
		
		mContainer4 = (LinearLayout) findViewById(R.id.replay_group);
		mGroupContent4 = (LinearGridView) findViewById(R.id.replay_content);
		mAdapter4 = new VideoListAdapter(this, ptSize.x, ptSize.y);
		mGroupContent4.setAdapter(mAdapter4);
		mGroupContent4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long arg3) {
				onClickVideoItem(EVideoGroupType.REPLAY.ordinal(), index);
			}

		});
		mAdapterArray.append(EVideoGroupType.REPLAY.ordinal(), mAdapter4);
		mGroupContainerArray.append(EVideoGroupType.REPLAY.ordinal(), mContainer4);
		
		mViewPager = (CycleViewPager) findViewById(R.id.logoflow);
		mIndicator = (CirclePageIndicator) findViewById(R.id.viewflowindic);
		
		mShopContainer = (LinearLayout) findViewById(R.id.shop_group);
		mShopList = (LinearListView) findViewById(R.id.uv_content);
		mGotoShopList = (LinearLayout) findViewById(R.id.ll_go_shop_list);
		mGotoSearchView = findViewById(R.id.tv_goto_search_ui);
	}
	
	/**
	 * key is an EVideoGroupType ordinal as registered in initLocalViews. Type 2 opens
	 * AYYouKuPlayer with the play id as e_video_id. Type 1 opens AYYSPlayer with the serial as
	 * e_video_id plus e_vcode. Any other type starts nothing.
	 */
	private void onClickVideoItem(final int key, final int index){
		VideoListAdapter lAdapter = mAdapterArray.get(key);
		VideoListItem selectedItem = (VideoListItem) lAdapter.getItem(index);
		if(selectedItem != null){
			Intent newIntent = null;
			if(selectedItem.getVideoType() == 2){
				newIntent = new Intent(this, AYYouKuPlayer.class);
				newIntent.putExtra("e_id", selectedItem.getVideoId());
				newIntent.putExtra("e_video_id", selectedItem.getPlayUrl());
				newIntent.putExtra("e_video_name", selectedItem.getTitle());
			}
			else if(selectedItem.getVideoType() == 1){
				newIntent = new Intent(this, AYYSPlayer.class);
				newIntent.putExtra("e_id", selectedItem.getVideoId());
				newIntent.putExtra("e_video_id", selectedItem.getSerial());
				newIntent.putExtra("e_video_name", selectedItem.getTitle());
				newIntent.putExtra("e_vcode", selectedItem.getVerifyCode());
			}
			if(null != newIntent){
				startActivity(newIntent);
			}
		}
	}
	
	private void initUI(){
		setTitle(getString(R.string.video_home_title));
		disableActionBarRightButton(false);
		mShopList.setOnItemClickListener(new LinearListView.OnItemClickListener() {

			@Override
			public void onItemClick(LinearListView parent, View view, int index,
					long id) {
				// Logged-in users open the shop detail with its id and name; other users are sent
				// to the login page instead.
				ShopListItem currentItem = (ShopListItem) mShopListAdapter.getItem(index);
				if (currentItem != null) {
					if (UserManager.getInstance().isLogined()) {
						Intent newIntent = new Intent(AYVideoHomeFirst.this, AYShopDetail.class);
						newIntent.putExtra("e_id", currentItem.shopId);
						newIntent.putExtra("e_name", currentItem.shopName);
						startActivity(newIntent);
					} else {
						Intent newIntent = AYLoginPage.intentNewTask(AYVideoHomeFirst.this);
						startActivity(newIntent);
					}
				}
			}
		});
		
		mGotoShopList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(AYVideoHomeFirst.this, AYShop.class);
				startActivity(newIntent);
			}
		});
		
		mGotoSearchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent newIntent = new Intent(AYVideoHomeFirst.this, AYSearch.class);
				// Passes search_video as 0 to the search screen.
				newIntent.putExtra("search_video", 0);
				startActivity(newIntent);
			}
		});
		
		mShopListAdapter = new ShopListAdapter(this, false);
		mShopList.setAdapter(mShopListAdapter);
		
		
		// The banner height is the screen width times 0.5625. For a 1080-pixel-wide screen that
		// gives 607.5, which the int cast truncates to 607.
		Point ptWinSize = MiscUtils.getScreenSize();
		
		// Banner with a 16:9 aspect ratio
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ptWinSize.x, (int) (ptWinSize.x * 0.5625f));
		mAdsGroup.setLayoutParams(params);
		
		List<String> logoUrls = new ArrayList<String>();
		logoUrls.add("drawable://2130838330");
		mLogoListAdapter = new BannerPageAdapter(logoUrls);
		mViewPager.setAdapter(mLogoListAdapter);
		mIndicator.setViewPager(mViewPager);
		// With a single banner entry, cycling is off and the indicator is hidden.
		mIndicator.setIsCycle(false);
		mIndicator.setSnap(false);
		mIndicator.setVisibility(View.GONE);
		
		mViewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nIndex =  mViewPager.getCurrentItem();
			}
		});
	}

	@Override
	protected void onCompleteLoadInstance(boolean isPullRefreshUsed) {
		super.onCompleteLoadInstance(isPullRefreshUsed);
		showLoader(false);
		
		// Message 111 is delayed by the long transition duration. handleMessage then requests the
		// token whose callback starts loading.
		mHandler.sendEmptyMessageDelayed(111, getResources().getInteger(R.integer.activity_transition_duration_long_ms));
	}

	/**
	 * The null check lets this be called even if the handler was never created.
	 */
	private void removeHandleMessage(int key){
		if(mHandler != null && mHandler.hasMessages(key)){
			mHandler.removeMessages(key);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in initData.
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			AppApi.getInstance().requestYSToken(this, AppApi.TOKEN_NORMAL, mTokenListener);
			break;
		// Each group case sets mCurrentKind before calling requestGetData, because getHttpParams
		// reads it.
		case MSG_REQUEST_GROUP0:
			mCurrentKind = EVideoGroupType.RECOMMENDED;
			requestGetData();
			break;
		case MSG_REQUEST_GROUP1:
			mCurrentKind = EVideoGroupType.ROAD;
			requestGetData();
			break;
		case MSG_REQUEST_GROUP2:
			mCurrentKind = EVideoGroupType.BACKGROUND;
			requestGetData();
			break;
		case MSG_REQUEST_GROUP3:
			mCurrentKind = EVideoGroupType.CREATIVE;
			requestGetData();
			break;
		case MSG_REQUEST_GROUP4:
			mCurrentKind = EVideoGroupType.REPLAY;
			requestGetData();
			break;
		// The last step marks the shop adapter as having remaining data without continuing to
		// load. No further group is posted, so the chain ends here.
		case MSG_REQUEST_GROUP5:
			mShopListAdapter.setRemainingData(true);
			mShopListAdapter.setContinueLoading(false);
			break;
		}
		return false;
	}
	
	/**
	 * Requests the first four items (From 0, Num 4) of the current kind in the current city.
	 * mCurrentKind must be non-null, or a NullPointerException is thrown rather than caught. A
	 * JSONException makes this return null.
	 */
	public JSONObject getHttpParams() {
		JSONObject jObjParams = new JSONObject();
		try {
			jObjParams.put("CityId", AppApi.getInstance().getCurrentCityId());
			jObjParams.put("Kind", mCurrentKind.getIndex());
			jObjParams.put("From", 0);
			jObjParams.put("Num", 4);
		} catch (JSONException ex) {
			Log.e("YouTu", TAG + "::getHttpParams() -> " + ex.getMessage());
			jObjParams = null;
		}
		return jObjParams;
	}

	public void requestGetData(){
		// LoopEnable is off while a group request is pending, and it is turned back on after the
		// response is handled.
		YTService.LoopEnable = false;
		ArrayList<NameValuePair> params = MiscUtils.getHttpParams(getHttpParams());
		if(params != null){
			// Any previous task is cancelled so that only one group request is outstanding.
			if(mHttpTask != null){
				mHttpTask.doCancel();
			}
			mHttpTask = HttpPostTask.newInstance("VideoList");
			mHttpTask.doRequest(this, params, new HttpCallListener() {
				
				@Override
				public void onReceived(String receivedInfo) {
					try {
						// For a finishing activity the response is skipped entirely, so no group
						// is updated and no next request is posted.
						if(isFinishing()){
							return;
						}
						// The list is cleared before parsing so items from the previous group
						// never leak into this one. A failed check or a nonzero errCode leaves it
						// empty.
						mList.clear();
						JSONObject objRes = MiscUtils.checkValidHttpResponse(AYVideoHomeFirst.this, receivedInfo);
						if(objRes != null){
							int resCode = objRes.getInt("errCode");
							String resMsg = objRes.getString("errMsg");
							if(resCode == 0){
								JSONArray jData = objRes.getJSONArray("data");
								if (jData != null) {
									for (int i = 0; i < jData.length(); i++) {
										JSONObject objTraffic = jData.getJSONObject(i);
										VideoListItem newItem = new VideoListItem();
										newItem.parse(objTraffic);
										mList.add(newItem);
									}
								}
							}
							else{
								// A nonzero errCode shows errMsg to the user. The chain still
								// advances through updateGroup below.
								toShowToast(resMsg);
							}
						}
						updateGroup();
					} catch (JSONException ex) {
						// Parse errors still call updateGroup so the chain moves on to the next
						// group.
						Log.e("YouTu", TAG + "::requestTraffics() -> " + ex.getMessage());
						updateGroup();
					}
					YTService.LoopEnable = true;
				}
			});
		}
	}

	/**
	 * Copies mList into the current group's adapter, reveals that group's content and posts the
	 * next code. Example: a BACKGROUND response with three items uses the 100 ms delay and moves
	 * mRequestCode from MSG_REQUEST_GROUP2 to MSG_REQUEST_GROUP3. An empty response uses 10 ms and
	 * leaves the group hidden.
	 */
	private void updateGroup(){
		int delayTime = 10;
		if(mList.size() > 0){
			delayTime = 100;
			VideoListAdapter llAdapter = mAdapterArray.get(mCurrentKind.ordinal());
			llAdapter.addFeedItems(mList,true);
			// Only the first group also shows its container and hides the loader. For later
			// groups, only the grid view inside the container is made visible.
			if(mRequestCode == MSG_REQUEST_GROUP0){
				LinearLayout lLayout = mGroupContainerArray.get(mCurrentKind.ordinal());
				lLayout.setVisibility(View.VISIBLE);
				VideoListAdapter lAdapter = mAdapterArray.get(mCurrentKind.ordinal());
				lAdapter.addFeedItems(mList, true);
				showLoader(false);
			}
			else if(mRequestCode == MSG_REQUEST_GROUP1){
				findViewById(R.id.rg_content).setVisibility(View.VISIBLE);
			}
			else if(mRequestCode == MSG_REQUEST_GROUP2){
				findViewById(R.id.bg_content).setVisibility(View.VISIBLE);
			}
			else if(mRequestCode == MSG_REQUEST_GROUP3){
				findViewById(R.id.cg_content).setVisibility(View.VISIBLE);
			}
			else if(mRequestCode == MSG_REQUEST_GROUP4){
				findViewById(R.id.replay_content).setVisibility(View.VISIBLE);
			}
		}
		
		// Schedule the request for the next group
		mRequestCode++;
		mHandler.sendEmptyMessageDelayed(mRequestCode, delayTime);
	}
	
	@Subscribe
	public void onFinishLoadShopMain(FinishLoadShopListEvent flsle){
		// Runs on each FinishLoadShopListEvent posted on AppBus.main. The shop section is shown
		// only when the adapter holds real rows and is hidden otherwise.
		if(mShopListAdapter.getRealCount() > 0){
			mShopContainer.setVisibility(View.VISIBLE);
		}
		else{
			mShopContainer.setVisibility(View.GONE);
		}
	}
	
}
