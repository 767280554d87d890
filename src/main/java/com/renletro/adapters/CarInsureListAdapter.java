/*
 * Loads car-insurance stations page by page from the CarInsuranceList protocol and shows each one
 * as a row with name, website and phone. getHttpParams sends the city id, the search text and the
 * From/Num paging window, and each parsed item is a CarInsureStation. Rows whose view type is
 * CARSERVICE are inflated and bound here; all other types go to the parent getView. Tapping the
 * website opens it in WebViewActivity with the station name as the title, and tapping the phone
 * passes the number to MiscUtils.goToContactHost.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.WebViewActivity;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.CarInsureStation;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInsureListAdapter extends ServicesBaseAdapter {

	public CarInsureListAdapter(Context context, boolean exec, int cityId,
			String search) {
		super(context, exec, cityId, search);
	}

	@Override
	protected FeedItem newFeedItem() {
		return new CarInsureStation();
	}

	@Override
	protected String getHttpProtocolID() {
		return "CarInsuranceList";
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("CityId", mCityId);
			jObj.put("FindStr", mSearchKey);
			// From is 0 during a refresh and the loaded count otherwise, so each page continues
			// where the last one ended.
			jObj.put("From", getLoadingStartIndex());
			jObj.put("Num", getPageListCount());
		} catch (JSONException e) {
			Log.e("YouTu",
					"CarInsureListAdapter::getHttpParams() -> " + e.getMessage());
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
				convertView = inflater.inflate(R.layout.item_car_insure,
						parent, false);
				// createRow fills this holder and stores it as the view's tag, where setupRow
				// reads it back.
				holder = new ViewHolder();
				createRow(holder, pos, convertView, parent);
			}
			// Binding runs for both new and recycled rows, so a reused row always gets the current
			// station.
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
			holder.tvWebUrl = (TextView) convertView
					.findViewById(R.id.tv_weburl);
			holder.llPhone = convertView.findViewById(R.id.ll_phone);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_telephone);
			convertView.setTag(holder);
		}
		return convertView;
	}

	protected View setupRow(int pos, View view, ViewGroup parent) {
		if (getItemViewType(pos) == RowType.CARSERVICE.ordinal()) {
			final CarInsureStation vItem = (CarInsureStation) getItem(pos);
			// With no item at this position, the row keeps whatever a recycled view last showed.
			if (vItem == null)
				return view;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.tvName.setText(vItem.getName());
			holder.tvWebUrl.setText(vItem.getWebUrl());
			// Listeners are set again on every bind so each click uses the station captured for
			// this position, not the station a recycled row last showed.
			holder.tvWebUrl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = WebViewActivity.intentForUrlAndTitle(
							mContext, vItem.getWebUrl(), vItem.getName());
					mContext.startActivity(intent);
				}
			});
			holder.tvPhone.setText(vItem.getPhone());
			holder.tvPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MiscUtils
							.goToContactHost(mContext, vItem.getPhone());
				}
			});
		}
		return view;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvWebUrl;
		View llPhone;
		TextView tvPhone;
	}

}
