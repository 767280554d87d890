/*
 * Video search screen that swaps a history fragment and a result fragment into content_frame
 * through selectFragment, with the current one tracked in mFragmentType. The video type comes from
 * the EXTRA_VIDEO extra or saved state; type 4 also shows a type grid whose adapter refresh goes
 * through the handler. The search button, action-bar search, picking a history keyword, setting a
 * kind type and a FinishLoadVideoTypeEvent on AppBus.main all lead to the result list. Public
 * getters expose the keyword, video type and kind type.
 */
package com.renletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.adapters.MovieTypeAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadVideoTypeEvent;
import com.renletro.fragments.SearchHistoryFragment;
import com.renletro.fragments.SearchResultFragment;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

/**
 * 
 * 搜尋影片
 * 
 */
public class AYSearch extends BaseCustomTitleActivity implements Handler.Callback {

	private static final String TAG = "AYSearch"; 
	public static final String EXTRA_VIDEO = "search_video";

	/**
	 * 0x2BC is 700 and 0x2BD is 701; they serve only as fragment-state codes for selectFragment.
	 */
	public static final int HISTORY = 0x2BC;
	public static final int LIST = 0x2BD;
	
	// Views
	private GridView mTypeList;
	
	private Handler mHandler;
	//
	private String mKeyword;
	private int mVideoType;
	private int mKindType;
	private int mFragmentType;
	//
	
	private MovieTypeAdapter mTypeAdapter;
	private SearchResultFragment mResultFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setFloatingActivity(false);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the @Subscribe handler gets events
		// only while the activity exists.
		AppBus.main.register(this);
        if(savedInstanceState == null){
            // On a fresh start the launching intent must carry extras, because getExtras() is
            // dereferenced directly.
            mVideoType = getIntent().getExtras().getInt(EXTRA_VIDEO);
        }
        else {
            mVideoType = savedInstanceState.getInt(EXTRA_VIDEO);
        }

		initLocalViews();
		initDatas();
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.ay_search;
	}
	
	private void initLocalViews() {
		mTypeList = (GridView)findViewById(R.id.gv_video_type);
	}
	
	private void initDatas() {
		enableActionBarSearchLayout(0);
        setActionBarRightButton(R.string.title_right_text_search, 0);
        setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = mSearchView.getText().toString().trim();
				// A blank or whitespace-only keyword does not change the shown fragment.
				if (!TextUtils.isEmpty(keyword)) {
					selectFragment(LIST);
				}
			}
		});

        mTypeAdapter = new MovieTypeAdapter(this, false);
        mTypeList.setAdapter(mTypeAdapter);
        mHandler = new Handler(this);
        // Only video type 4 shows the type grid; its refresh is posted as message 422 instead of
        // being done inline.
        if (getVideoType() == 4) {
	        mTypeList.setVisibility(View.VISIBLE);
	        mHandler.sendEmptyMessage(422);
        } else {
        	mTypeList.setVisibility(View.GONE);
        }

        // Resetting to -1 ensures the HISTORY selection below never matches the current state, so
        // a fragment is always added.
        mFragmentType = -1;
        mResultFragment = null;
        selectFragment(HISTORY);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_VIDEO, mVideoType);
    }
	
	/**
	 * click search button
	 */
	@Override
	public void onClickSearch() {
		super.onClickSearch();
		selectFragment(LIST);
	}
	
	/**
	 * select fragment
	 * 
	 * @param newState
	 */
	private void selectFragment(final int newState) {
		MiscUtils.hideKeyboard(this);
		// Selecting the current state again does not replace anything: LIST refreshes the existing
		// results and HISTORY does nothing.
		if (newState == mFragmentType) {
			// why ? to avoid remove too much fragments
			if (mFragmentType == LIST) {
				if (mResultFragment != null) {
					mResultFragment.refreshList();
				}
			}
			
			return;
		}
		
		// state
		mFragmentType = newState;
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		
		// fragments
		String tag = TAG;
		Fragment fragment = null;
		if (mFragmentType == HISTORY) {
			tag = tag + "histo";
			// Fragments are looked up by tag ("AYSearchhisto" or "AYSearchlist"), so one already
			// in the fragment manager is reused instead of duplicated.
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment == null) {
				fragment = SearchHistoryFragment.newInstance();
			}
		} else if (mFragmentType == LIST) {
			tag = tag + "list";
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment == null) {
				fragment = SearchResultFragment.newInstance();
			}
			
			// Kept so that a repeated LIST selection and forwarded activity results can reach the
			// result fragment.
			mResultFragment = (SearchResultFragment) fragment;
		}
		
		// replace fragment
		if (fragment != null) {
			transaction.replace(R.id.content_frame, fragment, tag);
            // commitAllowingStateLoss lets the switch happen even after state was saved, for
            // example from a bus event, at the cost of the change possibly not surviving a
            // restore.
            transaction.commitAllowingStateLoss();
		}
		
	}
	
	public int getVideoType() {
		return mVideoType;
	}

	/**
	 * Reads the search box live and trimmed; mKeyword is not used here.
	 */
	public String getKeyword() {
		return mSearchView.getText().toString().trim();
	}
	
	/**
	 * set search keyword type when select menu types
	 * 
	 * @param kindType
	 */
	public void setKindType(int kindType) {
		// A new kind type starts a search at once through onClickSearch, which shows or refreshes
		// the list.
		mKindType = kindType;
		onClickSearch();
	}
	
	public int getKindType() {
		return mKindType;
	}
	
	
	/**
	 * 選取歷史記錄列表中的關鍵字，直接進行查詢
	 * 
	 * @param keyword
	 */
	public void gotoResult(String keyword) {
		// The text is set before switching, so getKeyword already returns the chosen keyword when
		// the list loads.
		mSearchView.setText(keyword);
		selectFragment(LIST);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 422:
			mTypeAdapter.refresh();
			return true;
		}
		return false;
	}
	
	@Subscribe
    public void onFinishLoadShopMain(FinishLoadVideoTypeEvent event){
    	selectFragment(LIST);
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on so that the result fragment sees replies to activities it started
		// through this activity.
		if (mResultFragment != null) {
			mResultFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
