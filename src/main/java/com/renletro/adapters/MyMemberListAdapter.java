/*
 * Lists the members of one shop for the current user, sent as MerchantId, filtered by the Type
 * value given at construction, 10 per request. Each row shows a rounded avatar and the nickname;
 * refresh(id) switches to another shop and reloads, and every finished load posts a
 * FinishLoadMemberListEvent.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMemberListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.MyMemberItem;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 机构成员列表的适配器
 */
public class MyMemberListAdapter extends BaseAutoLoadListAdapter {


	class ViewHolder {
		RoundedImageView ivIcon;
		TextView tvName;
	}

	/**
	 * Shop whose members are requested; replaced by refresh(id).
	 */
	private int mShopId = 0;
	/**
	 * Sent as Type in every request and fixed for the adapter's life.
	 */
	private int mStaus = 0;
	
	public MyMemberListAdapter(Context ctx, boolean autoLoad, int shopId, int status) {
		super(ctx, autoLoad);
		mShopId = shopId;
		mStaus = status;
	}

	@Override
	protected FeedItem newFeedItem() {
		return new MyMemberItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject vResult = new JSONObject();
		try {
			vResult.put("MerchantId", UserManager.getInstance().getCurrentUserId());
			vResult.put("ShopId", mShopId);
			vResult.put("Type", mStaus);
			vResult.put("From", getLoadingStartIndex());
			// Each request returns at most 10 members, starting at the base adapter's start index.
			vResult.put("Num", 10);
		} catch (JSONException ex) {
			Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + ex.getMessage());
			vResult = null;
		}
		
		return vResult;
	}

	@Override
	protected void onFinishLoadingList(boolean pIsNewLoaded) {
		AppBus.main.post(new FinishLoadMemberListEvent(pIsNewLoaded));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.MEMBERLIST.ordinal()) {		
			View v = convertView;
			ViewHolder cellHolder = null;
			boolean create = false;
			if (v == null) {
				create = true;
			}
			else {
				// Only a recycled view with no holder in its tag is inflated again.
				cellHolder = (ViewHolder) v.getTag();
				if (cellHolder == null) {
					create = true;
				}
			}
			if (create) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				v = inflater.inflate(R.layout.item_member_list, parent, false);
				cellHolder = new ViewHolder();
				v = createRow(cellHolder, position, v, parent);
			}
			return setupRow(position, v, parent);
		}
		else {
			return super.getView(position, convertView, parent);
		}
	}

	protected View createRow(ViewHolder holder, int position, View v, ViewGroup parent) {
		if (getItemViewType(position) == RowType.MEMBERLIST.ordinal()) {
			holder.ivIcon = (RoundedImageView) v.findViewById(R.id.img_icon);				
			holder.tvName = (TextView) v.findViewById(R.id.tv_user_name);
	        v.setTag(holder);
		}
		return v;
	}

	protected View setupRow(int position, View v, ViewGroup parent) {
		if (getItemViewType(position) == RowType.MEMBERLIST.ordinal()) {
			MyMemberItem temp = (MyMemberItem) getItem(position);
			if (temp != null) {
				ViewHolder holder = (ViewHolder) v.getTag();			
		        // default_nor_avatar is passed with the icon address as the fallback image.
		        holder.ivIcon.setImageUri(temp.icon, R.drawable.default_nor_avatar);
		        holder.tvName.setText(temp.nickName);
			}
		}
		return v;
	}

	@Override
	protected String getHttpProtocolID() {
		return "ShopUserList";
	}

	/**
	 * The shop id is set before the base refresh so the reload's getHttpParams sends the new shop.
	 */
	public void refresh(int id) {
		mShopId = id;
		super.refresh();
	}
	
}
