/*
 * Fragment that inflates the settings layout and reads a sort type from its arguments bundle,
 * which newInstance fills in; initView is an empty hook a subclass can override.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.youtu.R;

public class SettingFragment extends BaseLoadInstanceFragment {

	
	private static final String TAG = SettingFragment.class.getSimpleName();
	
	/**
	 * Stays -1 when no arguments bundle is attached, for example when the fragment is built
	 * without newInstance.
	 */
	protected int mSortType = -1;
	
	protected static final String ARG_SORT_TYPE = "sort_type";
	
	public static SettingFragment newInstance(int sortType) {
		SettingFragment f = new SettingFragment();

		Bundle args = new Bundle();
		args.putInt(ARG_SORT_TYPE, sortType);
		f.setArguments(args);

		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_setting, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSortType = bundle.getInt(ARG_SORT_TYPE);
		}
		initView(inflater, view);
		return view;
	}
	
	protected void initView(LayoutInflater inflater, View view) {
	}
}
