/*
 * Adds a sliding drawer at the bottom of a map screen whose camera follows the user. The drawer
 * body is sized to a third of the screen height. Touches on the handle view feed a
 * GestureDetector, and a fling or touch-down animates the drawer's translationY up or down.
 * Location handling replaces the parent's version: fixes are ignored until instance loading
 * completes, the first accepted fix loads the subclass's drawer fragment, and the camera follows
 * fixes only in the app's current city.
 */
package com.renletro.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.renletro.utils.DensityHelper;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public abstract class MapSlideDrawActivity extends ShowTrafficsActivity {
	
	private RelativeLayout mVSliderDrawer;
	private View mIvHandler;
	private View mVGrpSliderDrawerBody;
	/**
	 * True while the drawer is shown (the up position). It flips as soon as an animation starts,
	 * not when the animation ends.
	 */
	protected boolean blnIsUp = true;
	

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mDetectorHanlder = new GestureDetector(this, gestureListener);
		
		mVSliderDrawer = (RelativeLayout) findViewById(R.id.lay_slider_drawer);
		mIvHandler = findViewById(R.id.ivHandler);
		// Returning true consumes every event on the handle. Without that, the detector would not
		// receive the events that follow ACTION_DOWN, and flings would never be recognised.
		mIvHandler.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetectorHanlder.onTouchEvent(event);
				return true;
			}
		});
		mVGrpSliderDrawerBody = findViewById(R.id.lay_slider_drawer_body);
		mVGrpSliderDrawerBody.getLayoutParams().height = DensityHelper.getScreenHeight(this) / 3;
		
		// Reset after super.onCreate so that location fixes are ignored until
		// onCompleteLoadInstance sets the flag to true.
		mInited = false;
	}

	@Override
	protected void onCompleteLoadInstance(boolean isLoadInstance) {
		super.onCompleteLoadInstance(isLoadInstance);
		mInited = true;
	}
	
	@Override
    public void onMapLoaded() {
		super.onMapLoaded();
		
	}
	
	/**
	 * Puts the subclass's fragment into the drawer body container, replacing whatever was there.
	 * It is called once, from the first accepted fix.
	 */
	protected void loadSliderFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = getSliderDrawerFragment(fm);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.lay_slider_drawer_body, fragment);
		
		ft.commit();
	}
	
	protected abstract Fragment getSliderDrawerFragment(FragmentManager fm);
	
	protected void animDown() {
		if (mIsAnimation || !blnIsUp) {
			return;
		}
		
		// Moves the drawer down by a third of the screen height, the same as the body height set
		// in onCreate. It is skipped while an animation runs or when the drawer is already down.
		ObjectAnimator animY = ObjectAnimator.ofFloat(mVSliderDrawer, "translationY", DensityHelper.getScreenHeight(this) / 3);
		animY.setInterpolator(new AccelerateDecelerateInterpolator());
		animY.addListener(mDrawerAnimListener);
		animY.start();
		blnIsUp = false;
	}

	protected void animUp() {
		if (mIsAnimation || blnIsUp) {
			return;
		}
		
		// Slides the drawer back to a translationY of -1. It is skipped while an animation runs or
		// when the drawer is already up.
		ObjectAnimator animY = ObjectAnimator.ofFloat(mVSliderDrawer, "translationY", -1);
		animY.setInterpolator(new AccelerateDecelerateInterpolator());
		animY.addListener(mDrawerAnimListener);
		animY.start();
		blnIsUp = true;
	}
	
	/**
	 * If the drawer is down, animUp starts and sets blnIsUp to true, so animDown then depends only
	 * on mIsAnimation. If the drawer is up, animUp returns at once and animDown runs.
	 */
	protected void animDrawer() {
		animUp();
		animDown();
	}
	
	@Override
	public void onGPSLocationChanged(AMapLocation location) {
		if (location == null || location.getErrorCode() != 0)
			return;
		
		// Fixes that arrive before instance loading finishes are dropped entirely. They do not
		// count as the first position.
		if (!mInited) return;
			
		if (!mNotFirstPosition) {
			mNotFirstPosition = true;
			loadSliderFragment();
		}
		
		mPreviousLocation = mCurLocation;
		mCurLocation = location;
		final boolean blnIsUpdate = mPreviousLocation == null
				|| mPreviousLocation.getLatitude() != mCurLocation.getLatitude() || mPreviousLocation.getLongitude() > mCurLocation.getLongitude();
		// The camera moves and the marker is redrawn on every fix whose city equals AppApi's
		// current city name, not only when the position changes.
		if (location.getCity().equals(AppApi.getInstance().getCurrentCityName())) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(
					blnIsUp
						?new LatLng(mCurLocation.getLatitude() - 0.0035, mCurLocation.getLongitude())
						:new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude()),
					15f);
			aMap.moveCamera(update);
			refreshCurrentUserLocation();
		} else {
			new LatLng(0, 0);
		}
		
		// Unlike the parent, the names are always taken from the fix, whatever the GPS state.
		mCityName = location.getCity();
		mDistrictName = location.getDistrict();
	}
	
	protected void onEndProcess() {
		
	}
	
	private GestureDetector mDetectorHanlder;
	
	/**
	 * Only onFling and onDown act on the drawer. All callbacks return false.
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// If the finger ended higher than it started, the drawer opens; otherwise it closes.
			if (e1.getY() > e2.getY())
				animUp();
			else
				animDown();
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			animDrawer();
			return false;
		}
	};
	
	/**
	 * Set in onAnimationStart and cleared on end or cancel. While it is set, animUp and animDown
	 * do nothing.
	 */
	boolean mIsAnimation = false;
	boolean mInited = false;
	
	Animator.AnimatorListener mDrawerAnimListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
			mIsAnimation = true;
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			mIsAnimation = false;
			// Only a completed animation calls the onEndProcess hook; a cancelled one does not.
			onEndProcess();
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {
			mIsAnimation = false;
		}
	};
}
