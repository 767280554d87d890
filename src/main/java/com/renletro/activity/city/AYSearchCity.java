/*
 * Lets the user search cities by name and returns the chosen area. Depending on the boolean extra
 * set by intentWithParams, the area is either stored as the current city through AppApi or its id
 * is sent back in the result Intent under "e_data". A search runs on the action bar search action
 * and on pull-to-refresh. The loader shown at creation is hidden once the instance load completes.
 */
package com.renletro.activity.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.SearchCityAdapter;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.models.AreaItem;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.AppApi;

import java.util.ArrayList;

public class AYSearchCity extends BaseListWithStickyActivity
{
	private SearchCityAdapter mAdapter;

	private boolean mNeedUpdateCurrentCityInfo; // 是否需更换当前默认区域id
	
	public static Intent intentWithParams(Context context, boolean needUpdateCityApkApi)
	{
		Intent i = new Intent(context, AYSearchCity.class);
		i.putExtra("e_data", needUpdateCityApkApi);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Only a fresh launch reads the mode; a recreated instance requests finish and keeps the
		// default of false.
		if (savedInstanceState == null)
		{
			mNeedUpdateCurrentCityInfo = getIntent().getBooleanExtra("e_data", false);
		}
		else
		{
			finish();
		}
		
		//初始化需要的控件，不需要的控件对其进行隐藏
		enableActionBarSearchLayout(View.VISIBLE);
		showStickyButton(false);
		
		mAdapter = new SearchCityAdapter(this);
		mAdapter.setListener(new IOnCompleteListener()
		{
			
			@Override
			public void onError()
			{
				
			}
			
			@Override
			public void onCompletion(Object obj)
			{
				AreaItem areaItem = (AreaItem) obj;
				
				if (mNeedUpdateCurrentCityInfo)
				{
					if (areaItem != null)
					{
						AppApi.getInstance().setCurrentCityId(areaItem.getAreaId());
						setResult(RESULT_OK);
					}
				}
				else
				{
					if (areaItem != null)
					{
						Intent i = new Intent();
						i.putExtra("e_data", areaItem.getAreaId());
						setResult(RESULT_OK, i);
					}
				}
				// This runs even for a null item, in which case no result was set here.
				finish();
				
			}
		});
		getListView().setDividerHeight(0);
		getListView().setAdapter(mAdapter);
		
		showLoader(true, false);

	}
	

	@Override
	public void onClickActionBarLeft(View v)
	{
		// Cancellation is set before the base handling closes the screen, so the caller sees
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		super.onClickActionBarLeft(v);
	}
	

	@Override
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onCompleteLoadInstance(boolean isRestart)
	{
		super.onCompleteLoadInstance(isRestart);
		showLoader(false);
	}
	
	@Override
	public void onClickSearch()
	{
		super.onClickSearch();
		String searchText = mSearchView.getText().toString();
		// Empty text leaves the adapter as it is, so the empty-view check below reflects the
		// earlier contents.
		if (!TextUtils.isEmpty(searchText))
		{
			ArrayList<FeedItem> cityList = AreaUtils.getCityListByName(searchText);
			if (cityList.size() > 0)
			{
				mAdapter.addFeedItems(cityList, true);
			}
			else
			{ // No result
				// With no match the list is refreshed instead of being filled; the count check
				// below then decides whether the empty view is shown.
				mAdapter.refresh();
				mAdapter.notifyDataSetChanged();
			}
		}
		
		showEmptyResults(mAdapter.getCount() == 0);
		MiscUtils.hideKeyboard(this);
	}
	
	@Override
	protected void refreshLists()
	{
		// Pull-to-refresh reruns the search for the current text. The spinner is stopped right
		// away because the search above runs synchronously.
		onClickSearch();
		swipeRefreshLayout.setRefreshing(false);
		
	}
}
