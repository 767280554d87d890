/*
 * Lists 4S service stations page by page for a city, search text and brand. It builds on
 * ServicesBaseAdapter, which holds the city, search key and coordinates. Each station row shows
 * name, address and phone. Tapping the address opens navigation to the station's coordinates, and
 * tapping the phone hands the number to a contact helper. setBrandID changes the brand used by
 * later requests, and rows of other types are drawn by the base class.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.SearchNaviActivity;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.Station4S;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Station4sListAdapter extends ServicesBaseAdapter {
	
	public Station4sListAdapter(Context context, boolean needLoadMore, int cityId, String searchKey, int brandID) {
		super(context, needLoadMore, cityId, searchKey);
		// The brand is stored only after the base constructor has returned.
		mBrandID = brandID;
	}

	protected int mBrandID;

	@Override
	protected FeedItem newFeedItem() {
		return new Station4S();
	}
	
	@Override
	protected String getHttpProtocolID() {
		return "FourServiceList";
	}
	
	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// City, search key and coordinates are inherited fields, read at the moment each page
			// request is built.
			params.put("CityId", mCityId);
			params.put("FindStr", mSearchKey);
			params.put("BrandId", mBrandID);
			// JSONObject.put with a double throws JSONException for NaN or infinite values, which
			// lands in the catch below.
			params.put("Latitude", mLatitude);
			params.put("Longitude", mLongitude);
			params.put("From", getLoadingStartIndex());
			params.put("Num", getPageListCount());
		} catch (JSONException e) {
			Log.e("YouTu", "Station4sListAdapter::getHttpParams() -> " + e.getMessage());
			// On failure, null is returned rather than a partial parameter set.
			return null;
		}
		return params;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvAddress;
		View llPhone;
		TextView tvPhone;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
			// A recycled view with no holder is replaced by a freshly inflated item_4s_station
			// row.
			if (convertView == null || (ViewHolder)convertView.getTag() == null) {
				ViewHolder viewHolder = new ViewHolder();
				View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_4s_station, parent, false);
				// createRow tags the view with the holder, which setupRow then reads back, so this
				// order is required.
				createRow(viewHolder, position, inflatedView, parent);
				convertView = setupRow(position, inflatedView, parent);
			} else {
				convertView = setupRow(position, convertView, parent);
			}
		} else {
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
    }
	
	protected View createRow(ViewHolder holder, final int position, View view, ViewGroup parent){
		// For any other row type the view is returned untagged.
		if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
			holder.tvName = (TextView)view.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView)view.findViewById(R.id.tv_addr);
			holder.llPhone = view.findViewById(R.id.ll_phone);
			holder.tvPhone = (TextView)view.findViewById(R.id.tv_telephone);
			view.setTag(holder);
		}
		return view;
	}

	protected View setupRow(int position, View view, ViewGroup parent)
	{
		if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
			// Declared final so both click listeners below can capture the station bound to this
			// row.
			final Station4S vItem = (Station4S)getItem(position);
				
			if (vItem != null) {
				ViewHolder vh = (ViewHolder)view.getTag();
				vh.tvName.setText(vItem.getName());
				vh.tvAddress.setText(vItem.getAddress());
				// Listeners are recreated on every bind, so a recycled row navigates to, or calls,
				// the station it currently shows.
				vh.tvAddress.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = SearchNaviActivity.intentWithParams(mContext, vItem.getLatitude(), vItem.getLongitude());
						mContext.startActivity(intent);
					}
				});
				vh.tvPhone.setText(vItem.getPhone());
				vh.tvPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MiscUtils.goToContactHost(mContext, vItem.getPhone());
					}
				});
			}
		}	
		return view;
	}

	/**
	 * Affects only requests built after this call; it does not reload the list by itself.
	 */
	public void setBrandID(int brandID) {
		this.mBrandID = brandID;
	}
}
