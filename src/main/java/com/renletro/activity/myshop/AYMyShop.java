/*
 * Lists the current merchant's shops with a type filter, swipe-to-delete and a sticky add button.
 * Once the base class finishes loading, the industry types for the current city are fetched and
 * the first one becomes the "all" filter, after which the adapter loads the shops and reports
 * completion on the app bus. Each completed load copies the adapter's items into mShopDataList,
 * which type filtering reads from. Work is routed through mHandler messages, and only one HTTP
 * request (type fetch or delete) runs at a time through mHttpTask.
 */
package com.renletro.activity.myshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyShopListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMyShopListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.MyShopItem;
import com.renletro.models.ShopTypeItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.views.swipemenulistview.SwipeMenu;
import com.renletro.views.swipemenulistview.SwipeMenuCreator;
import com.renletro.views.swipemenulistview.SwipeMenuItem;
import com.renletro.views.swipemenulistview.SwipeMenuLayout;
import com.renletro.views.swipemenulistview.SwipeMenuListView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AYMyShop extends BaseListWithStickyActivity implements View.OnClickListener{
	
	private static final String TAG = "AYMyShop";
	
	/**
	 * Filled from the server response in its order; the entry at index 0 is used as the "all
	 * types" filter.
	 */
	private ArrayList<ShopTypeItem> mTypeList;
	
	/**
	 * The base class's list view, cast in initLocalViews, so the layout must provide a
	 * SwipeMenuListView.
	 */
	private SwipeMenuListView mShopList;
	//store all shop list from server.
	private ArrayList<FeedItem> mShopDataList;
	
	private MyShopListAdapter mShopMainAdapter;
	
	private View mShopTypeSelector;
	private TextView tvTypeName;
	
	/**
	 * Names of mTypeList in the same order, so a dialog index maps straight to a mTypeList index.
	 */
	private CharSequence[] mTypeNameList;
	/**
	 * Type id meaning "show every shop"; taken from the first loaded type.
	 */
	private int mAllTypeId;
	private int mCurrentTypeId;
	
	/**
	 * Created in initDatas only, so it stays null when onCreate finishes early for a restored
	 * instance; later callbacks check it for that reason.
	 */
	private Handler mHandler = null;
	
	/**
	 * Shared by requestGetData and requestDeleteShop; starting either cancels whichever request is
	 * still pending.
	 */
	private OkHttpPostTask mHttpTask;

	@Override
	protected int getLayoutId() {
		return R.layout.ay_sm_shoplist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed rather than rebuilt, so no views, handler or bus
		// registration are set up.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		initLocalViews();
		initDatas();
		AppBus.main.register(this);
	}

	@Override
	protected void onCompleteLoadInstance(boolean loadedInstance) {
		super.onCompleteLoadInstance(loadedInstance);
		// A restored instance closes without setting up, so it has nothing to load.
		if (mHandler != null)
			mHandler.sendEmptyMessage(422);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the shop list each time the screen returns, e.g. after adding or editing a shop
		// in the detail screen.
		if (mHandler != null)
			mHandler.sendEmptyMessage(816);
	}

	@Override
	protected void onDestroy() {
		// Registration in onCreate happens only on the same path that creates mHandler, so this
		// check pairs the unregister with it.
		if (mHandler != null) {
			AppBus.main.unregister(this);
		}
		if(mHttpTask != null){
			mHttpTask.doCancel();
			mHttpTask  = null;
		}
		super.onDestroy();
	}

	private void initLocalViews() {
		findViewById(R.id.ll_header).setVisibility(View.GONE);
		mShopTypeSelector = findViewById(R.id.ll_cb_shop_type);
		mShopTypeSelector.setOnClickListener(this);
		
		tvTypeName = (TextView) findViewById(R.id.tv_shop_type);
		
		mShopList = (SwipeMenuListView)mListView;
		
		setTitle(R.string.sm_info_shops);
		disableActionBarRightButton(false);
		setStickyButtonTitle(R.string.sm_info_add_shop);
		
		setEmptyResultText(R.string.no_more_leave_tip_shop,R.string.refresh_empty_hint2);
	
		tvTypeName.setText("");
		
		mShopList.setDividerHeight(0);
	}
	
	private void initDatas() {
		
		// Message 422 fetches the types, 816 reloads the shop list and 111 applies the filter at
		// the type index carried in msg.obj.
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 422: {
					requestGetData();
					return true;
				}
				case 816: {
					requestShopData();
					return true;
				}
				case 111: {
					int indexSelect = (Integer) msg.obj;
					selectCurrentShopType(indexSelect);
					// Unlike the other two cases, 111 falls through to return false after doing
					// its work.
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
		mTypeList = new ArrayList<ShopTypeItem>();
		mShopDataList = new ArrayList<FeedItem>();
		mShopMainAdapter = new MyShopListAdapter(this,false);
		mShopMainAdapter.setHasSticky(true);
		mShopList.setAdapter(mShopMainAdapter,true);
	}
	
	/**
	 * Called after every completed list load, so the delete menu and both listeners are set again
	 * each time.
	 */
	void initSwipeMenu() {
		// step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(AYMyShop.this);
                // set item background
                openItem.setBackground(R.drawable.btn_red_selector);
                // set item width
                openItem.setWidth((int)getResources().getDimension(R.dimen.item_delete_button_size));
                // set item title
                openItem.setTitleColor(Color.WHITE);
                // set item title fontsize
                openItem.setTitle(R.string.common_delete);
                openItem.setTitleSize(15);
                openItem.setMargin(0, 0, 0, DensityHelper.dip2px(AYMyShop.this, 6.0F));
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        mShopList.setMenuCreator(creator);
		
        mShopList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The menu holds a single item, so index 0 is always the delete button.
                switch (index) {
                case 0:
                	AlertDialog.Builder logoutDialog=new AlertDialog.Builder(AYMyShop.this); 
            		logoutDialog.setMessage(getString(R.string.sm_my_shop_delete_confirm))
            		.setCancelable(true)
            		.setNegativeButton(R.string.cancel, null)
            		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					showLoader(true, false);
        					// Deletion waits for the user to confirm in the dialog; cancelling
        					// only closes it.
        					requestDeleteShop(position);
        				}
        			});
            		
            		AlertDialog dialog = logoutDialog.create();
            		dialog.show();
            		
                    break;
                }
            }
        });
        
        mShopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter may return null for a position, in which case the tap does nothing.
				MyShopItem item = (MyShopItem)mShopMainAdapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(AYMyShop.this,AYMyShopDetail.class);
					intent.putExtra("e_id",item.shopId);
					// An existing shop is opened with type 2 and its id, while the sticky button
					// opens the same screen with type 1 and no id.
					intent.putExtra("e_type",2);
					startActivity(intent);
				}
			}
        });
	}
	
	@Override
	protected void onClickStickyButton(View v) {
		Intent intent = new Intent(AYMyShop.this,AYMyShopDetail.class);
		intent.putExtra("e_type",1);
		startActivity(intent);
	}

	@Override
	protected void refreshLists() {
		showEmptyResults(false);
		// Resets the filter to the first type, when one is loaded, before reloading.
		if (!mTypeList.isEmpty()) {
			// Uses the first type as the current filter again; the label is not updated here.
			mCurrentTypeId = mTypeList.get(0).indId;
		}
		requestShopData();
	}
	
	private void updateShopType(){
		// With at least one type, the first one becomes both the shown label and the "all" id.
		mTypeNameList = new CharSequence[mTypeList.size()];
		for(int i = 0 ;i< mTypeList.size();i++){
			mTypeNameList[i] = mTypeList.get(i).name;
		}
		if (!mTypeList.isEmpty()) {
			tvTypeName.setText(mTypeList.get(0).name);
			
			mAllTypeId = mTypeList.get(0).indId;
			mCurrentTypeId = mAllTypeId;
		}
		
		showLoader(false);
		// The shop list is loaded only after the types are in place, so the first filter has a
		// valid "all" id.
		mHandler.sendEmptyMessage(816);
	}
	
	public void requestShopData(){
		// The adapter fetches the list itself and signals the end with FinishLoadMyShopListEvent,
		// handled in onFinishLoadShopMain.
		mShopMainAdapter.refresh();
	}
	
	/**
	 * Builds the delete request body from the current user id, the shop id and the user's sn
	 * value; returns null if the JSON cannot be built.
	 */
	private JSONObject getHttpParams2(int shopId) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("MerchantId",UserManager.getInstance().getCurrentUserId());
			postData.put("ShopId",shopId);
			postData.put("sn", UserManager.getInstance().getCurrentUserSN());
		} catch (JSONException e) {
			Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return postData;
	}
	
	private void requestDeleteShop(final int position) {
		// Closes the open swipe menu on the list child at this index before the request starts.
		SwipeMenuLayout itemView = (SwipeMenuLayout) mShopList.getChildAt(position);
		if(itemView != null){
			itemView.closeMenu();
		}
		
		final MyShopItem selectedItem = (MyShopItem)mShopMainAdapter.getItem(position);
		if(selectedItem == null){
			return;
		}
		showLoader(true, false);
		FormBody formBody = new FormBody.Builder()
										   .add("data",getHttpParams2(selectedItem.shopId).toString())
										   .build();
		if (formBody != null) {
			if(this.mHttpTask != null){
				this.mHttpTask.doCancel();
				this.mHttpTask = null;
			}
			
			// Any pending request, including a type fetch, is cancelled before the delete starts.
			this.mHttpTask = OkHttpPostTask.newInstance("DeleteShop");
			this.mHttpTask.doRequest(this, formBody, new HttpCallListener() {
				@Override
				public void onReceived(String result) {
					try {
						JSONObject json = MiscUtils.checkValidHttpResponse(AYMyShop.this, result);
						if (json != null) {
							final int errCode = json.getInt("errCode");
							final String errMsg = json.getString("errMsg");
							if (errCode == 0) {
								SwipeMenuLayout itemView = (SwipeMenuLayout) mShopList.getChildAt(position);
								if(itemView != null){
									itemView.closeMenu();
								}
								// Removing the item from both the adapter and the stored copy
								// keeps a later type filter from showing the deleted shop again.
								mShopMainAdapter.removeFeedItem(selectedItem);
								mShopDataList.remove(selectedItem);
							} else {
								toShowToast(errMsg);
							}
						}
						// Hides the loader on success, server error or an invalid response, but
						// not when reading the JSON throws.
						showLoader(false);
					} catch (JSONException ex) {
						Log.e("YouTu", "AYMyShop::requestGetData() -> " + ex.getMessage());
					}
				}
			});
		}
	}
	
	/**
	 * The type list request is scoped to the city currently chosen in AppApi.
	 */
	protected JSONObject getHttpParams() {
		JSONObject postData = new JSONObject();
		try {
			postData.put("CityId",AppApi.getInstance().getCurrentCityId());
		} catch (JSONException e) {
			Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return postData;
	}
	
	public void requestGetData() {
		FormBody formBody = new FormBody.Builder()
										   .add("data",getHttpParams().toString())
										   .build();
		if (formBody != null) {
			if(this.mHttpTask != null){
				this.mHttpTask.doCancel();
				this.mHttpTask = null;
			}
			
			this.mHttpTask = OkHttpPostTask.newInstance("IndustryTypes");
			this.mHttpTask.doRequest(this, formBody, new HttpCallListener() {
				@Override
				public void onReceived(String result) {
					try {
						final JSONObject json = MiscUtils.checkValidHttpResponse(AYMyShop.this, result);
						if (json != null) {
							final int errCode = json.getInt("errCode");
							final String errMsg = json.getString("errMsg");
							if (errCode == 0) {
								JSONArray jsonData = json.getJSONArray("data");
								if (jsonData != null) {
									for (int i = 0; i < jsonData.length(); i++) {
										JSONObject itemObj = jsonData.getJSONObject(i);
										Gson gson = new Gson();
										ShopTypeItem item = gson.fromJson(itemObj.toString(), ShopTypeItem.class);
										// Entries are appended to whatever mTypeList already
										// holds; nothing is cleared first.
										mTypeList.add(item);
									}
								}
							} else {
								toShowToast(errMsg);
							}
							
							// Runs on a server error too, so the label and the shop load still go
							// ahead with whatever types are held.
							updateShopType();
						}
					} catch (JSONException ex) {
						Log.e("YouTu", "AYMyShop::requestGetData() -> " + ex.getMessage());
					}
				}
			});
		}
	}
	
	@Subscribe
	public void onFinishLoadShopMain(FinishLoadMyShopListEvent event){
		// Fires after every adapter load, including those started by pull-to-refresh, onResume and
		// updateShopType.
		initSwipeMenu();
		if(swipeRefreshLayout != null){
			swipeRefreshLayout.setRefreshing(false);
		}
		showEmptyResults((mShopMainAdapter.getRealCount() == 0));
		
		// Replaces the stored copy with the items just loaded, which type filtering later reads
		// from.
		mShopDataList.clear();
		mShopDataList.addAll(mShopMainAdapter.getItems());
	}
	
	private void selectCurrentShopType(int indexSelect){
		// Indexes outside the type list are ignored, leaving the list and the loader as they were.
		if(indexSelect >= 0 && indexSelect < mTypeList.size()){
			mCurrentTypeId = mTypeList.get(indexSelect).indId;
			tvTypeName.setText(mTypeList.get(indexSelect).name);
			
			ArrayList<FeedItem> resultList = new ArrayList<FeedItem>();
			for(int i = 0;i<mShopDataList.size();i++){
				MyShopItem item = (MyShopItem) mShopDataList.get(i);
				if(item != null){
					// With mAllTypeId 0, choosing indId 0 keeps every shop, while choosing indId 5
					// keeps only shops whose indId is 5.
					if(mCurrentTypeId == mAllTypeId){
						resultList.add(item);
					}else if(item.indId == mCurrentTypeId){
						resultList.add(item);
					}
				}
			}
			// The filtered list comes from mShopDataList, not the adapter, so switching back to
			// "all" brings every loaded shop back.
			mShopMainAdapter.addFeedItems(resultList, true);
			showLoader(false);
		}
		
	}

	@Override
	public void onClick(View view) {
		// The dialog lists mTypeNameList, so it has entries only after the types have loaded.
		if(view.getId() == R.id.ll_cb_shop_type){
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setItems(mTypeNameList, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int indexSelect) {
					// the selection is applied on the handler
					Message message = new Message();
					message.what = 111;
					message.obj = indexSelect;
					mHandler.sendMessage(message);
					showLoader(true, false);
				}
			});
			builder3.show();
		}
	}

}
