/*
 * Lists the cameras of one shop for one user, with a checkbox on each row that marks the camera as
 * allowed or not. getCamreas returns the allowed camera ids as a single string. Loading goes
 * through the base auto-load adapter, using the shop and user ids fixed at construction. getView
 * builds and rebinds only video rows and passes any other row type to the base class. Each
 * checkbox change writes the flag back into its item and redraws the list. The item flags, not the
 * checkbox views, are the source of truth that getCamreas reads.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMyShopCameraListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.VideoListItem;
import com.renletro.youtu.R;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加的商家，同意选择摄像头
 *
 */
public class MyShopAgreeCameraListAdapter extends BaseAutoLoadListAdapter {
	
	private int mShopId;
	private int mUId;
	
	/**
	 * Video ids of the cameras marked allowed. The set is changed when a row is bound and is
	 * brought in line with every loaded item when the list is read.
	 */
	protected HashSet<Integer> mAllowedCamera;
	
	public MyShopAgreeCameraListAdapter(Context context, boolean needScrollEndListener, int shopId, int uId) {
		super(context, needScrollEndListener);
		mShopId = shopId;
		mUId = uId;
		mAllowedCamera = new HashSet<Integer>();
	}
	
	@Override
	protected FeedItem newFeedItem() {
		return new VideoListItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Only the shop and user ids are sent, with no paging fields such as From or Num.
			jsonObj.put("ShopId", mShopId);
			jsonObj.put("UId", mUId);
			return jsonObj;
		} catch (JSONException e) {
			Log.e("YouTu", "MyShopCameraListAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onFinishLoadingList(boolean isOnLastPage) {
		AppBus.main.post(new FinishLoadMyShopCameraListEvent(isOnLastPage));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int rowType = getItemViewType(position);
		if (rowType == RowType.VIDEOLIST.ordinal()) {
			boolean isCreate = (convertView == null);
			if (!isCreate) {
				isCreate = ((ViewHolder) convertView.getTag()) == null;
			}
			if (isCreate) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_myshop_agree_camera, parent, false);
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
		if (rowType == RowType.VIDEOLIST.ordinal()) {
			holder.tvName = (TextView)view.findViewById(R.id.tv_camera_name);
			holder.rbAllowed = (CheckBox)view.findViewById(R.id.rb_allowed);
			view.setTag(holder);
		}
		return view;
	}
	
	protected View setupRow(int pos, View view, ViewGroup parent) {
		
		int rowType = getItemViewType(pos);
		if (rowType == RowType.VIDEOLIST.ordinal()) {
			final VideoListItem vItem = (VideoListItem) getItem(pos);
			if (vItem == null)
				return view;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.tvName.setText(vItem.getTitle());
			// Detach the recycled row's listener so it does not update the previous item
			holder.rbAllowed.setOnCheckedChangeListener(null);
			// The saved state is restored only after the old listener is detached, so setChecked
			// here does not write back into any item.
			holder.rbAllowed.setChecked(vItem.getAllowed() == 1);
			if (vItem.getAllowed() == 1) {
				mAllowedCamera.add(vItem.getVideoId());
				holder.rbAllowed.setText("同意");
			}else {
				mAllowedCamera.remove(vItem.getVideoId());
				holder.rbAllowed.setText("不同意");
			}
			
			// The toggle only changes the item's flag. notifyDataSetChanged then rebinds the row,
			// and that rebind updates the label text and mAllowedCamera from the new flag.
			holder.rbAllowed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						vItem.setAllowed(1);
					}else {
						vItem.setAllowed(0);
					}
					
					notifyDataSetChanged();
				}
			});
		}
		return view;
	}
	
	public String getCamreas() {
		for (int i = 0; i < getCount(); i++) {
			if (getItemViewType(i) != RowType.VIDEOLIST.ordinal())
				continue;
			VideoListItem vItem = (VideoListItem) getItem(i);
			if (vItem == null)
				continue;
			// Each loaded item decides membership, so ids of rows never scrolled into view are
			// still added or removed here.
			if (vItem.getAllowed() == 1)
				mAllowedCamera.add(vItem.getVideoId());
			else
				mAllowedCamera.remove(vItem.getVideoId());
		}
		// HashSet.toString gives a bracketed, comma-separated list. For example, ids 3 and 7 give
		// "[3, 7]", and the substring turns that into "3, 7". An empty set gives "[]", whose
		// length of 2 selects the empty string. The id order follows the set's iteration order,
		// not the list order.
		String camera = mAllowedCamera.toString();
		if(camera.length() > 2)
			return camera.substring(1, camera.length() - 1);
		else
			return "";
	}

	@Override
	protected String getHttpProtocolID() {
		return "ShopCameras";
	}
	
	class ViewHolder {
		TextView tvName;
		CheckBox rbAllowed;
	}
}
