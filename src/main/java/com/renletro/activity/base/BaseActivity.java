/*
 * Base for fragment-hosting screens. onCreate inflates the layout a subclass names through
 * getLayoutId, reads the wide-mode flag, plays a slide-up entry when the screen is floating, and
 * colours the status bar on Lollipop and later. Back and the home button both go through
 * onHomeActionPressed to navigateUp, which pops the fragment back stack first, then moves to a
 * declared parent or finishes, and finish plays the matching slide-down exit. Helpers set up the
 * action bar, turn error codes into messages, swap fragments in content_frame, and forward resume
 * and pause to JPush.
 */
package com.renletro.activity.base;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.renletro.youtu.R;

public abstract class BaseActivity extends FragmentActivity {
	
	private boolean mWideMode;
	
	/**
	 * Defaults to true, so screens slide in and out from the bottom unless
	 * setFloatingActivity(false) is called. onCreate reads it for the entry animation, so that
	 * call must come before super.onCreate.
	 */
	private boolean mFloatingActivity = true;
	
	protected abstract int getLayoutId();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout is set first, so its views exist for any setup that follows in
        // subclass onCreate methods.
        setContentView(getLayoutId());
        mWideMode = this.getResources().getBoolean(R.bool.is_wide_mode);
        if (isFloatingActivity()) {
        	overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
		}
		// Drawing the system bar backgrounds and clearing the translucent flag are what let
		// setStatusBarColor take effect. Subclasses return false from isEnableEffect to keep the
		// default bar.
		if (isEnableEffect() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.c_sky_blue));
		}

	}
	
	public boolean hasActionBar() {
		return true;
	}
	
	public boolean isEnableEffect() {
		return true;
	}
	
	protected void onHomeActionPressed() {
		navigateUp();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				onHomeActionPressed();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	protected void navigateUp() {
		// Fragments pushed with showFragment(..., true) are popped one per back or up press before
		// the activity itself is left.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			String parentActivityName = NavUtils.getParentActivityName(this);
			// With no parent declared, up behaves like back and simply closes the screen.
			if (TextUtils.isEmpty(parentActivityName)) {
				finish();
			} else {
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				// This activity is not part of the application's task, so create a new task
				// with a synthesized back stack.
				if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
							.startActivities();
					// This branch starts the parent stack rather than calling finish, so the exit
					// animation is set here directly.
					overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
				} else {
					// This activity is part of the application's task, so simply
					// close it and return to the parent activity.
					finish();
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back takes the same path as the action bar home button, so overriding
		// onHomeActionPressed changes both.
		onHomeActionPressed();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Reads the field rather than isFloatingActivity, so overriding that method changes only
		// the entry animation.
		if (mFloatingActivity) {
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		}
	}
	
	@SuppressWarnings("unused")
	public void setSupportProgressBarIndeterminateVisibility (boolean visible) {
	}
	
	public ActionBar setupActionBar(String title, String subTitle) {
		ActionBar actionBar = enableActionBarHomeAsUpAndShowTitle();
		actionBar.setTitle(title);
		actionBar.setSubtitle(subTitle);
		return actionBar;
	}
	
	protected void setupTransparentActionBar() {
		setupActionBar(0);
	}
	
	public ActionBar setupActionBar(int resId, Object... args) {
		ActionBar actionBar = enableActionBarHomeAsUpAndShowTitle();
		// A resId of 0 or below skips titling, which setupTransparentActionBar relies on to get an
		// up-enabled bar without a title change. Without an action bar, the title goes to the
		// window through setTitle.
		if (resId > 0) {
			if (actionBar != null) {
				if (args != null && args.length > 0) {
					actionBar.setTitle(getString(resId, args));
				} else {
					actionBar.setTitle(getString(resId));
				}
			} else {
				if (args != null && args.length > 0) {
					setTitle(getString(resId, args));
				} else {
					setTitle(getString(resId));
				}
			}
		}
		return actionBar;
	}
	
	private ActionBar enableActionBarHomeAsUpAndShowTitle() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		return actionBar;
	}
	
	/**
	 * getActionBar must not be null here. The custom view replaces title, home and up, and
	 * dismantleFakeActionBar turns those three back on.
	 */
	public void setupFakeActionBar(int customView) {
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(customView);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
	}
	
	public void dismantleFakeActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}
	
	protected final boolean isWideMode() {
		return mWideMode;
	}
	
	/**
	 * Lets outside code, such as a fragment, deliver a result into this activity's protected
	 * onActivityResult.
	 */
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}

	public boolean isFloatingActivity() {
		return mFloatingActivity;
	}

	public void setFloatingActivity(boolean floatingActivity) {
		this.mFloatingActivity = floatingActivity;
	}
	
	protected int getErrorId(int errorCode) {
		// Looks up a string named error_code_ plus the code in this package, so code 12 finds
		// error_code_12. getIdentifier returns 0 when no such string exists.
		int errorId = getResources().getIdentifier("error_code_" + errorCode, "string", getPackageName());
		return errorId;
	}
	
	protected String getErrorTip(int defaultId, int errorCode) {
		StringBuffer buffer = new StringBuffer();
		// Code 0 yields only the default message. An unknown code 12 yields the default text
		// followed by " (12)".
		if (errorCode != 0) {
			int errorId = getErrorId(errorCode);
			if (errorId != 0) {
				buffer.append(getString(errorId));
			} else {
				buffer.append(getString(defaultId));
				buffer.append(" (");
				buffer.append(errorCode);
				buffer.append(")");
			}
		} else {
			buffer.append(getString(defaultId));
		}
		return buffer.toString();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	public void showFragment(Fragment frg, boolean toBackStack, String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Animations and the back-stack entry apply only when a fragment already fills
		// content_frame, so the first fragment is never pushed and back then leaves the activity.
		if (f != null) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			if (toBackStack) {
				// The entry name falls back to the new fragment's own tag, which is null for a
				// fragment not yet added with a tag.
				ft.addToBackStack(tag == null ? frg.getTag() : tag);
			}
		}
		ft.replace(R.id.content_frame, frg).commit();
	}

	public Fragment findFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	public void showFragment(Fragment frg, boolean toBackStack) {
		showFragment(frg, toBackStack, null);
	}

}
