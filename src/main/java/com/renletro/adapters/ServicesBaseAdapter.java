/*
 * Holds the city, search key and device position that subclassing list adapters can send with
 * their loads. The position comes from UserManager's current position only while GPSLocationHelper
 * reports location as enabled; otherwise it is 0,0. refresh rereads the position before handing on
 * to the base class.
 */
package com.renletro.adapters;

import android.content.Context;

import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;

public abstract class ServicesBaseAdapter extends BaseAutoLoadListAdapter
{
	protected int    mCityId  = 0;
	protected double mLatitude  = 0.0;
	protected double mLongitude = 0.0;
	protected String mSearchKey;

	public ServicesBaseAdapter(Context context, boolean hasPages)
	{
		super(context, hasPages);
	}

	public ServicesBaseAdapter(Context context, boolean hasPages,
														 int cityId, String searchKey)
	{
		super(context, hasPages);
		mCityId = cityId;
		mSearchKey = searchKey;

		// Only this constructor reads the position; the two-argument one leaves latitude and
		// longitude at 0.
		updateLocation();
	}

	public void updateLocation()
	{
		// Both fallbacks reset to 0, so an earlier fix is not kept after location is turned off or
		// lost.
		if (GPSLocationHelper.isOPen(mContext))
		{
			if (UserManager.getInstance().getCurPos() != null)
			{
				mLatitude = UserManager.getInstance().getCurPos().getLatitude();
				mLongitude = UserManager.getInstance().getCurPos().getLongitude();
			}
			else
			{
				mLatitude = 0;
				mLongitude = 0;
			}
		}
		else
		{
			mLatitude = 0;
			mLongitude = 0;
		}
	}

	@Override
	public void refresh()
	{
		updateLocation();
		// The position is updated first, so anything super.refresh reads already has the current
		// coordinates.
		super.refresh();
	}

	public int getCityId() {
		return mCityId;
	}

	public void setCityId(int cityId) {
		this.mCityId = cityId;
	}

	public String getSearchKey() {
		return mSearchKey;
	}

	public void setSearchKey(String searchKey) {
		this.mSearchKey = searchKey;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}
}
