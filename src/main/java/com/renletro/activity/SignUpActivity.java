/*
 * Sign-up screen built on the SMS-code screen: once phone and SMS code are filled in, the user
 * enters a password twice and submits. Submission extends the parent's request parameters with the
 * password and device ID and posts them to the SignUp protocol. On success it logs in at once with
 * the same phone and password, then opens the profile screen and closes itself. The phone number
 * and password are kept in fields between the request and the login.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.UserManager;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends RequestSMSActivity
{
	protected EditText mEvPwd;
	protected EditText mEvConfirmPwd;
	
	protected View mVBtnForgotPwd;
	protected Button mBtnSignUp;
	
	protected ImageView btnClearConfirmPwd;
	protected ImageView btnClearPwd;
	
	/**
	 * Copies of the submitted password and phone number, saved in getHttpParams so the automatic
	 * login after sign-up uses exactly what was sent.
	 */
	protected String mTriedPwd;
	protected String mTriedPhoneNum;
	
	public static final String  RESULT_PARAM_USERID = "param_userid";
	public static final String  RESULT_PARAM_PWD = "param_pwd";
	
	public static Intent intentWithParams(Context contex)
	{
		Intent kIntent = new Intent(contex, SignUpActivity.class);
		
		return kIntent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle( R.string.signup );
		
		mEvPwd = (EditText)findViewById(R.id.ev_pwd);
		mEvConfirmPwd = (EditText)findViewById(R.id.ev_confirm_pwd);
		mVBtnForgotPwd = findViewById(R.id.tv_forgot_pwd);
		
		mBtnSignUp = (Button)findViewById(R.id.btn_signup);
		
		btnClearConfirmPwd = (ImageView)findViewById(R.id.btnClearConfirmPwd);
		btnClearPwd = (ImageView)findViewById(R.id.btnClearPwd);
		btnClearConfirmPwd.setOnClickListener(this);
		btnClearPwd.setOnClickListener(this);
		
		mVBtnForgotPwd.setOnClickListener(this);
		mBtnSignUp.setOnClickListener(this);
		
		refreshButtonDisableState();
	}
	
	/**
	 * The sign-up button is enabled only when the phone and SMS fields are both non-empty; the
	 * password fields are checked only on submit, in getHttpParams.
	 */
	@Override
	protected void refreshButtonDisableState()
	{
		super.refreshButtonDisableState();
		
		boolean checkEnableSignUp = true;
		
		checkEnableSignUp = MiscUtils.checkTextViewNotEmpty(mEvPhoneNum);
		if( checkEnableSignUp == true )
		{
			checkEnableSignUp = MiscUtils.checkTextViewNotEmpty(mEvSMS);
		}
		
		mBtnSignUp.setEnabled(checkEnableSignUp);
	}

	@Override
	public void onClick(View view)
	{
		// The parent handles its own views first; this switch reacts only to this screen's four
		// ids.
		super.onClick(view);
		
		switch( view.getId() )
		{
			case R.id.btn_signup:
			{
				requestSignUp();
				
				break;
			}
			case R.id.tv_forgot_pwd:
			{
				// Opening password recovery finishes this screen, so going back does not return to
				// sign-up.
				startActivity( ForgotPwdActivity.intentWithParams(this) );
				finish();
				
				break;
			}
			
			case R.id.btnClearConfirmPwd:
			{
				mEvConfirmPwd.setText("");
				
				break;
			}

			case R.id.btnClearPwd:
			{
				mEvPwd.setText("");
				
				break;
			}
			
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_signup;
	}
	
	/**
	 * Returns null when the parent returns null, a password fails checkValidContentInfo, or the
	 * two differ (with a toast for the mismatch); otherwise adds Pwd and DeviceToken to the
	 * parent's object.
	 */
	@Override
	protected JSONObject getHttpParams()
	{
		JSONObject kJoutParam = super.getHttpParams();
		if( kJoutParam != null )
		{
			// Both passwords are trimmed, so surrounding spaces are dropped before they are
			// compared and sent.
			String kNewPwd = mEvPwd.getText().toString().trim();
			String kConfirmPwd = mEvConfirmPwd.getText().toString().trim();
			
			if( MiscUtils.checkValidContentInfo(SignUpActivity.this, kNewPwd, R.string.password) == false )
			{
				return null;
			}
			
			if( MiscUtils.checkValidContentInfo(SignUpActivity.this, kConfirmPwd, R.string.confirm_pass) == false )
			{
				return null;
			}
			
			if( kNewPwd.equals(kConfirmPwd) == false )
			{
				toShowToast( getString(R.string.message_not_equal_two_pass) );
				return null;
			}
			
			mTriedPhoneNum = mEvPhoneNum.getText().toString().trim();
			mTriedPwd = kNewPwd;
			
			try
			{
				kJoutParam.put("Pwd", kNewPwd);
				kJoutParam.put("DeviceToken", DeviceUtils.getDeviceId(SignUpActivity.this) );
			}
			catch (JSONException e)
			{
				Log.e("YouTu", "ForgotPwdActivity::getHttpParamsResetPwd() -> " + e.getMessage() );
				return null;
			}
		}
		
		return kJoutParam;
	}
	
	private void requestSignUp()
	{
		// invalid input: the reason was already shown to the user
		JSONObject kJoutParam = getHttpParams();
		if( kJoutParam == null )
		{
			return;
		}
		
		FormBody rbody = new FormBody.Builder()
        .add("data", kJoutParam.toString())
        .build();
		
		if( rbody != null )
		{
			if( mHttpTask != null )
			{
				mHttpTask.doCancel();
			}
			
			showLoader(true);
			mHttpTask = OkHttpPostTask.newInstance( "SignUp" );
			mHttpTask.doRequest(SignUpActivity.this, rbody, new HttpCallListener()
			{
				@Override
				public void onReceived(String jsonObj)
				{
					// Stays false unless the server returns errCode 0, including when
					// checkValidHttpResponse rejects the response; a JSONException skips
					// onReceiveResponseSignUp entirely.
					boolean checkResult = false;
					
					showLoader(false);
					try
					{
						JSONObject kJoutResponse = MiscUtils.checkValidHttpResponse(SignUpActivity.this, jsonObj );
						if( kJoutResponse != null )
						{
							int errCode = kJoutResponse.getInt("errCode");
							String errMsg = kJoutResponse.getString("errMsg");
							
							if( errCode == 0 )
							{
								checkResult = true;
							}
							else
							{
								toShowToast(errMsg);
							}
						}
						
						onReceiveResponseSignUp(checkResult);
					}
					catch (JSONException e)
					{
						Log.e("YouTu", "SignUpActivity::requestSignUp() -> " + e.getMessage());
					}
				}

			});
		}
	}
	
	/**
	 * On failure nothing more happens here, since any server error text was already shown as a
	 * toast.
	 */
	private void onReceiveResponseSignUp(boolean signUpCheckResult)
	{
		if( signUpCheckResult == true )
		{
			toShowToast(R.string.signup_success);
			
			UserManager.getInstance().setSignupStatus(429);
			
			//after signup success, do login
			showLoader(true, false);
			// Logs in with the saved phone and password; on success it opens the profile screen
			// and finishes, and on failure it only hides the loader, so the user stays here.
			UserManager.getInstance().manualLogin(this, mTriedPhoneNum, mTriedPwd, true, true, new OnLoginListener()
			{
				@Override
				public void onReceiveLogin(boolean logginSuccess)
				{
					showLoader(false);
					
					if( logginSuccess == true )
					{
						//go modify info ui
						Intent kMyInfoIntent = MyInfoActivity.intentWithParams(SignUpActivity.this);
						startActivity(kMyInfoIntent);
						
						finish();
					}
				}
			});
			
			toShowToast(R.string.signup_success);
		}
	}
}
