/*
 * Hosts the app's four-tab main screen: it creates four fragments, shows one at a time in
 * R.id.lay_content, and recolours the tab icons and labels to match. On creation it loads the app
 * instance, fetches the album list, and, when a shared music group is pending, fetches the music
 * list. Both lists are stored in UserManager, where the play button's handler reads them. Push
 * intents from the static factories are parsed into mJObjPushParam and an auto-login is started;
 * on its callback, or on the login page's result, gotoPushPage opens the matching order screen. A
 * phone-state listener pauses and resumes playback around calls, and the lifecycle methods manage
 * a SingleAudioPlayer shared through UserManager.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.activity.myshop.AYShopMaster;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.fragments.HomeFragment;
import com.renletro.fragments.ShowTrafficFragment;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumItem;
import com.renletro.models.AlbumMusicItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AppLaunchUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseCustomLoaderActivity implements Handler.Callback {
	
	/**
	 * 接收后台Push消息的参数
	 */
	private static final String PARAM_PUSH = "param_push";
	/**
	 * Push消息的内容
	 */
	private static final String PARAM_EXTRAS = "param_extras";
	
	/**
	 * 注销标识
	 */
	private static final String PARAM_IS_LOGOUT = "param_is_logout";
	
	/** The tab to show (0 home, 1 traffic, 2 service, 3 me) */
	static final String PARAM_TAB = "param_tab";
	
	// 发起预约洗车请求，Push消息给商家
	public static final int ACTIVE_CODE_WASH_RESERVE_USER_TO_MERCHANT = 2000;
	
	// 回复预约洗车请求，Push消息给客户
	public static final int ACTIVE_CODE_WASH_RESERVE_MERCHANT_TO_USER = 2001;
	
	// 调用照相机请求码
	public static final int CAMERA_REQUEST_CODE = 10003;
	
	// 选择本地照片请求码
	public static final int GALLERY_REQUEST_CODE = 10004;
	
	/**
	 * 生成直接进入指定页面的Intent，可以和 此Activity沟通时使用（用于后台进程接收到Push消息 或 选项卡的切换等）
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static Intent intentNewTask(Context context) {
		// CLEAR_TOP together with NEW_TASK lets a caller that has no activity of its own start
		// this screen, and removes any activities stacked above an existing instance.
		Intent newIntent = new Intent(context, MainActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return newIntent;
	}
	
	/**
	 * 生成直接进入指定页面的Intent，可以和 此Activity沟通时使用（用于后台进程接收到Push消息 或 选项卡的切换等）
	 * 
	 * @param context 上下文
	 * @param extras 传递参数（JSON格式）
	 * @return
	 */
	public static Intent intentForPushParam(Context context, String extras) {
		// PARAM_PUSH set to true is the only thing that makes checkAnalysePushMsg parse the extras
		// string, which it expects to be a JSON object with a "type" key.
		Intent newIntent = intentNewTask(context);
		
		newIntent.putExtra(PARAM_PUSH, true);
		newIntent.putExtra(PARAM_EXTRAS, extras);
		return newIntent;
	}
	
	/**
	 * 生成直接进入指定页面的Intent，可以和 此Activity沟通时使用（用于后台进程接收到Push消息 或 选项卡的切换等）
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static Intent intentSingleTop(Context context) {
		// With SINGLE_TOP plus CLEAR_TOP, an instance already at the top receives the intent in
		// onNewIntent instead of being recreated.
		Intent newIntent = new Intent(context, MainActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return newIntent;
	}
	
	/**
	 * 用户注销登录后，返回到起始画面时的Intent（重新启动时使用）
	 * 
	 * @param context 上下文
	 * @return
	 */
	public static Intent intentForLogout(Context context) {
		// Builds on the single-top flags, so a running instance receives the logout marker through
		// onNewIntent.
		Intent newIntent = intentSingleTop(context);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// 注销标识
		newIntent.putExtra(PARAM_IS_LOGOUT, true);
		return newIntent;
	}
	
	/**
	 * Reassigned by every loadFragmens call; it always holds the most recently begun transaction.
	 */
	public FragmentTransaction fragmentTransaction;
	public FragmentManager manager;
	/**
	 * Home, traffic, service and setting fragments, matching tab indexes 0 to 3. loadFragmens
	 * dereferences all four, so they must be created in onCreate before any tab switch.
	 */
	public Fragment fragment1, fragment2, fragment3, fragment4;
	private View mVBtnGoNavigate, mVBtnGoTrafficBroadcast, mVBtnGoService, mGoSettingPart;
	
	/** 当前所在城市 */
	private int mSelectedCityId = 0;
	
	public AnimationDrawable mCurrentDrawable;
	public ImageView mCurPlayView;// 当前播放语音的控件[audio]
	public boolean isPauseState = false;// 判断是播放还是暂停状态 playing的反状态
	/**
	 * When true, switching to the traffic tab resumes the UserManager media player and starts the
	 * play-button animation.
	 */
	public boolean musicPlaying = false;
	/**
	 * Animation taken from mVBtnGoAddTraffic's background. Each setBackgroundResource call
	 * installs a new drawable, so this field is re-read after every such call.
	 */
	public AnimationDrawable _animaition;
	public View mVBtnGoAddTraffic;
	private ImageView tab_1;
	private ImageView tab_2;
	private ImageView tab_3;
	private ImageView tab_4;
	private TextView tab_1_text;
	private TextView tab_2_text;
	private TextView tab_3_text;
	private TextView tab_4_text;
	private static final int RADIO_IS_START = 0;
	private static final int RADIO_IS_PAUSE = 1;
	@SuppressWarnings("unused")
	private ImageView imgPlay;
	// The music play engine (Audio player, Text-to-Speech)
	public SingleAudioPlayer mSingleAudioPlayer;
	/**
	 * Last parsed push payload. It is kept across the asynchronous login so that gotoPushPage can
	 * read "orderId" later, and a later push overwrites it.
	 */
	private JSONObject mJObjPushParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// setStatusBarColor exists only from Lollipop, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.c_sky_blue_light2));
		}
		getActionBar().hide();
		
		/*
		 * 仅在第一次（activity没被销毁之前）初始化时，加载应用实例
		 */
		if (savedInstanceState == null) {
			AppApi.getInstance(MyApplication.getInstance().getBaseContext()).loadInstance();
		}
		// Asynchronous; the album list reaches UserManager only when the response arrives, so an
		// early tap on the play button can find it empty or absent.
		requestAlbumList();
		// The music list is fetched once, only for a positive group id, an app-start flag of 1 and
		// a music type other than 2. The flag is cleared immediately, before the response arrives.
		// Otherwise the index is set to -1, which the play button treats as having no current
		// track.
		if (AppApi.getInstance().getMusicGroupId() > 0 && AppApi.getInstance().getAppStart() == 1
				&& AppApi.getInstance().getMusicType() != 2) {
			requestMusicList();
			AppApi.getInstance().setAppStart(0);
		} else {
			UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex = -1;
		}
		// Push parsing only starts a login and may later start other activities, so it does not
		// need the views that initView creates.
		checkAnalysePushMsg(getIntent());// 解析Push消息
		initView();
		
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Paired with the LISTEN_NONE call in onDestroy, which stops the call-state callbacks.
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		manager = getSupportFragmentManager();
		fragmentTransaction = manager.beginTransaction();
		// HomeFragment and ShowTrafficFragment receive a back-reference to this activity through
		// their public activity field.
		fragment1 = HomeFragment.newInstance(manager);
		((HomeFragment) fragment1).activity = this;
		fragment2 = ShowTrafficFragment.newInstance(manager);
		((ShowTrafficFragment) fragment2).activity = this;
		fragment3 = ServiceActivity.newInstance(manager);
		fragment4 = AYSetting.newInstance(manager);
		
		fragmentTransaction.add(fragment1, "HomeFragment");
		fragmentTransaction.add(fragment2, "MapFragment");
		fragmentTransaction.add(fragment3, "ServiceFragment");
		fragmentTransaction.add(fragment4, "SettingFragment");
		// Keeps a single SingleAudioPlayer for all instances. A new one is created, its speaker
		// opened and registered only when UserManager holds none and this activity has none;
		// otherwise the registered one is adopted. onResume repeats the same choice.
		if (UserManager.getInstance().getSingleMediaPlayer(this) == null
				&& mSingleAudioPlayer == null) {
			mSingleAudioPlayer = new SingleAudioPlayer(MainActivity.this);
			mSingleAudioPlayer.mCurTextSpeecher.setContext(MainActivity.this);
			mSingleAudioPlayer.OpenSpeaker();
			UserManager.getInstance().setSingleMediaPlayer(mSingleAudioPlayer);
		} else if (UserManager.getInstance().getSingleMediaPlayer(this) != null) {
			mSingleAudioPlayer = UserManager.getInstance().getSingleMediaPlayer(this);
		}
		
	}
	
	/**
	 * Repeats the app-instance load that onCreate performs on a fresh start.
	 */
	public void startActivityAfterPermission() {
		AppApi.getInstance(MyApplication.getInstance().getBaseContext()).loadInstance();
	}
	
	@Override
	protected void onCompleteLoadInstance(boolean success) {
		
		// 初始化位置获取模块
		GPSLocationHelper.getInstance(MainActivity.this);
		
		// Configures the update agent: update checks are allowed off Wi-Fi and delta updates are
		// enabled, then a check runs.
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setDeltaUpdate(true);
		UmengUpdateAgent.setUpdateUIStyle(0);
		UmengUpdateAgent.update(MainActivity.this);
		
		// commit throws IllegalStateException once the activity's state has been saved. That case
		// is ignored so that super still runs and the callback completes. The tab comes from
		// PARAM_TAB and defaults to 0 (home).
		try {
			loadFragmens(getIntent().getIntExtra(PARAM_TAB, 0));
		} catch (IllegalStateException e) {
			// 忽略该异常
		}
		
		super.onCompleteLoadInstance(success);
	}
	
	/**
	 * 当可复用的Activity被再次激活时，需要重新解析 并处理Intent。
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// The tab changes only when the new intent names one. A push payload is parsed on every
		// new intent, and if none arrives the user is still auto-logged-in when logged out.
		super.onNewIntent(intent);
		intent.getBooleanExtra(PARAM_IS_LOGOUT, false);
		if (intent.hasExtra(PARAM_TAB)) {
			loadFragmens(intent.getIntExtra(PARAM_TAB, 0));
		}
		checkAnalysePushMsg(intent);// 解析Push消息
	}
	
	/**
	 * For indexes 0 to 3 this begins a transaction that shows one fragment and hides the other
	 * three. The fragment is added to lay_content the first time it is shown. Then that tab gets
	 * its selected icon and blue label and the others turn grey. Any other index does nothing. Tab
	 * 1 is gated on getIsBuy(); without it SelectModeActivity opens and the current tab stays. The
	 * method requires initView to have run.
	 */
	public void loadFragmens(int tabIndex) {
		final FragmentManager manager = getSupportFragmentManager();
		if (tabIndex == 0) {
			fragmentTransaction = manager.beginTransaction();
			
			// Adding only when not yet added avoids the IllegalStateException that FragmentManager
			// throws for a fragment added twice.
			if (!fragment1.isAdded()) {
				fragmentTransaction.add(R.id.lay_content, fragment1).hide(fragment2).hide(fragment3)
						.hide(fragment4).commit();
			} else {
				fragmentTransaction.show(fragment1).hide(fragment2).hide(fragment3).hide(fragment4);
				fragmentTransaction.commit();
			}
			tab_1.setImageDrawable(getResources().getDrawable(R.drawable.ic_home_sel));
			tab_2.setImageDrawable(getResources().getDrawable(R.drawable.tab_2));
			tab_3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3));
			tab_4.setImageDrawable(getResources().getDrawable(R.drawable.tab_4));
			tab_1_text.setTextColor(getResources().getColor(R.color.common_blue_bg));
			tab_2_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_3_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_4_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
		} else if (tabIndex == 1) {
			fragmentTransaction = manager.beginTransaction();
			// Only a paid user reaches the traffic fragment; everyone else is sent to mode
			// selection.
			if (AppApi.getInstance().getIsBuy()) {
				// Resumes a player that musicPlaying marks as active, and restarts the looping
				// button animation to match.
				if (UserManager.getInstance().getMediaPlayer(this) != null
						&& musicPlaying) {
					UserManager.getInstance().getMediaPlayer(this).resume();
					
					mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
					_animaition = (AnimationDrawable) mVBtnGoAddTraffic.getBackground();
					_animaition.setOneShot(false); // The animation won't stop
					_animaition.start();
				}
				if (!fragment2.isAdded()) {
					fragmentTransaction.add(R.id.lay_content, fragment2);
					fragmentTransaction.show(fragment2).hide(fragment1).hide(fragment3)
							.hide(fragment4);
					fragmentTransaction.commit();
				} else {
					fragmentTransaction.show(fragment2).hide(fragment1).hide(fragment3)
							.hide(fragment4);
					fragmentTransaction.commit();
				}
				tab_1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1));
				tab_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_traffic_sel));
				tab_3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3));
				tab_4.setImageDrawable(getResources().getDrawable(R.drawable.tab_4));
				tab_1_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
				tab_2_text.setTextColor(getResources().getColor(R.color.common_blue_bg));
				tab_3_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
				tab_4_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
				
				if (_animaition != null) {
					_animaition.stop();
				}
			} else {
				// 跳转到模式选择页面
				startActivity(SelectModeActivity.intentWithParams(this));
			}
		} else if (tabIndex == 2) {
			fragmentTransaction = manager.beginTransaction();
			if (!fragment3.isAdded()) {
				fragmentTransaction.add(R.id.lay_content, fragment3);
				fragmentTransaction.show(fragment3).hide(fragment1).hide(fragment2).hide(fragment4);
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.show(fragment3).hide(fragment1).hide(fragment2).hide(fragment4);
				fragmentTransaction.commit();
			}
			tab_1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1));
			tab_2.setImageDrawable(getResources().getDrawable(R.drawable.tab_2));
			tab_3.setImageDrawable(getResources().getDrawable(R.drawable.ic_service_sel));
			tab_4.setImageDrawable(getResources().getDrawable(R.drawable.tab_4));
			tab_1_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_2_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_3_text.setTextColor(getResources().getColor(R.color.common_blue_bg));
			tab_4_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
		} else if (tabIndex == 3) {
			fragmentTransaction = manager.beginTransaction();
			if (!fragment4.isAdded()) {
				fragmentTransaction.add(R.id.lay_content, fragment4);
				fragmentTransaction.show(fragment4).hide(fragment1).hide(fragment2).hide(fragment3);
				fragmentTransaction.commit();
			} else {
				fragmentTransaction.show(fragment4).hide(fragment1).hide(fragment2).hide(fragment3);
				fragmentTransaction.commit();
			}
			tab_1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1));
			tab_2.setImageDrawable(getResources().getDrawable(R.drawable.tab_2));
			tab_3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3));
			tab_4.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_sel));
			tab_1_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_2_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_3_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
			tab_4_text.setTextColor(getResources().getColor(R.color.common_blue_bg));
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Runnables posted through the handler in onResume run by themselves. Returning false
		// leaves any message to the Handler's default handling.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		
		// Back never finishes this screen directly; the user has to confirm the exit in a dialog.
		showExitAppDialog();
	}
	
	/**
	 * 弹出退出应用的确认对话框
	 */
	private void showExitAppDialog() {
		// Cancel dismisses the dialog with no action, and Exit calls exitApplication.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.msg_confirm_exit_app))
				.setTitle(R.string.msg_title_exit_app)
				.setCancelable(true)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitApplication();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * 回到桌面并结束当前进程
	 */
	private void exitApplication() {
		try {
			// The home screen is brought forward first so the user does not see the screen tear
			// down. Then System.exit ends the process at once, which means onDestroy's release
			// steps do not run on this path.
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mHomeIntent);
			// 结束进程
			System.exit(0);
		}
		catch (Exception ex) {
			Log.e("YouTu", "MainActivity::exitApplication() -> " + ex.getMessage());
		}
		
	}
	
	@Override
	protected void onDestroy() {
		
		// Location helper and the UserManager media player are stopped and released first, and
		// then the call listener is removed.
		GPSLocationHelper.getInstance().release();// 释放位置获取的资源
		if (UserManager.getInstance().getMediaPlayer(this) != null) {
			UserManager.getInstance().getMediaPlayer(this).stop();
			UserManager.getInstance().getMediaPlayer(this).release();
		}
		
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		// The shared player is cleared from UserManager only while it is still the registered one,
		// so a player registered by a newer instance is left in place.
		if (mSingleAudioPlayer != null) {
			mSingleAudioPlayer.pause();
			mSingleAudioPlayer.CloseSpeaker();
			mSingleAudioPlayer.release();
			if (UserManager.getInstance().getSingleMediaPlayer(this) == mSingleAudioPlayer) {
				UserManager.getInstance().setSingleMediaPlayer(null);
			}
			mSingleAudioPlayer = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * 解析Intent中包含的Push消息
	 * 
	 * @param intent
	 * @return
	 */
	public boolean checkAnalysePushMsg(Intent intent) {
		// 是否已发起自动登录
		boolean isStartLogin = false;
		
		// Returns whether the intent was marked as a push, even if parsing then fails. A
		// JSONException leaves mJObjPushParam at its previous value.
		boolean isPush = intent.getBooleanExtra(PARAM_PUSH, false);
		if (isPush) {
			String extras = intent.getStringExtra(PARAM_EXTRAS);
			try {
				// 转换Push消息内容为JSON对象
				mJObjPushParam = new JSONObject(extras);
				if (mJObjPushParam.has("type")) {
					String pmt = mJObjPushParam.getString("type");
					// "apply_reserve_wash" routes to the merchant branch and "reply_wash_reserve"
					// routes to the customer branch. The callback ignores ret because gotoPushPage
					// checks the login itself. For example,
					// {"type":"reply_wash_reserve","orderId":15} leads to a login and then to the
					// detail page of order 15.
					if (pmt.equals("apply_reserve_wash")) {
						UserManager.getInstance().autoLogin(this, new OnLoginListener() {
							
							@Override
							public void onReceiveLogin(boolean ret) {
								// 商家 接受消息时，界面不用重新加载
								gotoPushPage(true, ACTIVE_CODE_WASH_RESERVE_USER_TO_MERCHANT);
							}
						});
						// Marks that a login was already started, so the fallback below does not
						// start a second one.
						isStartLogin = true;
					} else if (pmt.equals("reply_wash_reserve")) {
						UserManager.getInstance().autoLogin(this, new OnLoginListener() {
							
							@Override
							public void onReceiveLogin(boolean ret) {
								// 客户 接受消息时，界面不用重新加载
								gotoPushPage(true, ACTIVE_CODE_WASH_RESERVE_MERCHANT_TO_USER);
							}
						});
						isStartLogin = true;
					}
				}
			} catch (JSONException ex) {
				Log.e("YouTu", "MainActivity::checkAnalysePushMsg -> " + ex.getMessage());
			}
		}
		// 如果没做自动登陆，则执行
		if (!isStartLogin && !UserManager.getInstance().isLogined()) {
			UserManager.getInstance().autoLogin(this, null);
		}
		return isPush;
	}
	
	/**
	 * 处理 onActivityResult 通知
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The push codes double as request codes for the login page, whose result is routed back
		// into gotoPushPage with doLogin false.
		switch (requestCode) {
		case ACTIVE_CODE_WASH_RESERVE_USER_TO_MERCHANT:
		case ACTIVE_CODE_WASH_RESERVE_MERCHANT_TO_USER:
			gotoPushPage(false, requestCode);
			break;
		case CAMERA_REQUEST_CODE:
		// Camera and gallery results go to every fragment the manager holds, not only the one that
		// asked, so each fragment must check the code itself.
		case GALLERY_REQUEST_CODE: {
			// 将回调结果转发给各个Fragment
			if (getSupportFragmentManager().getFragments() != null
					&& getSupportFragmentManager().getFragments().size() > 0) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
			break;
		}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	/**
	 * 跳转到Push消息对应的页面
	 * 
	 * @param doLogin true -- 执行登录过程
	 * @param pushType 消息类型
	 */
	protected void gotoPushPage(boolean doLogin, int pushType) {
		// With doLogin false, a closed login page that left the user logged out simply ends here,
		// so the login page is not reopened in a loop.
		if (!UserManager.getInstance().isLogined()) {
			if (doLogin) {
				openLoginWindow(pushType);
			}
			return;
		}
		// Without a parsed payload there is nothing to route to.
		if (mJObjPushParam == null) {
			return;
		}
		try {
			switch (pushType) {
			case ACTIVE_CODE_WASH_RESERVE_USER_TO_MERCHANT:// 客户发送消息，商家跳转个人订单管理页面
				// 本身是商家用户才进入界面
				if (UserManager.getInstance().getCurrentUser().isMerchant()) {
					startActivity(AYShopMaster.intentForDefault(MainActivity.this));
				}
				break;
			case ACTIVE_CODE_WASH_RESERVE_MERCHANT_TO_USER:
				// orderId defaults to 0, so a missing or non-positive id opens nothing. A value
				// that cannot be read as a long throws JSONException, which is logged below.
				long orderId = 0;
				if (mJObjPushParam.has("orderId")) {
					orderId = mJObjPushParam.getLong("orderId");
				}
				if (orderId > 0) {// 商家回复消息，客户跳转到订单详情页面
					// 进入订单详情
					startActivity(AYWashOrderDetail.intentWithParams(MainActivity.this, orderId));
				}
				break;
			}
		} catch (JSONException ex) {
			Log.e("YouTu", "MainActivity::gotoPushPage -> " + ex.getMessage());
		} catch (Exception ex) {
			Log.e("YouTu", "MainActivity::gotoPushPage -> " + ex.getMessage());
		}
	}
	
	/**
	 * 打开登录界面
	 * 
	 * @param requestCode //requestCode这个值在被拉回来的时候还会被传递回去
	 */
	private void openLoginWindow(int requestCode) {
		// The request code comes back to onActivityResult, which calls gotoPushPage(false, code).
		startActivityForResult(AYLoginPage.intentWithParams(MainActivity.this), requestCode);
	}
	
	/**
	 * 初始化界面控件
	 */
	public void initView() {
		mVBtnGoNavigate = findViewById(R.id.lay_tab_navi);
		mVBtnGoNavigate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Every tab button goes through loadFragmens, which also updates the tab icons and
				// labels.
				loadFragmens(0);
			}
		});
		
		mVBtnGoTrafficBroadcast = findViewById(R.id.lay_tab_traffic);
		mVBtnGoTrafficBroadcast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This check matches the one in loadFragmens(1): unpaid users go to mode selection
				// instead.
				if (AppApi.getInstance().getIsBuy()) {// 已付款跳转到地图页面
					loadFragmens(1);
				} else {
					Intent intent = SelectModeActivity.intentWithParams(MainActivity.this);
					startActivity(intent);
				}
			}
		});
		
		mVBtnGoAddTraffic = findViewById(R.id.lay_tab_reveal);
		mVBtnGoAddTraffic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// First case: the player is idle and not paused, music type is 2, and the
				// app-start flag is 1. In that case a player screen opens for the stored track in
				// mode 2 at the saved position, and the flag is cleared so this happens once. An
				// empty stored URL shows a message and falls through to the cases below.
				if (!UserManager.getInstance().getMediaPlayer(MainActivity.this).isPlaying()
						&& AppApi.getInstance().getMusicIsPause() == 0
						&& AppApi.getInstance().getMusicType() == 2
						&& AppApi.getInstance().getAppStart() == 1) {// 后台音乐暂停状态点击进入
					if (!TextUtils.isEmpty(AppApi.getInstance().getMusicurl())) {
						AppApi.getInstance().setAppStart(0);
						Intent intents = ActivityPlayMusic.intentWithParams(MainActivity.this,
								AppApi.getInstance().getMusicTitle(),
								AppApi.getInstance().getMusicurl(),
								AppApi.getInstance().getMusicImgUrl(),
								2,
								0,
								AppApi.getInstance().getMusicPlayTime());
						startActivity(intents);
						return;
					} else {
						AndroidUtils.showMsg(MainActivity.this,
								getResources().getString(R.string.STR_NOT_PLAY_CONTENT));
					}
				}
				// Second case: a player exists and the music type is not 2. Any exception in this
				// branch is printed and the tap ends there.
				if (UserManager.getInstance().getMediaPlayer(MainActivity.this) != null
						&& AppApi.getInstance().getMusicType() != 2) {// 已经播放过：断点播放或者播放列表
					try {
						int intentFrom = 0;//专辑列表
						// The album index falls back to 0 when no album matches. For example, with
						// album ids [7, 12, 30], group id 12 gives 1; group id 0 with previous
						// album id 30 gives 2.
						int musicGroupId = AppApi.getInstance().getMusicGroupId();
						if (musicGroupId > 0) {
							for (int i = 0; i < UserManager.getInstance().getAlbumItems().size(); i++) {
								if (((AlbumItem) UserManager.getInstance().getAlbumItems().get(i)).getId() == musicGroupId) {
									intentFrom = i;
									break;
								}
							}
						} else {
							if (UserManager.getInstance().getAlbumItems() != null) {
								for (int i = 0; i < UserManager.getInstance().getAlbumItems().size(); i++) {
									if (((AlbumItem) UserManager.getInstance().getAlbumItems().get(i)).getId() == UserManager.getInstance().getPrevAlbumId()) {
										intentFrom = i;
										break;
									}
								}
							} else {
								AndroidUtils.showMsg(MainActivity.this,
										getResources().getString(R.string.STR_NOT_PLAY_CONTENT));
							}
						}
						// Either sentinel index, -1 or -100000, means there is no current track,
						// and the tap only shows a message.
						if (UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex != -1
								&& UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex != -100000) {
							// The index must fall inside the album music list before it is used to
							// read a title and URL.
							if (UserManager.getInstance().getAlbumMusicItems().size() > UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex) {
								Intent intents;
								// If the player is idle and not paused, the screen opens in mode 2
								// with the saved position to continue from there. Otherwise it
								// opens in mode 0 without a position, as the playlist.
								if (!UserManager.getInstance().getMediaPlayer(MainActivity.this).isPlaying()
										&& AppApi.getInstance().getMusicIsPause() == 0) {// 不是播放状态
									intents = ActivityPlayMusic.intentWithParams(MainActivity.this,
											((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems()
													.get(UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex)).getTitle(),
											((AlbumMusicItem) UserManager.getInstance()
													.getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex)).getSoundUrl(),
											((AlbumItem) UserManager.getInstance().getAlbumItems().get(intentFrom)).getImgUrl(), 2,
											UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex,
											AppApi.getInstance().getMusicPlayTime());// 断点播放
									
								} else {// 播放状态
									intents = ActivityPlayMusic.intentWithParams(MainActivity.this,
											((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems()
													.get(UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex)).getTitle(),
											((AlbumMusicItem) UserManager.getInstance()
													.getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex)).getSoundUrl(),
											((AlbumItem) UserManager.getInstance().getAlbumItems().get(intentFrom)).getImgUrl(), 0,
											UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex);// 播放列表
								}
								startActivity(intents);
							} else {
								AndroidUtils.showMsg(MainActivity.this,
										getResources().getString(R.string.STR_NOT_PLAY_CONTENT));
							}
						} else {
							AndroidUtils.showMsg(MainActivity.this,
									getResources().getString(R.string.STR_NOT_PLAY_CONTENT));
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 没进入过地图播放页面
					// Third case: music type 2 with a new music item present opens it in mode 0 at
					// index 0. Otherwise the tap does nothing.
					if (AppApi.getInstance().getMusicType() == 2 && UserManager.getInstance().getNewMusicItem() != null) {
						Intent intent = ActivityPlayMusic.intentWithParams(MainActivity.this,
								UserManager.getInstance().getNewMusicItem().getTitle(),
								UserManager.getInstance().getNewMusicItem().getSoundUrl(),
								UserManager.getInstance().getNewMusicItem().getImgUrl(),
								0, 0);
						startActivity(intent);
					}
				}
				
			}
		});
		
		mVBtnGoService = findViewById(R.id.lay_tab_service);
		mVBtnGoService.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadFragmens(2);
			}
		});
		
		mGoSettingPart = findViewById(R.id.lay_tab_personal);
		mGoSettingPart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				loadFragmens(3);
			}
		});
		
		// loadFragmens uses these views, so no tab switch may happen before this point.
		tab_1 = (ImageView) findViewById(R.id.tab_1);
		tab_2 = (ImageView) findViewById(R.id.tab_2);
		tab_3 = (ImageView) findViewById(R.id.tab_3);
		tab_4 = (ImageView) findViewById(R.id.tab_4);
		tab_1_text = (TextView) findViewById(R.id.tab_1_text);
		tab_2_text = (TextView) findViewById(R.id.tab_2_text);
		tab_3_text = (TextView) findViewById(R.id.tab_3_text);
		tab_4_text = (TextView) findViewById(R.id.tab_4_text);
		// setOneShot(false) makes the button's default background animation loop once started.
		_animaition = (AnimationDrawable) mVBtnGoAddTraffic.getBackground();
		_animaition.setOneShot(false); // The animation won't stop
		
		AppLaunchUtils.handleUpgradeDialog(this, false, null);
	}
	
	protected void gotoTrafficBroadcast() {
		// Finishing this activity means Back from NearTrafficActivity does not come back to it.
		startActivity(NearTrafficActivity.intentWithParams(this));
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Same adoption rule as onCreate. OpenSpeaker then runs on every resume, in pairs with the
		// pause in onPause.
		if (UserManager.getInstance().getSingleMediaPlayer(this) == null
				&& mSingleAudioPlayer == null) {
			mSingleAudioPlayer = new SingleAudioPlayer(MainActivity.this);
			UserManager.getInstance().setSingleMediaPlayer(mSingleAudioPlayer);
		} else if (UserManager.getInstance().getSingleMediaPlayer(this) != null) {
			mSingleAudioPlayer = UserManager.getInstance().getSingleMediaPlayer(this);
		}
		mSingleAudioPlayer.OpenSpeaker();
		Handler mHandler = new Handler(this);
		// After 1000 ms the button background is reset. Both branches reset it so _animaition
		// points at the fresh drawable, which is started while playing or else stopped on frame 0.
		// An IllegalStateException from the player checks is printed, and the button is left
		// unchanged.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (UserManager.getInstance().getMediaPlayer(MainActivity.this) != null
							&& (UserManager.getInstance().getMediaPlayer(MainActivity.this).isPlaying()
							|| UserManager.getInstance().getMediaPlayer(MainActivity.this).mMediaPlayer.isPlaying())) {// 音乐处于播放状态
						mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
						_animaition = (AnimationDrawable) mVBtnGoAddTraffic.getBackground();
						_animaition.setOneShot(false); // The animation won't stop
						_animaition.start();
						
					} else {
						mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
						_animaition = (AnimationDrawable) mVBtnGoAddTraffic.getBackground();
						_animaition.setOneShot(false); // The animation won't stop
						_animaition.stop();
						_animaition.selectDrawable(0);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}, 1000); // 1秒后刷新播放按钮状态
	}
	
	/**
	 * mResumeAfterCall records whether playback must restart when the call ends. For example,
	 * while playing, RINGING sets it true and pauses; OFFHOOK finds the player already paused but
	 * the OR keeps it true; IDLE resumes and resets it. If nothing was playing when the call came,
	 * nothing resumes.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		private boolean mResumeAfterCall = false;
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				// 电话呼入
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				audioManager.getStreamVolume(AudioManager.STREAM_RING);
				mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(MainActivity.this).isPlaying() || mResumeAfterCall);
				UserManager.getInstance().getMediaPlayer(MainActivity.this).pause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 通话中
				mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(MainActivity.this).isPlaying() || mResumeAfterCall);
				UserManager.getInstance().getMediaPlayer(MainActivity.this).pause();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// 挂断
				if (mResumeAfterCall) {
					UserManager.getInstance().getMediaPlayer(MainActivity.this).resume();
					mResumeAfterCall = false;
				}
				break;
			default:
				break;
			}
			
			super.onCallStateChanged(state, incomingNumber);
		}
	};
	
	public void onPause() {
		if (mSingleAudioPlayer != null) {
			// The HomeFragment playing flag is cleared only while that fragment is visible, just
			// before the shared player pauses.
			if (fragment1 != null && !fragment1.isHidden()) {
				((HomeFragment) fragment1).mGonggaoPlaying = false;
			}
			mSingleAudioPlayer.pause();
		}
		super.onPause();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	
	/**
	 * 接口 回调接口
	 * 
	 */
	protected OkHttpPostTask mHttpTask;
	
	/**
	 * Posts the device id as "imei". enqueue runs the callbacks on an OkHttp background thread,
	 * not on the main thread.
	 */
	private void requestAlbumList() {
		OkHttpClient client = new OkHttpClient();
		FormBody formBody = new FormBody
				.Builder()
				.add("imei", DeviceUtils.getDeviceId(this))
				.build();
		
		Request request = new Request.Builder()
				.addHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8")
				.addHeader("Connection", "keep-alive")
				.addHeader("Accept", "*/*")
				.addHeader("Cookie", "add cookies here")
				.url("http://www.appserver.example:9005/app/script/AlbumList")
				.method("POST", formBody).build();
		
		client.newCall(request).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				call.request().body().toString();
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strJson = response.body().string();
				
				JSONObject lessonListObject;
				try {
					lessonListObject = new JSONObject(strJson);
					int errCode = lessonListObject.getInt("errCode");
					// errMsg is required even when errCode is 0; if it is missing, getString
					// throws and no list is stored.
					String errMsg = lessonListObject.getString("errMsg");
					if (errCode == 0) {
						// Each element is parsed into an AlbumItem, and the list replaces
						// UserManager's albums. The play button searches these albums by id.
						JSONArray dataArr = lessonListObject.getJSONArray("data");
						if (dataArr != null) {
							List<FeedItem> albumItemLst = new ArrayList<>();
							int albumCount = dataArr.length();
							for (int i = 0; i < albumCount; i++) {
								JSONObject objAlbum = dataArr.getJSONObject(i);
								AlbumItem albumItem = new AlbumItem();
								albumItem.parse(objAlbum);
								albumItemLst.add(albumItem);
							}
							UserManager.getInstance().setAlbumItems(albumItemLst);
						}
					} else {
						AndroidUtils.showMsg(MainActivity.this, errMsg);
					}
				} catch (JSONException e) {
					Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * 获取所分享音乐在所在分组的位置
	 */
	private void requestMusicList() {
		// Sends {"group_id", "music_id"} as one JSON string in the form field "data".
		OkHttpClient client = new OkHttpClient();
		JSONObject params = new JSONObject();
		
		try {
			params.put("group_id", AppApi.getInstance().getMusicGroupId());
			params.put("music_id", AppApi.getInstance().getMusicId());// 当前播放音乐id
		} catch (JSONException e) {
		}
		FormBody formBody = new FormBody
				.Builder()
				.add("data", params.toString())
				.build();
		
		Request request = new Request
				.Builder()
				.addHeader("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8")
				.addHeader("Connection", "keep-alive")
				.addHeader("Accept", "*/*")
				.addHeader("Cookie", "add cookies here")
				.url("http://www.appserver.example:9005/app/script/GetMusicList")
				.method("POST", formBody).build();
		
		client.newCall(request).enqueue(new okhttp3.Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				call.request().body().toString();
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String strJson = response.body().string();
				
				JSONObject lessonListObject;
				try {
					lessonListObject = new JSONObject(strJson);
					int errCode = lessonListObject.getInt("errCode");
					if (errCode == 0) {
						JSONArray dataArr = lessonListObject.getJSONArray("data");
						if (dataArr != null) {
							List<FeedItem> lessonItemLst = new ArrayList<>();
							int dataCount = dataArr.length();
							for (int i = 0; i < dataCount; i++) {
								JSONObject objMusic = dataArr.getJSONObject(i);
								AlbumMusicItem musicItem = new AlbumMusicItem();
								musicItem.parse(objMusic);
								lessonItemLst.add(musicItem);
							}
							// The list is both stored in UserManager and loaded into the media
							// player, because the play button indexes the stored list with the
							// player's index.
							UserManager.getInstance().setAlbumMusicItems(lessonItemLst);
							UserManager.getInstance().getMediaPlayer(MainActivity.this).loadAlbumMusic(lessonItemLst);
							// Selects the track whose id equals the shared music id. For example,
							// ids [101, 105, 110] with music id 105 give index 1. With no match,
							// the player's index keeps its old value.
							for (int i = 0; i < dataCount; i++) {
								if (UserManager.getInstance().getAlbumMusicItems().get(i).getId() == AppApi.getInstance().getMusicId()) {
									UserManager.getInstance().getMediaPlayer(MainActivity.this).mCurPlayingIndex = i;
									break;
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
}
