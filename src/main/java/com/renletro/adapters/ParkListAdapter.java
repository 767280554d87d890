/*
 * Lists car parks with the "ParkList" request, each row showing name, address, phone, hourly price
 * and distance, with taps to call the park or start GPS navigation. ServicesBaseAdapter holds the
 * city, search key and coordinates that go into the request, together with the context. This
 * subclass adds From and Num paging and binds each CarPark to its row.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.renletro.activity.GPSNaviActivity;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.CarPark;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驻车服务列表
 */
public class ParkListAdapter extends ServicesBaseAdapter {

	class ViewHolder {
		TextView  tvName;
		TextView  tvDistance;
		TextView  tvAddress;
		View llPhone;
		TextView  tvPhone;
		TextView  tvPrice;
		View llNavigate;
	}

	/**
	 * carModelCode is passed on unchanged, and the fourth constructor argument is null.
	 */
	public ParkListAdapter(Context ctx, boolean isEnableAutoLoad, int carModelCode) {
		super(ctx, isEnableAutoLoad, carModelCode, null);
	}

    @Override
    protected String getHttpProtocolID() {
        return "ParkList";
    }

	@Override
	protected FeedItem newFeedItem() {
		return new CarPark();
	}

	@Override
	protected JSONObject getHttpParams() {
		// The search fields come from the base class and the paging from the base loader; on a
		// JSONException it logs and returns null.
		JSONObject params = new JSONObject();
		try {
			params.put("CityId", mCityId);
			params.put("FindStr", mSearchKey);
			params.put("Latitude", mLatitude);
			params.put("Longitude", mLongitude);
			params.put("From", getLoadingStartIndex());
			params.put("Num", getPageListCount());
		} catch (JSONException e) {
			Log.e("YouTu", "ParkListAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return params;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (viewType == RowType.CARSERVICE.ordinal()) {
			// A recycled view without a holder tag is inflated fresh before binding.
			if (convertView == null || (ViewHolder) convertView.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_park, parent, false);
				convertView = setupRow(position, createRow(holder, position, convertView, parent), parent);
			} 
			else {
				convertView = setupRow(position, convertView, parent);
			}
		} 
		else {
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
	}
	
	protected View createRow(ViewHolder holder, int position, View rowView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
			holder.tvName 		= (TextView)rowView.findViewById(R.id.tv_name);
			holder.tvDistance   = (TextView)rowView.findViewById(R.id.tv_distance);
			holder.tvAddress 	= (TextView)rowView.findViewById(R.id.tv_addr);
			holder.llPhone 		= rowView.findViewById(R.id.ll_phone);
			holder.tvPhone 		= (TextView)rowView.findViewById(R.id.tv_phone);
			holder.tvPrice 		= (TextView)rowView.findViewById(R.id.tv_price);
            holder.llNavigate   = rowView.findViewById(R.id.ll_navigate);
			rowView.setTag(holder);
		}
		return rowView;
	}
	
	protected View setupRow(int position, View rowView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
			final CarPark vItem = (CarPark) getItem(position);
			if (vItem != null) {
				ViewHolder holder = (ViewHolder) rowView.getTag();
				holder.tvName.setText(vItem.getName());
				holder.tvAddress.setText(vItem.getAddress());
				holder.tvPhone.setText(vItem.getPhone());
				// The listeners are set again on every bind, so a recycled row calls or navigates
				// to the park it now shows.
				holder.llPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MiscUtils.goToContactHost(mContext, vItem.getPhone());
					}
				});
				// The hour-unit string is appended straight after the price value.
				holder.tvPrice.setText(vItem.getPrice() + mContext.getString(R.string.time_unit_hour));
                holder.llNavigate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoNavigate(vItem);
                    }
                });

				// The straight-line distance from the base class's coordinates to the park is
				// divided by 1000 before it is formatted with the distance_km string, so 2350
				// becomes 2.35.
				double dist = MiscUtils.getTwoPointDistance(new LatLng(getLatitude(), getLongitude()), new LatLng(vItem.getLatitude(), vItem.getLongitude()));
				dist = dist / 1000.0;
				holder.tvDistance.setText(String.format(mContext.getString(R.string.distance_km), dist));
			}
		}
		return rowView;
	}

    /**
     * Passes the park's latitude and longitude to GPSNaviActivity and starts it from the adapter's
     * context.
     */
    private void gotoNavigate(CarPark vItem) {
        LatLng location = new LatLng(vItem.getLatitude(), vItem.getLongitude());
        Intent intent = GPSNaviActivity.intentWithParams(mContext, location.latitude, location.longitude);
        mContext.startActivity(intent);
    }

}
