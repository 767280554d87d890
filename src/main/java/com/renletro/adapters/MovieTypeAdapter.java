/*
 * Loads the video types for the current city and shows each as a button that selects that type in
 * the hosting AYSearch screen. The auto-loading base class is given the item to create, the
 * request id and its parameters. When loading finishes, an "all" entry with kind 0 is put at the
 * front and a FinishLoadVideoTypeEvent is posted on the main bus. VIDEOLIST rows use their own
 * holder-based layout; other row types go to the base class.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renletro.activity.AYSearch;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadVideoTypeEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.MovieTypeItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieTypeAdapter extends BaseAutoLoadListAdapter {

    public MovieTypeAdapter(Context context, boolean useCache) {
        super(context, useCache);
    }

    @Override
    protected FeedItem newFeedItem() {
        return new MovieTypeItem();
    }

    @Override
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();

        try {
            // Sends the current city id as CityId. If the JSON put fails, null is returned instead
            // of the parameters.
            params.put("CityId", AppApi.getInstance().getCurrentCityId());
        } catch (JSONException e) {
            Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return params;
    }

    @Override
    protected String getHttpProtocolID() {
        return "GetVideoTypes";
    }

    @Override
    protected void onFinishLoadingList(boolean fromCache) {
        //显示一个全部
        MovieTypeItem MovieAllItem = new MovieTypeItem();
        MovieAllItem.vKind = 0;
        MovieAllItem.name = "全部";
        // Inserted at index 0 after each finished load, cached or not, so the "all" button comes
        // first.
        addFeedItem(0, MovieAllItem);

        AppBus.main.post(new FinishLoadVideoTypeEvent(fromCache));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        if (itemType == RowType.VIDEOLIST.ordinal()) {
            // A recycled view is reused only if it carries a ViewHolder. Otherwise a fresh
            // item_common_border row is inflated and its holder attached before binding.
            if (convertView == null || ((ViewHolder) convertView.getTag()) == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                ViewHolder viewHolder = new ViewHolder();
                View view = inflater.inflate(R.layout.item_common_border, parent, false);

                view = createRow(viewHolder, position, view, parent);
                convertView = setupRow(position, view, parent);
            } else {
                convertView = setupRow(position, convertView, parent);
            }
            return convertView;

        }

        return super.getView(position, convertView, parent);
    }

    /**
     * 创建条目View
     */
    protected View createRow(ViewHolder viewHolder, int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.VIDEOLIST.ordinal()) {
            viewHolder.btnName = (Button) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * 设置item内容
     */

    protected View setupRow(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.VIDEOLIST.ordinal()) {

            //获取当前的条目
            final MovieTypeItem vItem = (MovieTypeItem) getItem(position);
            if (vItem == null) {
                return convertView;
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.btnName.setText(vItem.name);
            viewHolder.btnName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换选中的视频类型
                    AYSearch activity = (AYSearch) mContext;
                    if (activity != null) {
                        activity.setKindType(vItem.vKind);
                    }
                    MovieTypeAdapter.this.notifyDataSetChanged();
                }
            });
            // The button whose kind equals the screen's current kind is drawn sky blue on a
            // blue-edged background, and every other button gets the gray style. Because both
            // branches set the style, a recycled button drops any old highlight.
            if (vItem.vKind == ((AYSearch) mContext).getKindType()) {
                viewHolder.btnName.setTextColor(mContext.getResources().getColor(R.color.c_sky_blue));
                viewHolder.btnName.setBackgroundResource(R.drawable.rc_white_blue);
            } else {
                viewHolder.btnName.setTextColor(mContext.getResources().getColor(R.color.yt_button_text_color));
                viewHolder.btnName.setBackgroundResource(R.drawable.rc_white_gray);
            }
        }
        return convertView;
    }

    class ViewHolder {
        Button btnName;//视频名称
    }
}
