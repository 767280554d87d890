/*
 * Pages a shop list from the server, filtered by industry and keyword, and draws each shop as a
 * row with its name and icon. The overrides give the base loader its item factory, request
 * parameters, protocol id and finish hook, and that hook posts a FinishLoadWashListEvent. getView
 * builds SHOPLIST rows itself and passes every other row type to the base class. A tap opens the
 * shop detail screen for a logged-in user and the login screen otherwise. refreshList changes the
 * filters and reloads, while the two setters change them without reloading.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.AYLoginPage;
import com.renletro.activity.AYWashCarDetail;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadWashListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopListItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WashCarListAdapter extends BaseAutoLoadListAdapter {

	/**
	 * Filters sent with each request; the constructor resets them to an empty keyword and industry
	 * 1.
	 */
	private String mKeyword = null;
	private int mIndustry = 0;

	class ViewHolder {
		View vRoot;

		TextView shopName;
		ImageView iconViewer;
	}

	public WashCarListAdapter(Context context, boolean useCache) {
		super(context, useCache);

		mKeyword = "";
		mIndustry = 1;
	}
	
	@Override
	protected FeedItem newFeedItem() {
		return new ShopListItem();
	}

	/**
	 * Page size is fixed at 10 here instead of coming from the base class, and From comes from the
	 * base start index. A JSON error returns null.
	 */
	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();

		try {

			params.put("CityId", AppApi.getInstance().getCurrentCityId());
			params.put("IndId", mIndustry);
			params.put("Keyword", mKeyword);
			params.put("From", getLoadingStartIndex());
			params.put("Num", 10);

		} catch (JSONException e) {
			Log.e("YouTu", "ShopListAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}

		return params;
	}
	
	@Override
	protected String getHttpProtocolID() {
		return "SortedShopList";
	}

	@Override
	protected void onFinishLoadingList(boolean success) {
		AppBus.main.post(new FinishLoadWashListEvent(success));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.SHOPLIST.ordinal()) {

			// Rebuild when there is no view or it has no holder tag; the ?: only restates the
			// boolean.
			boolean bTempNew = convertView == null
					|| ((ViewHolder) convertView.getTag() == null) ? true
					: false;

			// The row is inflated here and passed in, so createRow only fills the holder.
			convertView = bTempNew ? createRow(new ViewHolder(), position, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_main, parent, false), parent) : convertView;

			convertView = setupRow(position, convertView, parent);

			return convertView;
		} else {	
			return super.getView(position, convertView, parent);
		}

	}

	protected View createRow(ViewHolder holder, int position, View row,
			ViewGroup parent) {
		
		// Repeats getView's type check; for other types the row comes back with no tag.
		if (getItemViewType(position) == RowType.SHOPLIST.ordinal()) {
			holder.vRoot = row.findViewById(R.id.ll_root);

			holder.shopName = (TextView) row.findViewById(R.id.tv_name);
			holder.iconViewer = (ImageView) row.findViewById(R.id.img_icon);

			row.setTag(holder);
		}

		return row;
	}

	protected View setupRow(int position, View row, ViewGroup parent) {

		if (getItemViewType(position) == RowType.SHOPLIST.ordinal()) {
			final ShopListItem vItem = (ShopListItem) getItem(position);
			if (vItem != null) {
				final ViewHolder holder = (ViewHolder) row.getTag();
				
				holder.shopName.setText(vItem.shopName);
				
				// Uses the application's shared image loader with its list display options.
				MyApplication.imageLoader.displayImage(vItem.firstImg,
						holder.iconViewer, MyApplication.options_list_head);
				
				holder.vRoot.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Login is checked at tap time, not at bind time; e_id and e_name carry
						// the shop's id and name to the detail screen.
						if (UserManager.getInstance().isLogined()) {
							Intent intent = new Intent(mContext,
									AYWashCarDetail.class);
							intent.putExtra("e_id", vItem.shopId);
							intent.putExtra("e_name", vItem.shopName);
							mContext.startActivity(intent);
						} else {
							Intent intent = AYLoginPage.intentNewTask(mContext);
							mContext.startActivity(intent);
						}
					}
				});
			}
		}

		return row;
	}
	
	/**
	 * Sets both filters first, then calls the base refresh so the next request uses them.
	 */
	public void refreshList(int industry, String keyword) {
		mKeyword = keyword;
		mIndustry = industry;
		refresh();
	}
	
	/**
	 * Only stores the value; it takes effect on the next request, such as after refresh().
	 */
	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}
	
	/**
	 * Only stores the value, like setKeyword; nothing is reloaded here.
	 */
	public void setIndustry(int industry) {
		this.mIndustry = industry;
	}

}
