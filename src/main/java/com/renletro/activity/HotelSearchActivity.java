/*
 * Collects a hotel search (a city, a star level and an optional hotel name) and hands it to
 * HotelListActivity. The city starts as the app's current city and can be replaced by the city
 * picker's result or by a GPS fix. Click listeners and callbacks write the shared fields
 * mPickedCity and mCurrentHotelLevel, and updateShowCity redraws the city row from them.
 * doSearchHotel reads both fields when the query button is pressed. GPSLocationHelper is started
 * in onResume and stopped in onPause, so it only runs while the screen is in the foreground.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblalor.android.car.widget.CAbsPopDialog;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.activity.city.AYSelectCity;
import com.renletro.dialogs.PickHotelLevelDialog;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.AreaItem;
import com.renletro.models.GeoLocation;
import com.renletro.models.HotelLevelItem;
import com.renletro.utils.AreaUtils;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

/**
 * 酒店搜索
 */
public class HotelSearchActivity extends BaseCustomLoaderActivity
{
	private View mFlCity;
	private TextView mTvPickedCity;
	private ProgressBar mPbLocating;
	private View mRlMyLocation;
	private EditText mEvHotelName;
	private TextView mTvHotelLevel;
	private Button mBtnQuery;
	
	/**
	 * City the search runs for. A null value or an area id of zero or less counts as "no city":
	 * updateShowCity then shows the not-located text and doSearchHotel refuses to search.
	 */
	private AreaItem mPickedCity;
	//当前酒店星级类型
	private int mCurrentHotelLevel;
	
	/**
	 * 获取跳转到当前Activity的参数
	 * 
	 * @param ctx 上下文
	 * @return  Intent
	 */
	public static Intent intentWithParams(Context ctx)
	{
		return new Intent(ctx, HotelSearchActivity.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.hotel_search);
		this.mFlCity = this.findViewById(R.id.fl_city);
		this.mTvPickedCity = (TextView) this.findViewById(R.id.tv_city);
		this.mRlMyLocation = this.findViewById(R.id.rl_my_locate);
		this.mPbLocating = (ProgressBar) this.findViewById(R.id.pb_locating);
		
		this.mEvHotelName = (EditText) this.findViewById(R.id.ev_hotel_name);
		
		this.mTvHotelLevel = (TextView) this.findViewById(R.id.tv_hotel_level);
		this.mTvHotelLevel.setText("星级不限");
		// Level 0 goes with the unrestricted-level label and is passed to HotelListActivity as is
		// until the dialog returns an item.
		this.mCurrentHotelLevel = 0;
		
		this.mBtnQuery = (Button) this.findViewById(R.id.btn_query);
		this.mBtnQuery.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doSearchHotel();
			}
		});
		
		this.mRlMyLocation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickedLocating();
			}
		});
		
		//选择城市
		this.mFlCity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = AYSelectCity.intentWithParams(HotelSearchActivity.this, false);
				// Request code 0 is the only code onActivityResult handles.
				startActivityForResult(i, 0);
			}
		});
		
		//选择酒店星级类型
		this.mTvHotelLevel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog is given the current level so it opens on the user's last choice.
				final CAbsPopDialog dialog = new PickHotelLevelDialog(HotelSearchActivity.this, mCurrentHotelLevel);
				dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener()
				{
					@Override
					public void onSelected(Object selectedObject, Object customData)
					{
						HotelLevelItem item = (HotelLevelItem) selectedObject;
						
						// A null selection leaves both the stored level and its label unchanged.
						if(item != null){
							mCurrentHotelLevel = item.getCategoryId();
							mTvHotelLevel.setText(item.getName());
						}
					}
				});
				
				dialog.show();
				dialog.setVisibleActionBar(false);
				dialog.getDialog().setCancelable(true);
			}
		});
		
		//默认当前城市
		mPickedCity = AppApi.getInstance().getCurrentCityAreaItem();
		// Passing false shows the default city's name, or the not-located text if no valid default
		// exists.
		this.updateShowCity(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0){
			// A cancelled picker or a null result keeps the previously picked city.
			if(resultCode == RESULT_OK && data != null){
				// If the extra is absent, the fixed default id 72 is looked up instead.
				int areaId = data.getIntExtra("e_data", 72);
				mPickedCity = AreaUtils.getArea(areaId);
				this.updateShowCity(false);
			}
		}
	}
	
	/**
	 * 刷新显示当前城市
	 * 
	 * @param locating boolean
	 */
	private void updateShowCity(boolean locating)
	{
		// Records whether a valid city name was written, so the fallback text is set only when
		// nothing else was.
		boolean showed = false;
		//正在定位
		if(locating){
			// While locating, the locate button is made invisible, so it takes no taps, and the
			// spinner replaces it.
			this.mRlMyLocation.setVisibility(View.INVISIBLE);
			this.mPbLocating.setVisibility(View.VISIBLE);
			this.mTvPickedCity.setText(R.string.in_locating);
		}
		else{
			this.mRlMyLocation.setVisibility(View.VISIBLE);
			this.mPbLocating.setVisibility(View.INVISIBLE);
			
			// The area id must be positive. For example, an item with id 0 falls through to the
			// not-located text.
			if(mPickedCity != null && mPickedCity.getAreaId() > 0){
				String cityName = mPickedCity.getAreaName();
				this.mTvPickedCity.setText(cityName);
				
				showed = true;
			}
			
			if(!showed){
				this.mTvPickedCity.setText(R.string.not_located);
			}
		}
	}
	
	/**
	 * 手动定位时，点击执行GPS定位
	 */
	private void onClickedLocating()
	{
		// When GPS is off, nothing happens and the user gets no message.
		if(GPSLocationHelper.isOPen(this)){
			//正在定位城市...
			this.updateShowCity(true);
			GPSLocationHelper.getInstance().getCurrentLocation(false, true, new OnReceiveGeoLocation()
			{
				@Override
				public void onReceivedLocation(GeoLocation location)
				{
					// If the fix has no area, the previous city is kept. The row is restored in
					// either case.
					if(location.getArea() != null){
						mPickedCity = location.getCityArea();
					}
					
					updateShowCity(false);
				}
			});
		}
	}
	
	/**
	 * 执行查询酒店
	 */
	private void doSearchHotel()
	{
		// Same validity rule as updateShowCity: an area id below 1 blocks the search.
		if(mPickedCity == null || mPickedCity.getAreaId() < 1){
			this.toShowToast(R.string.msg_not_pick_city);
			return;
		}
		
		// The name may be empty. It is passed through unchanged.
		String hotelName = this.mEvHotelName.getText().toString();
		Intent i = HotelListActivity.intentWithParams(this, mPickedCity.getAreaId(), mCurrentHotelLevel, hotelName);
		this.startActivity(i);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		GPSLocationHelper.getInstance().startLocation();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		GPSLocationHelper.getInstance().stopLocation();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotel_search;
	}
}
