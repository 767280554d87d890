/*
 * Membership application form for the shop whose id comes in the "e_id" extra; the id is kept in
 * saved state and is -1 when absent. Name and phone are prefilled from UserManager. The confirm
 * button checks the name, then that the phone is non-empty and passes the mobile check, then the
 * reason, in that order. The fields are posted as JSON in the "data" form field to
 * "RequestAllowShop". A loader covers the screen from creation until a delayed message after
 * loading, and again during the request.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入商店獲取會員申請頁面
 */
public class AYRequestMembership extends BaseCustomLoaderActivity {

	private static final String TAG = "AYRequestMembership";

	// View
	private EditText mPerson;
	private EditText mPhoneNumber;
	private EditText mRequestContent;
	private Button mRequestConfirm;
	//Handler
	private Handler mHandler;

	// Arguments
	private int mShopId;

	// Http
	private OkHttpPostTask mHttpTask;

	/**
	 * -1 stands for "no shop id given" until onCreate reads the real value.
	 */
	public AYRequestMembership() {
		mShopId = -1;
		mHandler = null;
	}

	public static Intent intentForDefault(Context context) {
		return new Intent(context, AYRequestMembership.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLocalViews();

		// A fresh start reads the id from the intent; a recreated activity reads it from its saved
		// bundle.
		if (savedInstanceState == null) {
			mShopId = getIntent().getIntExtra("e_id", -1);
		} else {
			mShopId = savedInstanceState.getInt("e_id", -1);
		}

		setTitle(R.string.shop_apply_for_title);
		disableActionBarRightButton(false);
		// This loader stays until message 422, which onCompleteLoadInstance sends after a delay.
		showLoader(true, true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("e_id", mShopId);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ay_request_favorite;
	}

	@Override
	protected void onCompleteLoadInstance(boolean isFirstTime) {
		super.onCompleteLoadInstance(isFirstTime);
		initDatas();
		// Must come after initDatas, which creates mHandler; the delay is the long transition
		// duration.
		mHandler.sendEmptyMessageDelayed(422,
										 getResources().getInteger(R.integer.activity_transition_duration_long_ms));
	}

	@Override
	protected void onDestroy() {
		// Cancels any request still running and drops the reference before the activity is torn
		// down.
		if (mHttpTask != null) {
			mHttpTask.doCancel();
			mHttpTask = null;
		}

		super.onDestroy();
	}

	private void initLocalViews() {
		mPerson = (EditText) findViewById(R.id.et_person);
		mPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
		mRequestContent = (EditText) findViewById(R.id.et_apply_content);
		mRequestConfirm = (Button) findViewById(R.id.btn_favorite);
	}

	private void initDatas() {
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 422:
						showLoader(false);
						return true;
				}
				return false;
			}
		});

		mPerson.setText(UserManager.getInstance().getNickName());
		// The phone field is prefilled with the account id.
		mPhoneNumber.setText(UserManager.getInstance().getAccountId());

		//加入會員申請按鈕
		mRequestConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				//展示提示語
				if (!fieldNotEmpty(mPerson)) {
					toShowToast(R.string.shop_apply_for_person_hint);
					mPerson.requestFocus();
					return;
				}
				if (!fieldNotEmpty(mPhoneNumber)) {
					toShowToast(R.string.shop_apply_for_phone_hint);
					mPhoneNumber.requestFocus();
					return;
				}
				// The mobile-format check runs only once the field is non-empty, on the trimmed
				// text.
				if (!MiscUtils.isMobile(mPhoneNumber.getText().toString().trim())) {
					toShowToast(R.string.shop_apply_for_phone_error);
					mPhoneNumber.requestFocus();
					return;
				}
				if (!fieldNotEmpty(mRequestContent)) {
					toShowToast(R.string.shop_apply_for_content);
					mRequestContent.requestFocus();
					return;

				}
				requestApplyForMembership();
			}
		});
	}



	/**
	 * Puts the shop id, the user id and sn, and the trimmed form text into one JSON object; on a
	 * JSONException it logs and returns null.
	 */
	public JSONObject getHttpParams() {
		JSONObject object = new JSONObject();
		try {

			object.put("ShopId", mShopId);
			object.put("UserId", UserManager.getInstance().getCurrentUserId());
			object.put("sn", UserManager.getInstance().getCurrentUserSN());

			//申請資料

			object.put("Name", mPerson.getText().toString().trim());
			object.put("Phone", mPhoneNumber.getText().toString().trim());
			object.put("Reason", mRequestContent.getText().toString().trim());


		} catch (JSONException e) {
			Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return object;
	}

	public void requestApplyForMembership() {
		showLoader(true, false);
		FormBody formBody =
			new FormBody.Builder().add("data", getHttpParams().toString())
				.build();

		if (formBody != null) {
			// A task still in flight is cancelled before it is replaced, so only the latest
			// request is kept.
			if (mHttpTask != null) {
				mHttpTask.doCancel();
			}
			mHttpTask = OkHttpPostTask.newInstance("RequestAllowShop");
			mHttpTask.doRequest(this, formBody, new HttpCallListener() {
				@Override
				public void onReceived(String result) {
					try {
						// When the response check yields null, no toast or result follows and only
						// the loader is hidden.
						JSONObject json = MiscUtils.checkValidHttpResponse(AYRequestMembership.this, result);
						if (json != null) { // 有資料
							String msg = json.getString("errMsg"); // Error Message
							int errCode = json.getInt("errCode"); // Error Code

							// error display
							toShowToast(msg);

							// setResult
							if (errCode == 0) {
								setResult(RESULT_OK);
								finish();
							}
						}
					} catch (JSONException e) {
						Log.e("YouTu", TAG + "::requestSetFavorite() -> " + e.getMessage());
					}
					// Runs whether or not JSON parsing succeeded, so the loader never stays up
					// after a reply.
					showLoader(false);
				}
			});
		}
	}

	/**
	 * Text is trimmed first, so a field holding only whitespace counts as empty.
	 */
	private boolean fieldNotEmpty(TextView textView) {
		String text = textView.getText().toString().trim();
		return !TextUtils.isEmpty(text);
	}
}
