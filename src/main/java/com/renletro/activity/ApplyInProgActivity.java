/*
 * Shows that a merchant application is under review, together with a contact number the user can
 * tap. The number arrives as an intent extra on first creation and comes back from the saved
 * instance state afterwards. onSaveInstanceState writes it again, so it survives every recreation.
 * Tapping the contact row hands the number to MiscUtils.goToContactHost.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

public class ApplyInProgActivity extends BaseCustomLoaderActivity {
	
	private static final String PARAM_CONTACT_TELEPHONE = "param_contact_telephone";
	
	protected String mStrContactTelephone;
	protected View mVBtnContactTelephone;
	protected TextView mTvContactTelephone;

	public static Intent intentWithParams(Context context, String contactTelephone) {
		Intent intent = new Intent(context, ApplyInProgActivity.class);
		intent.putExtra(PARAM_CONTACT_TELEPHONE, contactTelephone);
		
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			mStrContactTelephone = getIntent().getStringExtra(PARAM_CONTACT_TELEPHONE);
		} else {
			mStrContactTelephone = savedInstanceState.getString(PARAM_CONTACT_TELEPHONE);
		}
		
		setTitle(R.string.apply_in_progress);
		
		mVBtnContactTelephone = findViewById(R.id.lb_contact);
		mTvContactTelephone = (TextView)findViewById(R.id.tv_contact_telephone);
		
		// A null number leaves the text view empty.
		mTvContactTelephone.setText(mStrContactTelephone);
		
		// The listener reads the field at tap time, so after recreation it uses the restored
		// number.
		mVBtnContactTelephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MiscUtils.goToContactHost(ApplyInProgActivity.this, mStrContactTelephone);
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(PARAM_CONTACT_TELEPHONE, mStrContactTelephone);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_apply_inprogress;
	}
	
}
