/*
 * A fragment, despite its name, that shows three service tiles and opens the activity matching the
 * tile that was tapped. intentWithParams reaches it by opening MainActivity on tab 2.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.fragments.BaseLoadInstanceFragment;
import com.renletro.youtu.R;

public class ServiceActivity extends BaseLoadInstanceFragment implements View.OnClickListener {

	private View mVBtnGoNavigate;
	private View mVBtnGoTrafficBroadcast;
	private View mVBtnGoAddTraffic;
	private View mVBtnGoService;

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, MainActivity.class).putExtra(MainActivity.PARAM_TAB, 2);
		return intent;
	}

	/**
	 * Returns the fragment already registered under the tag "ServiceActivity", or a new one
	 * otherwise. Reuse works only if the caller adds the fragment with that same tag.
	 */
	public static ServiceActivity newInstance(FragmentManager fm) {
		ServiceActivity fr = (ServiceActivity) fm
				.findFragmentByTag("ServiceActivity");
		if (fr == null) {
			fr = new ServiceActivity();
		}
		return fr;
	}


	private ImageView tab_1;
	private TextView tab_1_text;
	private ImageView tab_2;
	private TextView tab_2_text;
	private ImageView tab_3;
	private TextView tab_3_text;
	private ImageView tab_4;
	private TextView tab_4_text;
	private View mGoSettingPart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_service, null);

		View flCarService = rootView.findViewById(R.id.fl_car_service);
		View flHotels = rootView.findViewById(R.id.fl_hotels);
		View flAttractions = rootView.findViewById(R.id.fl_attractions);

		flCarService.setOnClickListener(this);
		flHotels.setOnClickListener(this);
		flAttractions.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onClick(View view) {
		// The intent stays null for any other view id, so nothing is started.
		Intent intent = null;
		if (view.getId() == R.id.fl_car_service) {
			intent = HomeCarServiceActivity.intentWithParams(getActivity());
		} else if (view.getId() == R.id.fl_hotels) {
			intent = HotelSearchActivity.intentWithParams(getActivity());
		} else if (view.getId() == R.id.fl_attractions) {
			intent = AttractionListActivity.intentWithParams(getActivity());
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
