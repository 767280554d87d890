/*
 * Loads emergency-rescue providers page by page from the EmergencyRescue protocol and shows each
 * one as a row with name, address and phone. The constructor passes a null search key, and
 * getHttpParams sends the city id, the paging window and that key. Only CARSERVICE rows are
 * inflated and bound here; all other types go to the parent getView. Tapping the address opens
 * SearchNaviActivity with the provider's latitude and longitude, and tapping the phone passes the
 * number to MiscUtils.goToContactHost.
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
import com.renletro.models.CarRescue;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CarRescueListAdapter extends ServicesBaseAdapter {

	public CarRescueListAdapter(Context context, boolean exec, int cityId) {
		// No search text is given for rescue lists, so the parent receives null as the search key.
		super(context, exec, cityId, null);
	}

	@Override
	protected FeedItem newFeedItem() {
		return new CarRescue();
	}

	@Override
	protected String getHttpProtocolID() {
		return "EmergencyRescue";
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("CityId", mCityId);
			// The paging window follows the base loader: From restarts at 0 during a refresh, and
			// Num is the page size.
			jObj.put("From", getLoadingStartIndex());
			jObj.put("Num", getPageListCount());
			jObj.put("FindStr", mSearchKey);
		} catch (JSONException e) {
			Log.e("YouTu",
					"CarRescueListAdapter::getHttpParams() -> " + e.getMessage());
			// A null result is passed to the base loader, which converts it with toString.
			return null;
		}
		return jObj;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (getItemViewType(pos) == RowType.CARSERVICE.ordinal()) {
			// A recycled view without a holder tag is discarded and a fresh row is inflated.
			if (convertView == null || (ViewHolder) convertView.getTag() == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.item_car_rescue,
						parent, false);
				// createRow fills this holder and stores it as the view's tag for setupRow to
				// read.
				holder = new ViewHolder();
				createRow(holder, pos, convertView, parent);
			}
			// Binding runs for both new and recycled rows, so the row always shows the current
			// provider.
			convertView = setupRow(pos, convertView, parent);
		} else {
			convertView = super.getView(pos, convertView, parent);
		}
		return convertView;
	}

	protected View createRow(ViewHolder holder, int pos, View convertView,
			ViewGroup parent) {
		if (getItemViewType(pos) == RowType.CARSERVICE.ordinal()) {
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_addr);
			holder.llPhone = convertView.findViewById(R.id.ll_phone);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_telephone);
			convertView.setTag(holder);
		}
		return convertView;
	}

	protected View setupRow(int pos, View view, ViewGroup parent) {
		if (getItemViewType(pos) == RowType.CARSERVICE.ordinal()) {
			final CarRescue vItem = (CarRescue) getItem(pos);
			// With no item at this position, the row keeps whatever a recycled view last showed.
			if (vItem == null)
				return view;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.tvName.setText(vItem.getName());
			holder.tvAddress.setText(vItem.getAddress());
			// The listener captures this row's provider, so tapping the address navigates to that
			// provider's coordinates.
			holder.tvAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = SearchNaviActivity.intentWithParams(mContext,
							vItem.getLatitude(), vItem.getLongitude());
					mContext.startActivity(intent);
				}
			});
			holder.tvPhone.setText(vItem.getPhone());
			// Set again on every bind so a recycled row dials the current provider's number.
			holder.tvPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MiscUtils.goToContactHost(mContext, vItem.getPhone());
				}
			});
		}
		return view;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvAddress;
		View llPhone;
		TextView tvPhone;
	}
}
