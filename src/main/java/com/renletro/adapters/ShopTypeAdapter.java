/*
 * Loads industry types for the current city through the IndustryTypes request and shows each as a
 * button. Tapping one asks the hosting AYShop screen to refresh its lists for that industry. When
 * a load finishes, an entry named 全部 with id 0 is put first and a FinishLoadShopTypeEvent is
 * posted. The button for the industry AYShop holds is drawn blue and the rest gray, so mContext
 * must be an AYShop.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renletro.activity.AYShop;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopTypeEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.ShopTypeItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Master for Shop Type
 */
public class ShopTypeAdapter extends BaseAutoLoadListAdapter {

	public ShopTypeAdapter(Context context, boolean hasPages) {

    super(context, hasPages);
	}

	@Override
	public int getPageListCount()
	{
		// Overrides the base page count with a fixed 5.
		return 5;
	}

	@Override
	protected String getHttpProtocolID()
	{
		return "IndustryTypes";
	}

	@Override
	protected FeedItem newFeedItem() {
		return new ShopTypeItem();
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("CityId", AppApi.getInstance().getCurrentCityId());
		} catch (JSONException e) {
			Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + e.getMessage());
			return null;
		}
		return json;
	}

	@Override
	protected void onFinishLoadingList(boolean success) {
		ShopTypeItem item = new ShopTypeItem();
		item.indId = 0;
		item.name = "全部";
		// The entry goes to index 0 on every finish, whether or not the load succeeded.
		this.addFeedItem(0, item);
		AppBus.main.post(new FinishLoadShopTypeEvent(success));
	}

	class ViewHolder{
		Button btnName;
	}

	@Override
	public View getView(int position, View vRoot, ViewGroup parent) {
		if(getItemViewType(position) == RowType.SHOPTYPE.ordinal()){
			boolean needNew = true;
			if(vRoot != null){
				// Only a view that already carries a tag is reused; otherwise item_common_border
				// is inflated again.
				if((ViewHolder)vRoot.getTag() != null){
					needNew = false;
				}
			}
			if(needNew){
				vRoot = createRow(new ViewHolder(), position, LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_common_border, parent, false), parent);
			}
			vRoot = setupRow(position, vRoot, parent);
			return vRoot;
		}else{
			return super.getView(position, vRoot, parent);
		}
	}

	protected View createRow(ViewHolder holder, int position, View vRoot, ViewGroup parent){
		int itemtype = getItemViewType(position);
		if(itemtype == RowType.SHOPTYPE.ordinal()){
			holder.btnName = (Button)vRoot.findViewById(R.id.tv_name);
			vRoot.setTag(holder);
		}
		return vRoot;
	}

	protected View setupRow(int position, View vRoot, ViewGroup parent) {
		int itemtype = getItemViewType(position);
		if(itemtype == RowType.SHOPTYPE.ordinal()){
			final ShopTypeItem vItem = (ShopTypeItem)getItem(position);
			if(vItem == null)return vRoot;
			ViewHolder holder = (ViewHolder) vRoot.getTag();
			holder.btnName.setText(vItem.name);
			holder.btnName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((AYShop)mContext).refreshLists(vItem.indId, "");
					ShopTypeAdapter.this.notifyDataSetChanged();
				}
			});
			AYShop act = (AYShop)mContext;
			// selected drawing item
			if(vItem.indId == act.getIndustry()){
				holder.btnName.setTextColor(mContext.getResources().getColor(R.color.c_sky_blue));
				holder.btnName.setBackgroundResource(R.drawable.rc_white_blue);
			}else{
				holder.btnName.setTextColor(mContext.getResources().getColor(R.color.yt_button_text_color));
				holder.btnName.setBackgroundResource(R.drawable.rc_white_gray);
			}
		}
		return vRoot;
	}
}
