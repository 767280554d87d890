/*
 * Loads road cameras grouped by district for the current city with the "TrafficCameraList"
 * request, and shows each district as a row holding its name and a nested grid of its cameras.
 * Each grid has its own VideoListAdapter, and a tap on a camera hands its VideoListItem to
 * OnClickVideoItem. The increaseViewCount methods search every district's camera list to bump one
 * camera's click count in place, in one case also changing its image, and then redraw. When
 * loading ends it posts a FinishLoadRoadCameraListEvent.
 */
package com.renletro.adapters;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadRoadCameraListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.models.RoadCameraListItem;
import com.renletro.models.VideoListItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.views.LinearGridView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路况监控列表适配器
 */
public class RoadCameraListAdapter extends BaseAutoLoadListAdapter {

	/**
	 * The holder owns the row's inner grid adapter, so a recycled row keeps its adapter and only
	 * the cameras in it change.
	 */
	class VideoCellHolder {
		TextView tv_district_name;
		LinearGridView  ll_camera_group;

		VideoListAdapter lAdapter;
	}

	public RoadCameraListAdapter(Context context, boolean isEnableAutoLoad) {
		super(context, isEnableAutoLoad);
	}

	@Override
	protected FeedItem newFeedItem() {
		return new RoadCameraListItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// The current city is the only parameter, with no paging; a JSONException is logged
			// and null is returned.
			params.put("CityId", AppApi.getInstance().getCurrentCityId());
		} catch (JSONException e) {
			Log.e("YouTu", "RoadCameraListAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return params;
	}

	@Override
	protected String getHttpProtocolID() {
		return "TrafficCameraList";
	}

	@Override
	protected void onFinishLoadingList(boolean success) {
        AppBus.main.post(new FinishLoadRoadCameraListEvent(success));
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);

		if (viewType == RowType.VIDEOLIST.ordinal()) {
			// A recycled view without a holder tag is inflated fresh, which also builds a new
			// inner adapter.
			if (convertView == null || (VideoCellHolder) convertView.getTag() == null) {
				VideoCellHolder holder = new VideoCellHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_road_camera, parent, false);
				convertView = setupRow(position, createRow(holder, position, convertView, parent), parent);
			} 
			else {
				convertView = setupRow(position, convertView, parent);
			}
		} 
		else {
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
	}

	protected View createRow(final VideoCellHolder viewHolder, int position, View rowView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.VIDEOLIST.ordinal()) {
			viewHolder.tv_district_name   = (TextView) rowView.findViewById(R.id.tv_district_name);
			viewHolder.ll_camera_group    = (LinearGridView) rowView.findViewById(R.id.lg_content);

			// The grid cell size comes from MiscUtils.getGridSize with a 2dp spacing and is passed
			// to the inner adapter along with this adapter.
			Point gridSize = MiscUtils.getGridSize(DensityHelper.dip2px(mContext, 2.0f));
			viewHolder.lAdapter = new VideoListAdapter(mContext, gridSize.x, gridSize.y, this);
			viewHolder.ll_camera_group.setAdapter(viewHolder.lAdapter);
			// The listener reads the cached holder, and its position is the camera's index inside
			// the grid, not the district's index in the outer list.
			viewHolder.ll_camera_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    onClickItem(viewHolder.lAdapter, position);
                }
            });

			rowView.setTag(viewHolder);
		}
		return rowView;
	}

	protected View setupRow(int position, View rowView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.VIDEOLIST.ordinal()) {
			RoadCameraListItem vItem = (RoadCameraListItem) getItem(position);
			if (vItem != null) {
				VideoCellHolder holder = (VideoCellHolder) rowView.getTag();
				holder.tv_district_name.setText(vItem.areaName);
				// Loads this district's cameras into the row's inner adapter, which on a recycled
				// row replaces the previous district's entries as addFeedItems does.
				holder.lAdapter.addFeedItems(vItem.cameras, true);
			}
		}
		return rowView;
	}

    private void onClickItem(VideoListAdapter lAdapter, int index) {
        VideoListItem videoItem = (VideoListItem)lAdapter.getItem(index);
        new OnClickVideoItem(mContext, videoItem).process();
    }

    /**
     * 更新某一项监控的点击数
     */
    public void increaseViewCount(int videoId) {
		// Stops at the first camera across all districts whose id matches; if no camera matches,
		// nothing changes and there is no redraw.
		for (int i = 0; i < mListItems.size(); i++) {
			FeedItem item = mListItems.get(i);
			if (item.getType() == RowType.VIDEOLIST && ((RoadCameraListItem)item).cameras != null) {
				for (Object camera : ((RoadCameraListItem)item).cameras) {
					VideoListItem vItem = (VideoListItem)camera;
					if (vItem != null && vItem.getVideoId() == videoId) {
						vItem.setClickCount(vItem.getClickCount() + 1);
						notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

    /**
     * 更新某一项监控的点击数和图片，仅针对类型为 1 的监控
     */
    public void increaseViewCount(int videoId, String imgUrl) {
        for (int i = 0; i < mListItems.size(); i++) {
            FeedItem item = mListItems.get(i);
            if (item.getType() == RowType.VIDEOLIST && ((RoadCameraListItem)item).cameras != null) {
                for (Object camera : ((RoadCameraListItem)item).cameras) {
                    VideoListItem vItem = (VideoListItem)camera;
                    // Only a camera of video type 1 matches; a camera with the same id and another
                    // type is skipped and the search goes on.
                    if (vItem != null && vItem.getVideoId() == videoId && vItem.getVideoType() == 1) {
                        vItem.setClickCount(vItem.getClickCount() + 1);
                        vItem.setImgUrl(imgUrl);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

}
