/*
 * Lists gas stations for a city as a paged, server-backed list, turning each result into a
 * GasStation row with name, address, phone, distance and two tap actions. ServicesBaseAdapter does
 * the loading, and this subclass supplies the item factory, the JSON request parameters and the
 * protocol id. The parameters are built from the city, search and location fields it shares with
 * that base class. getView inflates and tags a view only when no tagged view can be reused,
 * createRow caches its child views in a ViewHolder, and setupRow binds the station at that
 * position. Rows of any other type are drawn by the base adapter.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.renletro.activity.GPSNaviActivity;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.GasStation;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GasStationListAdapter extends ServicesBaseAdapter {

    /**
     * Passes null as the search key; the context, auto-load flag and city id go straight to
     * ServicesBaseAdapter.
     */
    public GasStationListAdapter(Context context, boolean bAutoLoad, int cityId) {
        super(context, bAutoLoad, cityId, null);
    }

    @Override
    protected FeedItem newFeedItem() {
        return new GasStation();
    }

    @Override
    protected JSONObject getHttpParams() {
        // From and Num come from the base class's paging state (getLoadingStartIndex and
        // getPageListCount), so each request asks for one page starting at the current load index.
        // On a JSONException the error is logged and null is returned rather than a partly filled
        // object.
        JSONObject params = new JSONObject();
        try {
            params.put("CityId", mCityId);
            params.put("FindStr", mSearchKey);
            params.put("Latitude", mLatitude);
            params.put("Longitude", mLongitude);
            params.put("From", getLoadingStartIndex());
            params.put("Num", getPageListCount());

            return params;
        } catch (JSONException e) {
            Log.e("YouTu", "ParkListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) ==  RowType.CARSERVICE.ordinal()) {
            // A view can be reused only if it exists and already carries a holder tag; a null
            // convertView or an untagged one forces a fresh inflate of item_gas_station.
            boolean bNeedNewView = (convertView != null && convertView.getTag() != null) ? false : true;

            View vReturn = bNeedNewView ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gas_station, parent, false) : convertView;

            if (bNeedNewView) {
                ViewHolder holder = new ViewHolder();
                // createRow stores the holder as the view's tag, and setupRow reads that tag next,
                // so for a new view this call must come first.
                createRow(holder, position, vReturn, parent);
            }
            vReturn = setupRow(position, vReturn, parent);

            return vReturn;
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    /**
     * Caches the child views of item_gas_station so findViewById runs once per inflated view
     * instead of on every bind.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvDistance;
        TextView tvAddress;
        View llPhone;
        TextView tvPhone;
        View llNavigate;
    }

    protected View createRow(ViewHolder row, int position, View view, ViewGroup parent) {

        if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
            ViewHolder vh = (ViewHolder) row;
            vh.tvName = (TextView) view.findViewById(R.id.tv_name);
            vh.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            vh.tvAddress = (TextView) view.findViewById(R.id.tv_addr);
            vh.llPhone = view.findViewById(R.id.ll_phone);
            vh.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
            vh.llNavigate = view.findViewById(R.id.ll_navigate);

            view.setTag(vh);
        }
        return view;
    }

    protected View setupRow(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == RowType.CARSERVICE.ordinal()) {
            final GasStation vItem = (GasStation) getItem(position);
            if (null != vItem) {
                ViewHolder vh = (ViewHolder) convertView.getTag();
                vh.tvName.setText(vItem.getName());
                vh.tvAddress.setText(vItem.getAddress());
                vh.tvPhone.setText(vItem.getPhone());

                // Listeners are set on every bind rather than in createRow so that a recycled view
                // captures the station now at its position. Tapping the phone area hands that
                // station's phone string to MiscUtils.goToContactHost.
                vh.llPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MiscUtils.goToContactHost(mContext, vItem.getPhone());
                    }
                });

                vh.llNavigate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoNavigate(vItem);
                    }
                });

                // Distance runs from the base adapter's current latitude and longitude to the
                // station's coordinates. Dividing by 1000 gives the kilometre value that the
                // distance_km format expects, so 2500 becomes 2.5.
                double distance = MiscUtils.getTwoPointDistance(
                        new LatLng(getLatitude(), getLongitude()),
                        new LatLng(vItem.getLatitude(), vItem.getLongitude()));
                distance /= 1000;
                vh.tvDistance.setText(String.format(mContext.getString(R.string.distance_km), distance));

            }
        }
        return convertView;
    }

    /**
     * Starts the navigation screen toward the station's coordinates, using the adapter's context
     * to launch the intent built by GPSNaviActivity.intentWithParams.
     */
    private void gotoNavigate(GasStation vItem) {

        LatLng latLng = new LatLng(vItem.getLatitude(), vItem.getLongitude());
        Intent intent = GPSNaviActivity.intentWithParams(mContext, latLng.latitude, latLng.longitude);
        mContext.startActivity(intent);
    }

    @Override
    protected String getHttpProtocolID() {
        return "PetrolStationList";
    }
}
