/*
 * Loads the notices for the current city with the "NoticeList" request and shows each one as a
 * title and content row. The base auto-load adapter runs the request and builds items through
 * newFeedItem. When loading ends, onFinishLoadingList posts FinishLoadNoticeList on the main bus.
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
import com.renletro.events.FinishLoadNoticeList;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.NoticeItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页公告,最新通告
 */
public class NoticeListAdapter extends BaseAutoLoadListAdapter{

	class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
	}

	public NoticeListAdapter(Context ctx, boolean isEnableAutoLoad) {
		super(ctx, isEnableAutoLoad);
	}

	@Override
	protected FeedItem newFeedItem() {
		return new NoticeItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// The current city is the only parameter, with no From or Num paging; a JSONException
			// is logged and null is returned.
			params.put("CityId", AppApi.getInstance().getCurrentCityId());
		} catch (JSONException e) {
			Log.e("YouTu", "NoticeListAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return params;
	}

	@Override
	protected String getHttpProtocolID() {
		return "NoticeList";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		if (viewType == RowType.NOTICE.ordinal()) {
			// A view with no holder tag is inflated fresh; createRow tags NOTICE rows only.
			if (convertView == null || convertView.getTag() == null) {
				ViewHolder holder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_list, parent, false);
				convertView = setupRow(position, createRow(holder, position, convertView, parent), parent);
			} 
			else {
				convertView = setupRow(position, convertView, parent);
			}
		} 
		else {
			// Any other row type comes from the base adapter.
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
	}

	protected View createRow(ViewHolder holder, int position, View rowView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.NOTICE.ordinal()) {
			holder.tvTitle = (TextView)rowView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView)rowView.findViewById(R.id.tv_content);

			rowView.setTag(holder);
		}
		return rowView;
	}

	protected View setupRow(int position, View rowView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.NOTICE.ordinal()) {
			NoticeItem item = (NoticeItem) getItem(position);
			// When getItem gives null, the row keeps whatever text it showed before.
			if (item != null) {
				ViewHolder holder = (ViewHolder) rowView.getTag();
				holder.tvTitle.setText(item.getTitle());
				holder.tvContent.setText(item.getContent());
			}
		}
		return rowView;
	}

	@Override
	protected void onFinishLoadingList(boolean success) {
        // 事件通知
        AppBus.main.post(new FinishLoadNoticeList(success));
	}
	
}
