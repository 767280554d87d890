/*
 * Lets a user log in with a phone number and an SMS code, reusing the phone and code fields it
 * inherits from RequestSMSActivity. The login button is enabled only while both fields hold text.
 * A tap posts the fields, a device id and a locally generated password as one JSON form field to
 * the "SpeedLogin" task. On errCode 0 it records the account and password in UserManager, hands
 * the response data to disposeLoginResult, and closes once that reports success. The action-bar
 * button opens sign-up instead.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.UserManager;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.math.BigInteger;
import java.security.SecureRandom;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedLoginActivity extends RequestSMSActivity {

	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, SpeedLoginActivity.class);
		return intent;
	}

	protected Button mBtnLogin;

	/** The password a phone with no account yet is given on its first quick login: random, not shared. */
	private final String mNewAccountPwd = new BigInteger(80, new SecureRandom()).toString(36);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.login_button_txt);
		enableActionBarRightButton();
		setActionBarRightText(R.string.signup);
		setRightButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = SignUpActivity.intentWithParams(SpeedLoginActivity.this);
				startActivityForResult(intent, ACTIVITY_CODE_SIGNUP);
				finish();
			}
		});
		mBtnLogin = (Button) findViewById(R.id.btn_speed_login);
		mBtnLogin.setOnClickListener(this);

		// Sets the button's starting state; later edits presumably call this again through the
		// parent.
		refreshButtonDisableState();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.ay_speed_login;
	}

	@Override
	protected void refreshButtonDisableState() {
		super.refreshButtonDisableState();
		// Both fields must be non-empty; text content is not otherwise checked here.
		boolean isValid = MiscUtils.checkTextViewNotEmpty(mEvPhoneNum) && MiscUtils.checkTextViewNotEmpty(mEvSMS);
		mBtnLogin.setEnabled(isValid);
	}

	@Override
	public void onClick(View v) {
		// The parent's handler runs for every click before this switch adds the login and
		// forgot-password cases.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_forgot_pwd: {
			startActivity(ForgotPwdActivity.intentWithParams(this));
			finish();
			break;
		}
		case R.id.btn_speed_login: {
			requestSpeedLogin();
			break;
		}
		default: {
			break;
		}
		}
	}

	public static final int ACTIVITY_CODE_SIGNUP = 9000;
	public static final String RESULT_PARAM_USERID = "param_userid";
	public static final String RESULT_PARAM_PWD = "param_pwd";

	@Override
	protected JSONObject getHttpParams() {
		// Extends the parent's parameters; a null from the parent passes straight through, and a
		// JSONException also yields null, which requestSpeedLogin treats as "send nothing".
		JSONObject resultObj = super.getHttpParams();

		if (resultObj != null) {
			try {
				resultObj.put("Phone", mEvPhoneNum.getText().toString());
				resultObj.put("Code", mEvSMS.getText().toString());
				resultObj.put("DeviceToken", DeviceUtils.getDeviceId(this));
				// Sent on every request; the same value is stored locally if the server returns no
				// password.
				resultObj.put("Pwd", mNewAccountPwd);
			} catch (JSONException e) {
				Log.e("YouTu", "ForgotPwdActivity::getHttpParamsResetPwd() -> " + e.getMessage());
				resultObj = null;
			}
		}
		return resultObj;
	}

	private void requestSpeedLogin() {
		// A phone or code that getHttpParams refuses has been reported already; nothing is sent.
		JSONObject params = getHttpParams();
		if (params == null) {
			return;
		}
		FormBody.Builder requestBuilder = new FormBody.Builder();
		// The whole JSON object travels as a single string in the form field "data".
		requestBuilder.add("data", params.toString());

		FormBody requestBody = requestBuilder.build();
		if (requestBody != null) {
			// Cancelling the earlier task before replacing it keeps at most one request from this
			// screen in flight when the button is tapped repeatedly.
			if (mHttpTask != null) {
				mHttpTask.doCancel();
			}
			showLoader(true);

			mHttpTask = OkHttpPostTask.newInstance("SpeedLogin");
			mHttpTask.doRequest(this, requestBody, new HttpCallListener() {

				@Override
				public void onReceived(String responseTxt) {
					// The loader is hidden as soon as any response arrives, before it is parsed.
					showLoader(false);
					try {
						JSONObject jsonResp = MiscUtils.checkValidHttpResponse(SpeedLoginActivity.this, responseTxt);
						if (jsonResp != null) {
							// getInt and getString throw when "errCode" or "errMsg" is missing,
							// which skips everything below, including the server-time update.
							int errorcode = jsonResp.getInt("errCode");
							String errMsg = jsonResp.getString("errMsg");
							if (errorcode == 0) {
								JSONObject dataObj = jsonResp.getJSONObject("data");

								if (dataObj != null) {
									// The phone is read from the field when the response arrives,
									// so an edit made while waiting is what gets stored.
									UserManager.getInstance().setAccountId(mEvPhoneNum.getText().toString());

									// A server value of " abc " is stored as "abc"; with no
									// "password" key the generated one is used.
									if (dataObj.has("password")) {
										UserManager.getInstance().setPassword(dataObj.getString("password").trim());
									} else {
										// fall back to the password sent with the request
										UserManager.getInstance().setPassword(mNewAccountPwd);
									}

									// Both flags are set before disposeLoginResult runs.
									UserManager.getInstance().setSaveAccount(true);
									UserManager.getInstance().setAutoLogin(true);

									UserManager.getInstance().disposeLoginResult(SpeedLoginActivity.this, dataObj,
											mEvPhoneNum.getText().toString(), new OnLoginListener() {

										@Override
										public void onReceiveLogin(boolean isSuccess) {
											showLoader(false);
											// On failure the activity stays open so the user can
											// retry.
											if (isSuccess) {
												finish();
											}
										}
									});

								}
							} else {
								AndroidUtils.showMsg(SpeedLoginActivity.this, errMsg);
							}

							// Runs for error codes as well as success, whenever the response
							// carries "servertime".
							if (jsonResp.has("servertime")) {
								DateTimeUtils.changeDiffCSTime(jsonResp.getString("servertime"));
							}
						}
					} catch (JSONException e) {
						// A missing key or a wrong type lands here; the loader has already been
						// hidden.
						Log.e("YouTu", "UserManager::login() -> " + e.getMessage());
					}

				}
			});

		}
	}

	/**
	 * After a successful sign-up, logs in with mTriedPhoneNum and mTriedPwd and, on success, opens
	 * MyInfoActivity and closes this screen.
	 */
	private void onReceiveResponseSignUp(boolean isSuccess) {
		if (isSuccess) {
			toShowToast(R.string.signup_success);
			UserManager.getInstance().setSignupStatus(429);

			showLoader(true, false);
			UserManager.getInstance().manualLogin(this, mTriedPhoneNum, mTriedPwd, true, true, new OnLoginListener() {

				@Override
				public void onReceiveLogin(boolean isSuccess) {
					showLoader(false);
					if (isSuccess) {
						Intent intent = MyInfoActivity.intentWithParams(SpeedLoginActivity.this);
						startActivity(intent);
						finish();
					}
				}
			});
			toShowToast(R.string.signup_success);
		}

	}

	protected String mTriedPhoneNum;
	protected String mTriedPwd;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the sign-up request code is handled here; all others go to the parent.
		if (requestCode == ACTIVITY_CODE_SIGNUP) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				String userID = data.getStringExtra(RESULT_PARAM_USERID);
				data.getStringExtra(RESULT_PARAM_PWD);

				// The user id returned by sign-up is placed into the phone field.
				mEvPhoneNum.setText(userID);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
