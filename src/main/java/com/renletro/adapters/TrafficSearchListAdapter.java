/*
 * Serves an auto-loading list of traffic keyword rows. getHttpParams sends the device id and
 * getHttpProtocolID names the request "GetTrafficKeyword". newFeedItem supplies a
 * TrafficSearchItem for each entry. getView draws keyword rows itself and passes every other row
 * type to the base class. A keyword row is inflated and tagged once by createRow, then filled by
 * setupRow on every call, so a recycled view skips inflation and view lookup.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.TrafficSearchItem;
import com.renletro.utils.DeviceUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSearchListAdapter extends BaseAutoLoadListAdapter {

    public Context mContext = null;
    public TrafficSearchListAdapter(Context context, boolean isAutoload) {
        super(context, isAutoload);

        this.mContext = context;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new TrafficSearchItem();
    }

    @Override
    protected JSONObject getHttpParams() {
        // The only parameter is the device id under "imei". If the put throws, null is returned
        // rather than a partly filled object.
        JSONObject JO = new JSONObject();
        try {
            JO.put("imei", DeviceUtils.getDeviceId(mContext));
        }catch (JSONException e){
            Log.e("YouTu", "TrafficSearchListAdapter::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return JO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.TRAFFIC_KEYWORD.ordinal()) {
            // An untagged view counts as new because setupRow casts the tag to ViewHolder and
            // reads its TextView.
            boolean newView = convertView == null
                    || convertView.getTag() == null;

            if (newView) {
                // create new row
                ViewHolder h = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city, parent, false);
                // createRow tags the view only for keyword rows, and getView has already checked
                // that this is one.
                convertView = createRow(h, position, convertView, parent);
            }

            // fill the row (if needed)
            convertView = setupRow(position, convertView, parent);
            return convertView;
        }

        // Default!
        return super.getView(position, convertView, parent);
    }

    protected View createRow(ViewHolder holder, int position, View convertView , ViewGroup parent) {
        if (getItemViewType(position) == RowType.TRAFFIC_KEYWORD.ordinal()) {
            holder.txtItem = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        return convertView;
    }

    protected View setupRow(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == RowType.TRAFFIC_KEYWORD.ordinal()) {
            // If the item is null, the row keeps whatever text the recycled view last showed.
            final TrafficSearchItem item = (TrafficSearchItem)getItem(position);

            if(item != null){

                ViewHolder h = (ViewHolder) convertView.getTag();
                h.txtItem.setText(item.getContent());
            }
        }


        return convertView;
    }

    /**
     * Caches the single name TextView so that rebinding a recycled row needs no findViewById call.
     */
    class ViewHolder{
        TextView txtItem;
    }

    @Override
    protected String getHttpProtocolID() {
        return "GetTrafficKeyword";
    }

}
