/*
 * Shows a fixed list of vehicle types for the user to choose from. Each entry pairs a two-digit
 * code with a label. The list is built in memory with no network call. The code passed in the
 * "e_id" extra is handed to the adapter as the preselected value.
 */
package com.renletro.activity;

import android.os.Bundle;

import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.CarTypeAdapter;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.CarTypeItem;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class AYCarType extends BaseListWithStickyActivity {
	private CarTypeAdapter mAdapter;

	private ArrayList<FeedItem> mTypeData;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_with_sticky;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Codes 01 to 25 are followed by 99, and the insertion order is also the display order.
		mTypeData = new ArrayList<FeedItem>();

		mTypeData.add(new CarTypeItem("01", "大型车"));
		mTypeData.add(new CarTypeItem("02", "小型车"));
		mTypeData.add(new CarTypeItem("03", "使馆车"));
		mTypeData.add(new CarTypeItem("04", "领馆车"));
		mTypeData.add(new CarTypeItem("05", "境外车"));
		mTypeData.add(new CarTypeItem("06", "外籍车"));
		mTypeData.add(new CarTypeItem("07", "两、三轮摩托车"));
		mTypeData.add(new CarTypeItem("08", "轻便摩托车"));

		mTypeData.add(new CarTypeItem("09", "使馆摩托车"));
		mTypeData.add(new CarTypeItem("10", "领馆摩托车"));
		mTypeData.add(new CarTypeItem("11", "境外摩托车"));
		mTypeData.add(new CarTypeItem("12", "外籍摩托车"));

		mTypeData.add(new CarTypeItem("13", "农用运输车"));
		mTypeData.add(new CarTypeItem("14", "拖拉机"));
		mTypeData.add(new CarTypeItem("15", "挂车"));
		mTypeData.add(new CarTypeItem("16", "教练车"));
		mTypeData.add(new CarTypeItem("17", "教练摩托车"));
		mTypeData.add(new CarTypeItem("18", "试验汽车"));
		mTypeData.add(new CarTypeItem("19", "试验摩托车"));
		mTypeData.add(new CarTypeItem("20", "临时入境车"));
		mTypeData.add(new CarTypeItem("21", "临时入境摩托车"));
		mTypeData.add(new CarTypeItem("22", "临时行驶车"));
		mTypeData.add(new CarTypeItem("23", "警用车"));
		mTypeData.add(new CarTypeItem("24", "警用摩托"));

		mTypeData.add(new CarTypeItem("25", "原农机号牌"));
		mTypeData.add(new CarTypeItem("99", "其它"));

		// This is null when the caller passes no "e_id" extra.
		String defaultCode = getIntent().getStringExtra("e_id");

		mAdapter = new CarTypeAdapter(this, defaultCode);
		mAdapter.addFeedItems(mTypeData, false);

		getListView().setAdapter(mAdapter);
		getListView().setDivider(null);
		// Adds 10 pixels of padding above and below the list.
		getListView().setPadding(0, 10, 0, 10);

		// The sticky button is hidden because this screen only picks a value.
		showStickyButton(false);
		setTitle(R.string.car_type);
	}

	@Override
	protected void refreshLists() {
		super.refreshLists();
		swipeRefreshLayout.setRefreshing(false);
	}
}
