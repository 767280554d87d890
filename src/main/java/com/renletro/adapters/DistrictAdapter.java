/*
 * Lists areas as name rows on top of CadrcBaseAdapter and highlights the area whose id matches the
 * app's current district. createRow inflates the area layout and stores its root and label in a
 * holder tag, which setupRow reads back. updateLocation separately asks the GPS helper for a
 * position and keeps the last non-null fix in two fields.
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
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.AreaItem;
import com.renletro.models.GeoLocation;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class DistrictAdapter extends CadrcBaseAdapter{

    private double mLatitude, mLongitude;

    public DistrictAdapter(Context context) {
        super(context);
        // Coordinates start at zero until a location callback overwrites them.
        mLatitude = mLongitude = 0.0f;
    }

	protected class TypeCellHolder extends CellHolder{
		View vRoot;
		TextView tv_name;
	}

	protected View createRow(int position, ViewGroup parent)
	{
		LayoutInflater li = LayoutInflater.from(parent.getContext());
		View v = li.inflate(R.layout.item_area, parent, false);
		
		TypeCellHolder hd = new TypeCellHolder();
		hd.vRoot = v.findViewById(R.id.ll_root);
        hd.tv_name =  (TextView) v.findViewById(R.id.tv_name);
		v.setTag(hd);
		return v;
	}

	protected View setupRow(int position, View row, ViewGroup parent)
	{		
		FeedItem item = (FeedItem)getItem(position);

        if(item.getType() == RowType.AREA)
        {
            AreaItem areaItem = (AreaItem) item;
            TypeCellHolder hd = (TypeCellHolder)row.getTag();

            // Both branches set a background because rows are recycled. Without the else, a row
            // that once showed the current district would stay white for another area.
            if(areaItem.getAreaId() == AppApi.getInstance().getCurrentDistrictId()){
                hd.vRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }else{
                hd.vRoot.setBackgroundResource(R.drawable.c_bg_transparent);
            }

            hd.tv_name.setText(areaItem.getAreaName());
            Log.i("district", areaItem.getAreaName());

        }
		
		return row;
	}

    public void updateLocation()
    {
        GPSLocationHelper.getInstance().getCurrentLocation(true, false, new OnReceiveGeoLocation()
        {
            public void onReceivedLocation(final GeoLocation location)
            {
                // A null location keeps the previous coordinates.
                if(location != null)
                {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                }
            }
        });
    }


}
