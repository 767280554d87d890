/*
 * Offers two choices, buying or opening membership. Each starts its screen and then finishes this
 * one, so the back stack skips this chooser.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.utils.DeviceUtils;
import com.renletro.youtu.R;

public class SelectModeActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

	private final static String TAG = SelectModeActivity.class.getSimpleName();

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, SelectModeActivity.class);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ay_select_mode;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceUtils.getDeviceId(this);

		setTitle(this.getResources().getString(R.string.main_title));

		findViewById(R.id.btnGotoBuy).setOnClickListener(this);
		findViewById(R.id.btnOpenMember).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view id falls through, so nothing starts and the activity stays open.
		switch (v.getId()) {
			case R.id.btnGotoBuy:
				startActivity(SelectBuyModeActivity.intentWithParams(this));
				finish();
				break;

			case R.id.btnOpenMember:
				startActivity(OpenMemberActivity.intentWithParams(this));
				finish();
				break;
		}
	}
}
