/*
 * Lists the user's favorite shops through MyFavoriteShopListAdapter with a page size of 20. It
 * subscribes on AppBus.main from onCreate to onDestroy and, on FinishLoadShopListEvent, hides the
 * loaders and toggles the empty view. The action bar's right button enters a delete mode that
 * shows cancel and delete controls. The adapter receives this activity as its IOnUpdateUI, and
 * onRefreshViewer refreshes the selected-count label. Delete sends the selected ids to
 * RemoveShopFavorite and, on errCode 0, has the adapter refresh after the removal.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.MyFavoriteShopListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteMerchantsActivity extends BaseListWithStickyActivity implements IOnUpdateUI, View.OnClickListener {
	
	private static String TAG = "MyFavoriteMerchantsActivity";
	private MyFavoriteShopListAdapter mShopListAdapter;
	private View mControlGroup;
	private View mVCancel;
	private TextView mTvDelete;
	private OkHttpPostTask mHttpTask;

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, MyFavoriteMerchantsActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Paired with the unregister in onDestroy, which runs before super.onDestroy.
		AppBus.main.register(this);
		setTitle(R.string.my_favorite_merchants);
		setActionBarRightButton("", R.drawable.ease_mm_title_remove);
		enableActionBarRightButton();
		showStickyButton(false);

        getListView().setDividerHeight(0);
        mShopListAdapter = new MyFavoriteShopListAdapter(this, false, this);
        mShopListAdapter.setPageListCount(20);
        getListView().setAdapter(mShopListAdapter);
        
        mControlGroup = findViewById(R.id.g_controls);
        mControlGroup.setVisibility(View.GONE);
        mVCancel = findViewById(R.id.v_cancel);
        mTvDelete = (TextView) findViewById(R.id.v_delete);
        // The label starts with a count of 0, for example delete_format filled with 0.
        mTvDelete.setText(String.format(getString(R.string.delete_format), 0));
        mVCancel.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
	}

	@Override
	protected void onCompleteLoadInstance(boolean isLoadInstance) {
		super.onCompleteLoadInstance(isLoadInstance);
		showLoader(true, true);
		// Runs only once the base instance has loaded: it shows the loader and marks the adapter
		// as having data left to load.
		mShopListAdapter.setRemainingData(true);
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_wash_car;
	}
	
	@Override
	protected void refreshLists() {
		// While delete mode is on, pull-to-refresh only stops the spinner and leaves the list and
		// its selection untouched.
		if (mShopListAdapter.getEnableDelete()) {
			swipeRefreshLayout.setRefreshing(false);
		} else {
			mShopListAdapter.refresh();
		}
	}
	
	@Subscribe
	public void onFinishLoadShopMain(FinishLoadShopListEvent event) {
		showLoader(false);
		swipeRefreshLayout.setRefreshing(false);
		// The empty view is shown exactly when the adapter's real count is 0.
		showEmptyResults(mShopListAdapter.getRealCount() == 0);
	}
	
	@Override
	public void onClickActionBarRight(View v) {
		// Does nothing when the list is empty. When the controls are already visible, pressing it
		// again changes nothing either.
		if (mShopListAdapter.getRealCount() == 0) return;
		
		if (mControlGroup.getVisibility() == View.GONE) {
			mTvDelete.setText(String.format(getString(R.string.delete_format), 0));
			mControlGroup.setVisibility(View.VISIBLE);
			mShopListAdapter.setHasSticky(true);
			mShopListAdapter.setEnableDelete(true);
			return;
		}
	}

	@Override
	public void onRefreshViewer() {
		// Shows the current selection size; for example, three selected shops fill delete_format
		// with 3.
		mTvDelete.setText(String.format(getString(R.string.delete_format), mShopListAdapter.getSelectedIds().size()));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.v_cancel:
			mShopListAdapter.setHasSticky(false);
            mShopListAdapter.setEnableDelete(false);
            mControlGroup.setVisibility(View.GONE);
			break;
			
		case R.id.v_delete:
			// Delete mode is switched off before requestDelete runs, and requestDelete then reads
			// the adapter's selected ids.
			mShopListAdapter.setEnableDelete(false);
			mShopListAdapter.setHasSticky(false);
            mControlGroup.setVisibility(View.GONE);
			requestDelete();
			break;
		}
	}
	
	/**
	 * Builds the JSON payload from the current user's id and sn plus the comma-separated ids. It
	 * returns null if any put throws a JSONException.
	 */
	public JSONObject getHttpParams75(String IDs){
		JSONObject object = new JSONObject();
		try {
			object.put("UserId", UserManager.getInstance().getCurrentUserId());
			object.put("sn", UserManager.getInstance().getCurrentUserSN());
			object.put("RemoveIDs", IDs);//移除的门店，多个用英文逗号隔开 
		} catch (JSONException e) {
			Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return object;
	}

	private void requestDelete() {
		// An empty selection only shows a toast, and the controls were already hidden by onClick.
		if (mShopListAdapter.getSelectedIds().size() == 0) {
			toShowToast("请选择项目");
			return;
		}
		
		showLoader(true, false);
		
		String oIDs = mShopListAdapter.getSelectedIds().toString();
		// Drops the first and last characters of the ids' string form. For a standard List or Set
		// holding 12 and 34, that turns "[12, 34]" into "12, 34".
		oIDs = oIDs.substring(1, oIDs.length() - 1);
		
		FormBody oPostData = new FormBody.Builder().add("data", getHttpParams75(oIDs).toString()).build();
		if (oPostData == null) return;
		// Cancels any delete request still in flight, so only the newest request's response is
		// handled.
		if (mHttpTask != null) {
			mHttpTask.doCancel();
		}
		mHttpTask = OkHttpPostTask.newInstance("RemoveShopFavorite");
		mHttpTask.doRequest(this, oPostData, new HttpCallListener() {
			@Override
			public void onReceived(String response) {
				try {
					showLoader(false);
					JSONObject oRet = MiscUtils.checkValidHttpResponse(MyFavoriteMerchantsActivity.this, response);
					if (oRet != null) {
						String errMsg = oRet.getString("errMsg");
						int errCode = oRet.getInt("errCode");
						if (errCode == 0) {
							// On success, the adapter updates its list and the empty view is
							// re-checked. The server's errMsg is shown as a toast whether or not
							// errCode is 0.
							mShopListAdapter.refreshAfterDelete();
							showEmptyResults(mShopListAdapter.getRealCount() == 0);
						}
						toShowToast(errMsg);
					}
				} catch (JSONException e) {
					Log.e("YouTu", TAG + "::requestTraffics() -> " + e.getMessage());
				}
			}
		});
	}

}
