/*
 * Loads shops through the SortedShopList request of BaseAutoLoadListAdapter and draws SHOPLIST
 * rows with its own holder, leaving other row types to the base getView. getHttpParams sends the
 * current city with fixed filters, and onFinishLoadingList posts a FinishLoadShopListEvent on the
 * main bus. increaseViewCount bumps a shop's shown count in place. When both a width and a height
 * are given, each row icon is sized to them.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.ShopListItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户适配器
 */
public class ShopListAdapter extends BaseAutoLoadListAdapter 
{
	private int mWidth;
	private int mHeight;

	public ShopListAdapter(Context context, boolean hasPages) {
		super(context, hasPages);
	}

	public ShopListAdapter(Context context, boolean hasPages, int width, int height) 
	{
		super(context, hasPages);
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected String getHttpProtocolID()
	{
		return "SortedShopList";
	}
	
	@Override
	protected FeedItem newFeedItem()
	{
		return new ShopListItem();
	}

	@Override
	protected JSONObject getHttpParams()
	{
		JSONObject json = new JSONObject();
		try {
			json.put("CityId", AppApi.getInstance().getCurrentCityId());
			json.put("IndId", 0);//全部分类
			json.put("Keyword", "");
			json.put("From", 0);
			// The filters are fixed: industry 0, an empty keyword, From 0 and Num 8, whatever page
			// is loaded.
			json.put("Num", 8);
		} catch (JSONException e) {
			Log.e("YouTu", "ShopListAdapter::getHttpParams() -> " + e.getMessage());
			// On a JSON error the method returns null instead of partial parameters.
			return null;
		}
		return json;
	}

	@Override
	protected void onFinishLoadingList(boolean success) 
	{
		AppBus.main.post(new FinishLoadShopListEvent(success));
	}


	/**
	 * Finds the first SHOPLIST item with this shop id, adds one to its count and redraws the list;
	 * an id with no match changes nothing.
	 */
	public void increaseViewCount(int shopId)
	{
		for(int i = 0; i < super.mListItems.size(); i++)
		{
			FeedItem item = super.mListItems.get(i);
			if(item.getType() == RowType.SHOPLIST)
			{
				ShopListItem lItem = (ShopListItem)item;
				if(lItem == null) continue;
				
				if(lItem.shopId == shopId )
				{
					lItem.clickCount++;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public View getView(int position, View vRoot, ViewGroup parent) {
		if(getItemViewType(position) == RowType.SHOPLIST.ordinal()){
			// A recycled view is reused only if it carries a tag; an untagged one is inflated
			// again.
			boolean needNew = true;
			if(vRoot != null){
				if((ViewHolder)vRoot.getTag() != null){
					needNew = false;
				}
			}
			if(needNew){
				vRoot = createRow(new ViewHolder(), position, LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_large_shop, parent, false), parent);
			}
			// Runs on both new and reused views, so every field is set on each bind.
			vRoot = setupRow(position, vRoot, parent);
			return vRoot;
		}else{
			return super.getView(position, vRoot, parent);
		}
	}

	class ViewHolder{
		View vRoot;
		TextView tvVideoName;
		TextView tvCount;
		ImageView      iconViewer;
	}

	/**
	 * Caches the row's views in the holder and tags the view; for a position that is not SHOPLIST
	 * the view comes back untagged.
	 */
	protected View createRow(ViewHolder holder, int position, View vRoot, ViewGroup parent){
		int itemtype = getItemViewType(position);
		if(itemtype == RowType.SHOPLIST.ordinal()){
			holder.tvVideoName = (TextView)vRoot.findViewById(R.id.tv_shop_name);
			holder.iconViewer = (ImageView)vRoot.findViewById(R.id.img_icon);
			holder.tvCount = (TextView)vRoot.findViewById(R.id.tv_viewer_count);
			// The icon is sized to mWidth by mHeight when both were given. Its parent in
			// item_large_shop must be a RelativeLayout for this cast.
			if (mWidth != 0 && mHeight != 0) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iconViewer.getLayoutParams();
				lp.width = mWidth;
				lp.height = mHeight;
				holder.iconViewer.setLayoutParams(lp);
			}
			vRoot.setTag(holder);
		}
		return vRoot;
	}

	protected View setupRow(int position, View vRoot, ViewGroup parent) {
		int itemtype = getItemViewType(position);
		if(itemtype == RowType.SHOPLIST.ordinal()){
			ShopListItem lItem = (ShopListItem)getItem(position);
			if(lItem == null)return vRoot;
			ViewHolder holder = (ViewHolder) vRoot.getTag();
			holder.tvVideoName.setText(lItem.shopName);
			// Counts over 9999 are shown in units of ten thousand with one decimal: 12345 gives
			// 1.2345, shown as 1.2万.
			if (lItem.clickCount > 9999) {
				holder.tvCount.setText(String.format("%.1f万", lItem.clickCount/10000f));
			} else {
				holder.tvCount.setText(String.valueOf(lItem.clickCount));
			}
			// The image is loaded into the icon with the app's general options.
			MyApplication.imageLoader.displayImage(lItem.firstImg, holder.iconViewer, MyApplication.generalImgOptions);
		}
		return vRoot;
	}
}
