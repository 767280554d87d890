/*
 * Feeds a paged, searchable commodity list into BaseAutoLoadListAdapter. The base class asks this
 * adapter for a fresh item object, the request protocol name and a JSON request body, then reports
 * each page's outcome, which is posted on the main app bus. Rows of the commodity type are built
 * here as image-only cells; every other row type goes back to the base adapter's getView.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadCommoditiesEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.Commodity;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityListAdapter extends BaseAutoLoadListAdapter {

    /**
     * Search text sent as FindStr. It is empty by default, and a new value only affects requests
     * built after setKeyword is called.
     */
    private String mKeyword = "";
    public void setKeyword(final String argKeyword){mKeyword = argKeyword;}

    public CommodityListAdapter(Context context, boolean listenAllLoadedEvent) {
        super(context, listenAllLoadedEvent);
    }

    @Override
    protected FeedItem newFeedItem() {
        return new Commodity();
    }

    /**
     * From and Num come from the base class's paging counters. If any put fails, the method logs
     * the error and returns null instead of a partial object.
     */
    @Override
    protected JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("From", getLoadingStartIndex());
            json.put("Num", getPageListCount());
            json.put("FindStr", mKeyword);
        } catch (JSONException ex) {
            Log.e("YouTu", "CommodityListAdapter"
                    + "::getHttpParams() -> " + ex.getMessage());
            return null;
        }

        return json;
    }

    @Override
    protected void onFinishLoadingList(boolean bSuccess) {

        AppBus.main.post(new FinishLoadCommoditiesEvent(bSuccess));

    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        int iType = getItemViewType(position);
        if(iType == RowType.COMMODITY.ordinal())
        {//show commodity

            // A row is inflated when none is offered for recycling or when the offered one carries
            // no holder tag; otherwise its cached image view is reused.
            boolean bNewRow = row == null || row.getTag() == null;
            if(bNewRow) {
                ViewHolder vh = new ViewHolder();
                LayoutInflater li = LayoutInflater.from(parent.getContext());
                row = li.inflate(R.layout.item_commodity, parent, false);
                row = createRow(vh, position, row, parent);
            }
            row = setupRow(position, row, parent);
            return row;
        }
        else {
            return super.getView(position, row, parent);
        }
    }

    @Override
    protected String getHttpProtocolID() {
        return "CommodityList";
    }


    //For Commodity
    class ViewHolder {
        BaseImageView ivImage;
    }

    protected View createRow(ViewHolder hd, int position, View row, ViewGroup parent)
    {
        int iType = getItemViewType(position);
        if(iType == RowType.COMMODITY.ordinal())
        {
            hd.ivImage = (BaseImageView) row.findViewById(R.id.iv_content);
        }

        row.setTag(hd);
        return row;
    }

    protected View setupRow(int position, View row, ViewGroup parent)
    {
        int iType = getItemViewType(position);

        if(iType == RowType.COMMODITY.ordinal())
        {
            Commodity item = (Commodity) getItem(position);
            // A null item leaves the recycled row showing whatever image it had before.
            if(item != null) {
                ViewHolder vh = (ViewHolder) row.getTag();
                vh.ivImage.setImageUrl(item.getPhotoUrl());
            }
        }

        return row;
    }


}
