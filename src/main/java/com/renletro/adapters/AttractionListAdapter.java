/*
 * Paged list adapter for scenic attractions that plugs into ServicesBaseAdapter. It names the
 * protocol ScenicSpotList, builds the JSON request from city, search key and paging window, and
 * supplies AttractionItem as the item type. getView handles only ATTRACTION rows itself: it builds
 * them through createRow when no holder can be reused and binds them through setupRow. All other
 * row types fall back to the base class.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.AttractionItem;
import com.renletro.utils.DensityHelper;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AttractionListAdapter extends ServicesBaseAdapter {
    public AttractionListAdapter(Context context, boolean isNeedEmpty, int count, String key) {
        super(context, isNeedEmpty, count, key);
    }

    class ViewHolder {
        BaseImageView ivCover;
        TextView tvName;
        TextView tvIntro;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new AttractionItem();
    }

    @Override
    protected JSONObject getHttpParams() {
        // From comes from getLoadingStartIndex and Num is the page size, both kept by the base
        // adapter; a JSONException returns null rather than partial parameters.
        JSONObject params = new JSONObject();
        try {
            params.put("CityId", mCityId);
            params.put("FindStr", mSearchKey);
            params.put("From", getLoadingStartIndex());
            params.put("Num", getPageListCount());
        } catch (JSONException e) {
            Log.e("YouTu", "AttractionListAdapter::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        if (rowType == RowType.ATTRACTION.ordinal()) {
            // A fresh row is built when there is no view to reuse or the reused view carries no
            // holder tag.
            if (convertView == null || ((ViewHolder) convertView.getTag() == null)) {
                convertView = createRow(new ViewHolder(), position, LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_attraction, parent, false), parent);
            }
            setupRow(position, convertView, parent);
            return convertView;
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    protected View createRow(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        if (rowType == RowType.ATTRACTION.ordinal()) {
            holder.ivCover = (BaseImageView) convertView.findViewById(R.id.iv_cover);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
            //手动设置ImageView的宽度高度根据屏幕的实际宽度(像素)
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.ivCover.getLayoutParams();
            // The cover is 36.4% of screen width with a height of three quarters of that; e.g. a
            // 1080 px screen gives 393 px wide and 294 px high after truncation.
            linearParams.width = (int) (DensityHelper.getScreenWidth(mContext) * 0.364F);
            linearParams.height = (int) (linearParams.width * 0.75);
            holder.ivCover.setLayoutParams(linearParams);
            // The tag is set only for ATTRACTION rows, and setupRow relies on it when it casts the
            // tag back to ViewHolder.
            convertView.setTag(holder);
        }
        return convertView;
    }

    protected View setupRow(int position, View convertView, ViewGroup parent) {
        int rowType=getItemViewType(position);
        if(rowType== RowType.ATTRACTION.ordinal()) {
            final AttractionItem item = (AttractionItem) getItem(position);
            // A null item leaves the row's previous content in place.
            if(item != null) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // The cover loads with yt_common_bg passed as the default drawable.
                holder.ivCover.setImageUri(item.getCoverImgUrl(), R.drawable.yt_common_bg);
                holder.tvName.setText(item.getName());
                holder.tvIntro.setText(item.getIntro());
            }
        }
        return convertView;
    }

    @Override
    protected String getHttpProtocolID() {
        // Protocol id that the base adapter uses for its requests.
        return "ScenicSpotList";
    }
}
