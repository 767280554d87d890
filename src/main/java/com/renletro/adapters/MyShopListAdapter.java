/*
 * Shows the shops of the logged-in merchant as rows that hold only a shop name, loaded through the
 * base auto-load adapter. The request carries the current user's id and sn, with no paging fields.
 * getView builds and rebinds only shop rows and hands any other row type to the base class. It
 * inflates a new row when there is no recycled view with a holder tag. The constructor sets the
 * inherited isOnce flag.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMyShopListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.MyShopItem;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopListAdapter extends BaseAutoLoadListAdapter {
	
	public MyShopListAdapter(Context context, boolean needScrollEndListener) {
		super(context, needScrollEndListener);
		isOnce = true;
	}
	
	@Override
	protected FeedItem newFeedItem() {
		return new MyShopItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject jsonObj = new JSONObject();
		try {
			// The current user id is sent as MerchantId, so the list is scoped to whoever is
			// logged in when the request is built.
			jsonObj.put("MerchantId", UserManager.getInstance().getCurrentUserId());
			jsonObj.put("sn", UserManager.getInstance().getCurrentUserSN());
			return jsonObj;
		} catch (JSONException e) {
			Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onFinishLoadingList(boolean isOnLastPage) {
		AppBus.main.post(new FinishLoadMyShopListEvent(isOnLastPage));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int rowType = getItemViewType(position);
		if (rowType == RowType.SHOPLIST.ordinal()) {
			boolean isCreate = (convertView == null);
			if (!isCreate) {
				// A recycled view without a holder tag is inflated anew rather than rebound.
				isCreate = ((ViewHolder) convertView.getTag()) == null;
			}
			if (isCreate) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_sm_shoplist, parent, false);
				view = createRow(holder, position, view, parent);
			} else
				view = convertView;
			setupRow(position, view, parent);
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	}
	
	protected View createRow(ViewHolder holder, int position, View mRootView, ViewGroup parent) {
		int rowType = getItemViewType(position);
		if (rowType == RowType.SHOPLIST.ordinal()) {
			// The root view is kept in the holder next to the name view, although setupRow reads
			// only tvName.
			holder.mRootView = mRootView;
			holder.tvName = (TextView) mRootView.findViewById(R.id.tv_name);
			mRootView.setTag(holder);
		}
		return mRootView;
	}
	
	protected View setupRow(int pos, View view, ViewGroup parent) {
		
		int rowType = getItemViewType(pos);
		if (rowType == RowType.SHOPLIST.ordinal()) {
			final MyShopItem vItem = (MyShopItem) getItem(pos);
			// When no item exists at this position, the recycled row keeps the name it showed
			// before.
			if (vItem == null)
				return view;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.tvName.setText(vItem.shopName);
			
		}
		return view;
	}

	@Override
	protected String getHttpProtocolID() {
		return "ShopList";
	}
	
	class ViewHolder {
		TextView tvName;
		View mRootView;
	}
}
