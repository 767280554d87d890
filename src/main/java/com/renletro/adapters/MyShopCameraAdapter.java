/*
 * Shows one shop's cameras as rows with a preview image, a title and an approval status, loaded
 * through the base auto-load adapter with the shop id from the constructor. getView builds and
 * rebinds only video rows and passes other row types to the base class. Tapping a preview starts
 * the player with the camera's ids, title and image name. As a completion listener, the adapter
 * redraws the list on its Activity's UI thread. removeFeedItem drops an item from the loaded list
 * and redraws at once.
 */
package com.renletro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.player.AYQBPlayer;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMemberListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.models.VideoListItem;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摄像头列表
 *
 */
public class MyShopCameraAdapter extends BaseAutoLoadListAdapter implements
		IOnCompleteListener {
	private int mShopId = 0;

	public MyShopCameraAdapter(Context context, boolean needScrollEndListener,
			int shopId) {
		super(context, needScrollEndListener);
		mShopId = shopId;
	}

	@Override
	public void onCompletion(Object input) {
		// mContext is cast to Activity so the redraw can be posted to the UI thread; this lets a
		// completion callback that arrives on another thread still refresh the list.
		Activity activity = (Activity) mContext;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected FeedItem newFeedItem() {
		return new VideoListItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ShopId", mShopId);
			// UId is fixed at 0, so the request varies only with the shop id.
			jsonObj.put("UId", 0);
			return jsonObj;
		} catch (JSONException e) {
			Log.e("YouTu",
					"MyShopCameraListAdapter::getHttpParams() -> "
							+ e.getMessage());
			return null;
		}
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
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_camera, parent, false);
				view = createRow(holder, position, view, parent);
			} else
				view = convertView;
			setupRow(position, view, parent);
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	}

	protected View createRow(ViewHolder holder, int position, View view,
			ViewGroup parent) {
		int rowType = getItemViewType(position);
		if (rowType == RowType.VIDEOLIST.ordinal()) {
			holder.icon = (ImageView) view.findViewById(R.id.icon_camera);
			holder.tvName = (TextView) view.findViewById(R.id.tv_camera_name);
			holder.rbAllowed = (TextView) view.findViewById(R.id.tv_status);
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
			holder.icon.setVisibility(View.VISIBLE);
			// The preview address is a fixed media path followed by the item's image name.
			String icon_url = "http://media.example:9005/youtu/images/video/"
					+ vItem.getImgUrl();
			MyApplication.imageLoader.displayImage(icon_url, holder.icon,
					MyApplication.generalImgOptions);
			// The listener is set on every bind, so a recycled icon starts the player for the
			// camera it now shows.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent nextPage = new Intent(mContext, AYQBPlayer.class);
					nextPage.putExtra("e_id", vItem.getVideoId());
					nextPage.putExtra("e_video_id", vItem.getSerial());
					nextPage.putExtra("e_video_name", vItem.getTitle());
					nextPage.putExtra("e_localefile", vItem.getImgUrl());
					mContext.startActivity(nextPage);
				}
			});
			holder.tvName.setText(vItem.getTitle());
			// An allowed value of 1 selects the passed label; every other value, including 0,
			// selects the not-passed label.
			if (vItem.getAllowed() == 1) {
				holder.rbAllowed.setText("通过");
			} else {
				holder.rbAllowed.setText("未通过");
			}
		}
		return view;
	}

	@Override
	protected void onFinishLoadingList(boolean isOnLastPage) {
		// The finish signal is posted as a member-list event, so it reaches the subscribers of
		// that event type.
		AppBus.main.post(new FinishLoadMemberListEvent(isOnLastPage));
	}

	@Override
	public void removeFeedItem(FeedItem item) {
		// The item is removed from the loaded list by equality, and notifyDataSetChanged redraws
		// the rows from the items that remain.
		mListItems.remove(item);
		notifyDataSetChanged();
	}

	@Override
	protected String getHttpProtocolID() {
		return "ShopCameras";
	}

	class ViewHolder {
		TextView tvName;
		TextView rbAllowed;
		ImageView icon;
	}

	@Override
	public void onError() {
	}

}
