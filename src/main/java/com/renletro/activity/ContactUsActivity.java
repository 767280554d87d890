/*
 * Shows fixed contact details for telephone, QQ and email in three text views; tapping the
 * telephone row hands the same number that is shown to MiscUtils.goToContactHost.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomTitleActivity;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

public class ContactUsActivity extends BaseCustomTitleActivity {

	protected View mVContactTelephone;
	
	protected TextView mTvContactTelephone, mTvContactQQ, mTvContactEmail;

	public static Intent intentWithParams(Context context) {
		return new Intent(context, ContactUsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init ViewControls
		setTitle(R.string.contact_us);

		mVContactTelephone = findViewById(R.id.lay_telephone);
		mTvContactTelephone = (TextView) findViewById(R.id.tv_telephone);
		mTvContactQQ = (TextView) findViewById(R.id.tv_qq);
		mTvContactEmail = (TextView) findViewById(R.id.tv_email);

		// The whole telephone row takes the tap, not only its text view.
		mVContactTelephone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MiscUtils.goToContactHost(ContactUsActivity.this, "000-55501234");
			}
		});
		
		// The number shown here must match the one passed in the click handler above, since both
		// are written out separately.
		mTvContactTelephone.setText("000-55501234");
		mTvContactQQ.setText("10000001");
		mTvContactEmail.setText("contact@mail.example");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_us;
	}
}
