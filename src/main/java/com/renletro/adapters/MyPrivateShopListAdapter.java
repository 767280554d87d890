/*
 * Loads the current user's private shops page by page and shows each one as a row with a name and
 * an image. The base auto-load adapter gets four things from this class: the item factory, the
 * request parameters, the protocol id, and a bus event posted when a load ends. getView handles
 * only shop rows and hands any other row type back to the base class. A shop row is inflated only
 * when no usable recycled view exists, then bound by setupRow. Tapping the row opens the shop
 * detail, or the login page when nobody is logged in.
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
import com.renletro.activity.AYShopDetail;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopListItem;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateShopListAdapter extends BaseAutoLoadListAdapter {
	
	public MyPrivateShopListAdapter(Context context, boolean needScrollEndListener) {
		super(context, needScrollEndListener);
	}
	
	@Override
	protected FeedItem newFeedItem() {
		return new ShopListItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject jsonObj = new JSONObject();
		try {
			// From and Num take the start index and the page size from the base adapter, so each
			// auto-load asks for the next slice after the items already requested.
			jsonObj.put("From", getLoadingStartIndex());
			jsonObj.put("Num", getPageListCount());
			jsonObj.put("UserId", UserManager.getInstance().getCurrentUserId());
			jsonObj.put("sn", UserManager.getInstance().getCurrentUserSN());
			return jsonObj;
		} catch (JSONException e) {
			Log.e("YouTu", "MyPrivateShopListAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onFinishLoadingList(boolean isOnLastPage) {
		// The flag tells subscribers of this event whether the last page has been reached.
		AppBus.main.post(new FinishLoadShopListEvent(isOnLastPage));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int rowType = getItemViewType(position);
		if (rowType == RowType.SHOPLIST.ordinal()) {
			boolean isCreate = (convertView == null);
			// A recycled view that carries no holder tag cannot be rebound, so it is treated like
			// a missing view and a new row is inflated.
			if (!isCreate) {
				isCreate = ((ViewHolder) convertView.getTag()) == null;
			}
			if (isCreate) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_shop_main, parent, false);
				view = createRow(holder, position, view, parent);
			} else
				view = convertView;
			setupRow(position, view, parent);
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	}
	
	protected View createRow(ViewHolder holder, int position, View view, ViewGroup parent) {
		int rowType = getItemViewType(position);
		if (rowType == RowType.SHOPLIST.ordinal()) {
			holder.vRoot = view.findViewById(R.id.ll_root);
			holder.shopName = (TextView) view.findViewById(R.id.tv_name);
			holder.iconViewer = (ImageView) view.findViewById(R.id.img_icon);
			view.setTag(holder);
		}
		return view;
	}
	
	protected View setupRow(int pos, View view, ViewGroup parent) {
		
		int rowType = getItemViewType(pos);
		if (rowType == RowType.SHOPLIST.ordinal()) {
			final ShopListItem vItem = (ShopListItem) getItem(pos);
			if (vItem == null)
				return view;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.shopName.setText(vItem.shopName);
			
			MyApplication.imageLoader.displayImage(
					vItem.firstImg,
					holder.iconViewer, 
					MyApplication.options_list_head);
			
			// The listener is replaced on every bind, so a recycled row always opens the shop it
			// shows now, captured in the final vItem.
			holder.vRoot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a login the tap goes to the login page instead of the detail screen,
					// and the shop id and name are not passed on.
					if (UserManager.getInstance().isLogined()) {
						Intent nextPage = new Intent(mContext, AYShopDetail.class);
						nextPage.putExtra("e_id", vItem.shopId);
						nextPage.putExtra("e_name", vItem.shopName);
						mContext.startActivity(nextPage);
					} else {
						Intent intent = AYLoginPage.intentNewTask(mContext);
						mContext.startActivity(intent);
					}
				}
			});
		}
		return view;
	}

	@Override
	protected String getHttpProtocolID() {
		return "MyPrivateShop";
	}
	
	class ViewHolder {
		TextView shopName;
		View vRoot;
		ImageView iconViewer;
	}
}
