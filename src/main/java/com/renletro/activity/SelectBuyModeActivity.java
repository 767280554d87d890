/*
 * Lets the user pick one of three options. Two of them open their home screen and close this one,
 * so Back does not return here. The third shows a dialog with a choice between opening membership
 * and logging in, and keeps this screen open.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.utils.DeviceUtils;
import com.renletro.youtu.R;

public class SelectBuyModeActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

	private final static String TAG = SelectBuyModeActivity.class.getSimpleName();

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, SelectBuyModeActivity.class);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ay_select_buymode;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceUtils.getDeviceId(this);

		setTitle(this.getResources().getString(R.string.main_title));

		findViewById(R.id.btnYidong).setOnClickListener(this);
		findViewById(R.id.btnLiantong).setOnClickListener(this);
		findViewById(R.id.btnDianxin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// finish() after startActivity replaces this screen in the back stack with the chosen home
		// screen.
		switch (v.getId()) {
			case R.id.btnYidong:
				startActivity(YidongHomeActivity.intentWithParams(this));
				finish();
				break;

			case R.id.btnLiantong:
				startActivity(LiantongHomeActivity.intentWithParams(this));
				finish();
				break;

			case R.id.btnDianxin:
				showBuyDialog();
				break;
		}
	}

	/**
	 * The dialog can be cancelled with Back. Its negative button opens membership and its positive
	 * button opens login, and neither button closes this activity.
	 */
	private void showBuyDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.STR_KAITONG_MEMBER))
				.setCancelable(true)
				.setNegativeButton(R.string.STR_GOTO_MEMBER, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = OpenMemberActivity.intentWithParams(SelectBuyModeActivity.this);
						startActivity(intent);
					}
				})
				.setPositiveButton(R.string.STR_LOGIN, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = AYLoginPage.intentWithParams(SelectBuyModeActivity.this);
						startActivity(intent);
					}
				});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
