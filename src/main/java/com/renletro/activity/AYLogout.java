/*
 * Shows a verification-error message in an alert-style layout, and both the OK button and the back
 * key call UserManager.logout.
 */
package com.renletro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renletro.activity.base.BaseActivity;
import com.renletro.manager.UserManager;
import com.renletro.youtu.R;

public class AYLogout extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.btn_ok).setOnClickListener(this);
		TextView dialog = (TextView) findViewById(R.id.title);
		dialog.setText(getString(R.string.user_verification_error_content));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ease_alert_dialog;
	}


	private void prepareLogout() {
		UserManager.getInstance().logout(this);
	}

	/**
	 * super is never called, so the back key cannot dismiss the screen without logging out.
	 */
	@Override
	public void onBackPressed() {
		prepareLogout();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_ok) {
			prepareLogout();
		}
	}
}
