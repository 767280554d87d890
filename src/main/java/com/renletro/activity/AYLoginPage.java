/*
 * Login screen that checks the account and password fields, then passes them to
 * UserManager.manualLogin while a loader is shown. When the keyboard resizes the layout,
 * ResizeLinearLayout calls back through ScrollMainLayout, which posts messages to this activity's
 * Handler. handleMessage uses the root view's focused flag so that a scroll to the bottom and a
 * refocus of the field that had focus run once, until a refresh message clears the flag. The
 * action-bar right button opens sign-up, and the other buttons open speed login or password
 * recovery.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.interfaces.IScrollLayout;
import com.renletro.interfaces.OnInitDerivedClass;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.UserManager;
import com.renletro.utils.MiscUtils;
import com.renletro.views.ResizeLinearLayout;
import com.renletro.youtu.R;

import org.json.JSONObject;

public class AYLoginPage extends BaseCustomLoaderActivity implements OnInitDerivedClass, View.OnClickListener, Handler.Callback {

	/**
	 * Request code given to startActivityForResult for sign-up and matched again in
	 * onActivityResult.
	 */
	public static final int ACTIVITY_CODE_SIGNUP = 9000;
	// View
	private ResizeLinearLayout mRootView = null;
	private ScrollView mScrollView;
	// Define Views
	private EditText mEtId;
	private EditText mEtPassword;
	private Button mLogin = null;
	private Button mBtnSignUp;
	private Button mBtnForgotPwd;
	private Button mBtnSpeedLogin;

	/**
	 * Created in initDatas; until then processMessage drops every message.
	 */
	private Handler mHandler = null;
	public static final int MSG_REFRESH_LAYOUT = 300;
	/**
	 * One above MSG_REFRESH_LAYOUT, so 301; handleMessage handles both codes.
	 */
	public static final int MSG_SCROLL_LAYOUT = MSG_REFRESH_LAYOUT + 1;

	public static Intent intentNewTask(Context packageContext) {
		Intent intent = new Intent(packageContext, AYLoginPage.class);
		// NEW_TASK lets a non-activity context start the page, and CLEAR_TOP removes any
		// activities above an existing instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static Intent intentWithParams(Context packageContext) {
		return new Intent(packageContext, AYLoginPage.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the setting is in place before the base class's creation
		// runs.
		setFloatingActivity(false);

		super.onCreate(savedInstanceState);
		// Views must be looked up first, because initDatas dereferences mRootView and the buttons.
		initLocalViews();
		initDatas();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ay_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				requestLogin();
				break;

			case R.id.btn_speed_login:
				Intent i = SpeedLoginActivity.intentWithParams(this);
				startActivity(i);
				// The login page closes so that speed login takes its place in the back stack.
				finish();
				break;

			case R.id.btn_forgot_pwd:
				startActivity(ForgotPwdActivity.intentWithParams(this));
				break;
		}
	}

	@Override
	public void initDatas() {
		setTitle(R.string.login_button_txt);
		mHandler = new Handler(this);
		// Layout callbacks from the root view reach processMessage through this adapter.
		mRootView.setInterface(new ScrollMainLayout(this));
		mLogin.setOnClickListener(this);
		mBtnForgotPwd.setOnClickListener(this);
		mBtnSpeedLogin.setOnClickListener(this);
	}

	@Override
	public void initLocalViews() {
		enableActionBarRightButton();
		setActionBarRightText(R.string.signup);
		setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent signIntent = SignUpActivity.intentWithParams(AYLoginPage.this);
				startActivityForResult(signIntent, AYLoginPage.ACTIVITY_CODE_SIGNUP);
				finish();
			}
		});

		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mRootView = (ResizeLinearLayout) findViewById(R.id.parentView);
		mEtId = (EditText) findViewById(R.id.username_et);
		mEtPassword = (EditText) findViewById(R.id.password_et);
		mLogin = (Button) findViewById(R.id.login_btn);
		mBtnSignUp = (Button) findViewById(R.id.btn_signup);
		mBtnForgotPwd = (Button) findViewById(R.id.btn_forgot_pwd);
		mBtnSpeedLogin = (Button) findViewById(R.id.btn_speed_login);
	}

	/**
	 * Wraps the code in a new Message on mHandler, so the layout callbacks are handled later on
	 * the handler's thread and not inside the layout pass.
	 */
	public void processMessage(int pMsg) {
		if (mHandler == null) {
			return;
		}
		Message msg = new Message();
		msg.what = pMsg;
		mHandler.sendMessage(msg);
	}

	public void scrollLayout() {
		mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * True restores focus to the account field, false to the password field.
	 */
	public void setRefocus(boolean isIdFocused) {
		if (isIdFocused) {
			mEtId.requestFocus();
		} else {
			mEtPassword.requestFocus();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive after the activity starts finishing are ignored.
		if (isFinishing()) {
			return false;
		}

		switch (msg.what) {
			case MSG_REFRESH_LAYOUT:
				// Clearing the flag lets the next scroll request take effect.
				mRootView.setFocuced(false);
				return false;

			case MSG_SCROLL_LAYOUT:
				// The flag stays set after the first scroll request, so repeated requests do
				// nothing until a refresh clears it.
				if (!mRootView.getFocused()) {
					boolean isIdFocused = mEtId.isFocused();
					mRootView.setFocuced(true);
					// Focus is read before posting because fullScroll moves focus; the runnable
					// scrolls first and then puts focus back on the same field.
					mScrollView.post(new scrollRunnable(this, isIdFocused));
				}

				break;

			default:
				break;
		}
		return false;
	}


	/**
	 * 呼叫WebService 做檢查登入
	 */
	private void requestLogin() {
		// Checks run account first, then password; each failure shows a toast, focuses that field
		// and sends no request.
		if (!MiscUtils.checkTextViewNotEmpty(mEtId)) {
			toShowToast(R.string.login_msg_empty_username);
			mEtId.requestFocus();
			return;
		}

		if (!MiscUtils.checkTextViewNotEmpty(mEtPassword)) {
			toShowToast(R.string.login_msg_empty_password);
			mEtPassword.requestFocus();
			return;
		}

		MiscUtils.hideKeyboard(this);
		String userName = mEtId.getText().toString();
		String password = mEtPassword.getText().toString();

		// The loader stays up until the login callback hides it.
		showLoader(true, false);
		UserManager.getInstance().manualLogin(this, userName, password, true, true, new OnLoginListener() {
			@Override
			public void onReceiveLogin(boolean isAutoLogin) {
				showLoader(false);
				// The page closes only when the callback's flag is true; otherwise it stays open
				// with the fields filled.
				if (isAutoLogin) {
					finish();
				}
			}
		});
	}

	/**
	 * The page loads no data of its own, so the base-class loading hooks do nothing.
	 */
	@Override
	public void requestGetData(boolean isSilent) {
	}

	@Override
	public JSONObject getHttpParams(boolean isSilent) {
		return null;
	}

	/**
	 * Turns IScrollLayout callbacks into MSG_REFRESH_LAYOUT and MSG_SCROLL_LAYOUT messages on the
	 * page's handler.
	 */
	class ScrollMainLayout implements IScrollLayout {
		private AYLoginPage mLoginPage;

		ScrollMainLayout(AYLoginPage pPage) {
			mLoginPage = pPage;
		}

		@Override
		public void refreshLayout() {
			mLoginPage.processMessage(MSG_REFRESH_LAYOUT);
		}

		@Override
		public void scrollLayout() {
			mLoginPage.processMessage(MSG_SCROLL_LAYOUT);
		}
	}

	/**
	 * runnable
	 */
	class scrollRunnable implements Runnable {
		private boolean isIdEdit;
		private AYLoginPage mLoginPage;

		/**
		 * constructor
		 *
		 * @param pPage
		 */
		scrollRunnable(AYLoginPage pPage, boolean pIsFocused) {
			mLoginPage = pPage;
			isIdEdit = pIsFocused;
		}

		/**
		 * Runs after the scroll view's next layout, scrolling to the bottom before focus is
		 * restored.
		 */
		public final void run() {
			mLoginPage.scrollLayout();
			mLoginPage.setRefocus(isIdEdit);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the sign-up request code is handled here; every other code goes to the base class.
		switch (requestCode) {
			case ACTIVITY_CODE_SIGNUP:
				// The returned account and password are copied into the fields; a missing extra
				// gives null.
				if (resultCode == RESULT_OK && data != null) {
					String uname = data.getStringExtra("param_userid");
					String upwd = data.getStringExtra("param_pwd");

					mEtId.setText(uname);
					mEtPassword.setText(upwd);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
