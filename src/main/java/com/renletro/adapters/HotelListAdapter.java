/*
 * Lists hotels for a city as a paged, server-backed list through ServicesBaseAdapter. A star-level
 * filter is sent along with the shared city, search and location fields. getView reuses a tagged
 * view or inflates item_hotel, and createRow caches its child views and sizes the cover image
 * once. setupRow then binds the HotelItem at that position, including its distance from the
 * adapter's current location. Rows of any other type are drawn by the base adapter.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.HotelItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelListAdapter extends ServicesBaseAdapter {

    /**
     * Sent as StarLevel in the request; it stays 0 when the two-argument constructor is used.
     */
    protected int mHotelLevel;

    public HotelListAdapter(Context context, boolean bAutoLoad) {
        super(context, bAutoLoad);
    }

    public HotelListAdapter(Context context, boolean bAutoLoad, int cityId, String searchKey, int hotelLevel) {
        super(context, bAutoLoad, cityId, searchKey);
        mHotelLevel = hotelLevel;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new HotelItem();
    }

    @Override
    protected JSONObject getHttpParams() {
        // From and Num are the base adapter's paging start and page size. On a JSONException the
        // error is logged and null is returned rather than a partly filled object.
        JSONObject params = new JSONObject();
        try {
            params.put("CityId", mCityId);
            params.put("FindStr", mSearchKey);
            params.put("StarLevel", mHotelLevel);
            params.put("Latitude", mLatitude);
            params.put("Longitude", mLongitude);
            params.put("From", getLoadingStartIndex());
            params.put("Num", getPageListCount());

            return params;
        } catch (JSONException e) {
            Log.e("YouTu", "HotelListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Caches the child views of item_hotel; createRow stores it as the view's tag and setupRow
     * reads it back.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvScore;
        TextView tvLevel;
        TextView tvDistance;
        TextView tvPrice;
        BaseImageView ivCover;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) ==  RowType.HOTEL.ordinal()) {
            // A view can be reused only if it exists and already has a holder tag; otherwise a new
            // one is inflated and tagged by createRow before setupRow runs.
            boolean bNeedNewView = (convertView != null && convertView.getTag() != null) ? false : true;

            View vReturn = bNeedNewView ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel, parent, false) : convertView;

            if (bNeedNewView) {
                ViewHolder holder = new ViewHolder();
                createRow(holder, position, vReturn, parent);
            }
            vReturn = setupRow(position, vReturn, parent);

            return vReturn;
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    protected View createRow(ViewHolder row, int position, View view, ViewGroup parent) {

        if (getItemViewType(position) ==  RowType.HOTEL.ordinal()) {
            ViewHolder vh = (ViewHolder) row;
            vh.ivCover = (BaseImageView) view.findViewById(R.id.iv_cover);
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            vh.tvScore = (TextView) view.findViewById(R.id.tv_score);
            vh.tvLevel = (TextView) view.findViewById(R.id.tv_level);
            vh.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            vh.tvPrice = (TextView) view.findViewById(R.id.tv_price);

            // The cover size depends only on screen width, so it is set once per inflated view and
            // kept on reuse. Width is 36.4% of the screen and height is three quarters of that
            // width: a 1080 px screen gives (int) 393.12 = 393 wide and (int) 294.75 = 294 high.
            // The cast requires the cover's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vh.ivCover.getLayoutParams();
            layoutParams.width = (int) (DensityHelper.getScreenWidth(mContext) * 0.364f);
            layoutParams.height = (int) (layoutParams.width * 0.75f);
            vh.ivCover.setLayoutParams(layoutParams);

            view.setTag(vh);
        }
        return view;
    }

    protected View setupRow(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == RowType.HOTEL.ordinal()) {
            final HotelItem vItem = (HotelItem) getItem(position);
            if (null != vItem) {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.ivCover.setImageUri(vItem.getCoverImgUrl(), R.drawable.yt_common_bg);
                vh.tvName.setText(vItem.getName());
                // Score and level are shown as their numbers with a fixed text suffix appended to
                // each.
                vh.tvScore.setText(vItem.getScore() + "分");
                vh.tvLevel.setText(String.valueOf(vItem.getLevel()) + "星级");

                // Distance runs from the base adapter's current latitude and longitude to the
                // hotel's coordinates. Dividing by 1000 gives the kilometre value for the
                // distance_km format, so 1800 becomes 1.8.
                double distance = MiscUtils.getTwoPointDistance(
                        new LatLng(getLatitude(), getLongitude()),
                        new LatLng(vItem.getLatitude(), vItem.getLongitude()));
                distance /= 1000;
                vh.tvDistance.setText(String.format(mContext.getString(R.string.distance_km), distance));
                vh.tvPrice.setText(vItem.getPrice());

            }
        }
        return convertView;
    }

    @Override
    protected String getHttpProtocolID() {
        return "HotelInfoList";
    }
}
