/*
 * Shows a list of travel items filtered by an area and a search key, with a picker for choosing
 * the area. The search action key, the search button and a picker selection all turn the text of
 * mTvPickedCity into an area id, where "全国" means 0 and any other name is looked up by AreaUtils.
 * They then call initListView, which builds a fresh adapter. Swipe-to-refresh instead pushes the
 * same filter into the existing adapter and reloads it. The activity registers on AppBus in
 * onCreate and unregisters in onDestroy, and tapping a row opens that item's link in
 * WebViewActivity.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.TravelListAdapter;
import com.renletro.events.AppBus;
import com.renletro.events.BaseLoadBusEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.AreaItem;
import com.renletro.models.TravelItem;
import com.renletro.utils.AreaUtils;
import com.renletro.views.EmptyResults;
import com.renletro.views.SearchLayout;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class TravelListActivity extends BaseCustomLoaderActivity {
	private static String TAG = TravelListActivity.class.getSimpleName();
	/**
	 * Bundle key for the picked area id; written in onSaveInstanceState and read back in onCreate.
	 */
	private static String PARAM_CITY_ID = "param_city_id";
	public EmptyResults mEmptyResult;
	public TravelListAdapter mServiceListAdapter;
	public EditText mSearchText;
	protected SearchLayout mSLSearchKey;
	protected Button mBtnSearch;
	protected ListView mListView;
	private BaseLoadBusEvent mFinishLoadEvent;
	private View mFlCity;
	private TextView mTvPickedCity;
	private AreaItem mPickedCity;
	public OptionsPickerView<String> mOptionsPickerView;
	/**
	 * Province items from AreaUtils; the picker shows them shifted by one index because "全国" is
	 * inserted at position 0.
	 */
	public ArrayList<FeedItem> mProvinceList;
	public SwipeRefreshLayout swipeRefreshLayout;

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, TravelListActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchText= (EditText) this.findViewById(R.id.search_input);
        mSLSearchKey = (SearchLayout) this.findViewById(R.id.ll_search);

        mSLSearchKey.setLinstener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(
					TextView v, int actionId, KeyEvent event) {
				// Reacts both to the keyboard's search action and to a hardware search key; the
				// event is null for plain IME actions, hence the null check. Returning true
				// consumes the action, and false lets other actions pass through.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					// The label text is the filter's source of truth: "全国" searches every area
					// with id 0, while any other label is resolved back to its AreaItem by name.
					if (mTvPickedCity.getText().equals("全国")) {
						initListView(0, mSearchText.getText().toString());
					} else {//当前城市搜索
						AreaItem item = AreaUtils.getAreaWithCityName(mTvPickedCity.getText().toString());
						initListView(item.getAreaId(), mSearchText.getText().toString());
					}
					return true;
				}
				return false;
			}
		});

		mBtnSearch = (Button) this.findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Uses the same label-to-id rule as the keyboard search, so both entry points
				// filter identically.
				if (mTvPickedCity.getText().equals("全国")) {
					initListView(0, mSearchText.getText().toString());
				} else {//当前城市搜索
					AreaItem item = AreaUtils.getAreaWithCityName(mTvPickedCity.getText().toString());
					initListView(item.getAreaId(), mSearchText.getText().toString());
				}

			}
		});
        mSLSearchKey.setSearchHintText("景点名称或省市");

		// On a fresh start the current city comes from AppApi; after recreation the saved id is
		// used only when it is positive.
		if (savedInstanceState == null) {
			mPickedCity = AppApi.getInstance().getCurrentCityAreaItem();
		} else {
			int cityId = savedInstanceState.getInt(PARAM_CITY_ID);
			if (cityId > 0) {
				mPickedCity = AreaUtils.getArea(cityId);
			}
		}
		// Must be balanced by the unregister in onDestroy.
		AppBus.main.register(this);
		setTitle(R.string.STR_TITLE_TRAVEL);
		mFlCity = findViewById(R.id.fl_city);
		mTvPickedCity = (TextView) findViewById(R.id.tv_city);
		mPickedCity = AppApi.getInstance().getCurrentCityAreaItem();
		mFlCity.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mOptionsPickerView.show();

			}
		});
		mListView= (ListView) this.findViewById(R.id.loader_list);
		mEmptyResult = (EmptyResults) this.findViewById(R.id.empty_results);

		swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
		// The layout may not contain a refresh view, so pull-to-refresh is wired only when one is
		// found.
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					refreshLists();
				}
			});
		}

		// The first load covers all areas with no search key, which also sets the label to "全国".
		initListView(0,"");

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter positions map directly to TravelItem entries; a null item is ignored
				// instead of opening an empty page.
				TravelItem item = (TravelItem) mServiceListAdapter.getItem(position);
				if (item != null) {
					Intent intent = WebViewActivity.intentForUrlAndTitle(TravelListActivity.this, item.getmLinkAddr(), item.getmTitle());
					startActivity(intent);
				}
			}
		});

		mProvinceList = AreaUtils.getProvince();
		mOptionsPickerView = new OptionsPickerView<String>(this);
		// Picker entries: index 0 is "全国", and index i+1 is province i. For example, options1 = 2
		// selects the second province.
		final ArrayList<String> list = new ArrayList<String>();
		list.add("全国");
		for (int i=0; i<mProvinceList.size(); i++) {
			list.add(((AreaItem)mProvinceList.get(i)).getAreaName());
		}
		mOptionsPickerView.setPicker(list);
		mOptionsPickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				//返回的分别是三个级别的选中位置
				String tx = list.get(options1);
				mTvPickedCity.setText(tx);
				// Resolves the chosen name to an area id and reloads, keeping whatever search key
				// is currently typed.
				if (!tx.equals("全国")) {
					AreaItem item = AreaUtils.getAreaWithCityName(tx);
					initListView(item.getAreaId(), mSearchText.getText().toString());
				} else {
					initListView(0, mSearchText.getText().toString());
				}
			}

		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 0 with RESULT_OK and non-null data. The area id is read from
		// the "e_data" extra, falling back to 72 when that extra is missing.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int tempCityId = data.getIntExtra("e_data", 72);
					mPickedCity = AreaUtils.getArea(tempCityId);
					updateShowCity();
					initListView(mPickedCity.getAreaId(), mSearchView.getText().toString());
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists only the area id; onCreate restores the city from it.
		outState.putInt(PARAM_CITY_ID, mPickedCity.getAreaId());
	}

	@Override
	protected void onDestroy() {
		AppBus.main.unregister(this);
		super.onDestroy();
	}

	/**
	 * Unlike initListView, this keeps the current adapter bound and changes its filter in place
	 * before refresh() reloads it, so the list view is not reset.
	 */
	protected void refreshLists() {
		if (mServiceListAdapter != null) {
			if (mTvPickedCity.getText().toString().equals("全国")) {
				mServiceListAdapter.setCityId(0);
			} else {
				AreaItem areaItem = AreaUtils.getAreaWithCityName(mTvPickedCity.getText().toString());
				mServiceListAdapter.setCityId(areaItem.getAreaId());
			}
		}
		String param = mSearchText.getText().toString();
		mServiceListAdapter.setSearchKey(param);
		mServiceListAdapter.refresh();
	}
	/**
	 * Replaces the adapter on every call, so each search starts from a new list. Only cityId 0
	 * changes the label, to "全国"; for other ids the caller is expected to have set the label
	 * already.
	 */
	protected void initListView(int cityId, String searchKey) {
		if (cityId == 0) {
            mTvPickedCity.setText("全国");
		}
		mServiceListAdapter = new TravelListAdapter(this, true, cityId, searchKey);
		mListView.setAdapter(mServiceListAdapter);
	}

	/**
	 * Applies the same label-to-id rule and current search text to the existing adapter, then
	 * reloads it.
	 */
	protected void doSearch() {
		if (mTvPickedCity.getText().toString().equals("全国")) {
			mServiceListAdapter.setCityId(0);
		} else {
			AreaItem areaItem = AreaUtils.getAreaWithCityName(mTvPickedCity.getText().toString());
			mServiceListAdapter.setCityId(areaItem.getAreaId());
		}
		String param = mSearchText.getText().toString();
		mServiceListAdapter.setSearchKey(param);
		mServiceListAdapter.refresh();
	}

	private void updateShowCity() {
		// Does nothing when no city is picked, leaving the label unchanged.
		if (mPickedCity != null) {
			mTvPickedCity.setText(mPickedCity.getAreaName());
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_travel;
	}
}
