/*
 * Lists the current user's favourite shops, requested page by page with the user id and sn, each
 * row showing the shop name and image. In normal mode a row click opens AYShopDetail for that
 * shop; in delete mode each row shows a checkbox and clicks toggle that shop in two selections
 * kept in step: id strings that getSelectedIds hands to callers and that drive the checkbox state,
 * and Integer ids that refreshAfterDelete uses to drop removed shops from the loaded list. Every
 * selection change calls the IOnUpdateUI listener so the owner can update its own UI.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.AYShopDetail;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.manager.UserManager;
import com.renletro.models.ShopListItem;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的收藏-店铺列表适配器
 */
public class MyFavoriteShopListAdapter extends BaseAutoLoadListAdapter {

	/**
	 * Holds the row views found once in createRow and stored as the row's tag.
	 */
	class ViewHolder {
		View vRoot;
		ImageView iconViewer;
		TextView tvVideoName;
		CheckBox chk_delete;
	}
	
	/**
	 * The same selected shops are held twice, as decimal strings here and as Integer ids below;
	 * onClickDelete adds and removes from both together.
	 */
	private HashSet<String> mSelectedIds = new HashSet<String>();
	private HashSet<Integer> mSelectedItems = new HashSet<Integer>();
	/**
	 * Chooses what a row tap does and whether checkboxes are shown.
	 */
	private boolean mEnableDelete = false;
	private IOnUpdateUI mListener;

	public MyFavoriteShopListAdapter(Context context, boolean autoLoad, IOnUpdateUI listener) {
		super(context, autoLoad);
		mListener = listener;
	}

	@Override
	protected FeedItem newFeedItem() {
		return new ShopListItem();
	}

	@Override
	protected String getHttpProtocolID() {
		return "MyFavoriteShop";
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject vResult = new JSONObject();
		try {
			vResult.put("From", getLoadingStartIndex());
			// The page size comes from the base adapter rather than a fixed number; user id and sn
			// identify whose favourites are returned.
			vResult.put("Num", getPageListCount());
			vResult.put("UserId", UserManager.getInstance().getCurrentUserId());
			vResult.put("sn", UserManager.getInstance().getCurrentUserSN());
			
		} catch (JSONException ex) {
			Log.e("YouTu", "MyFavoriteShopListAdapter::getHttpParams() -> " + ex.getMessage());
			vResult = null;
		}
		
		return vResult;
	}
	
	@Override
	protected void onFinishLoadingList(boolean pIsNewLoaded) {
		AppBus.main.post(new FinishLoadShopListEvent(pIsNewLoaded));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.SHOPLIST.ordinal()) {		
			View v = convertView;
			ViewHolder cellHolder = null;
			boolean create = false;
			if (v == null) {
				create = true;
			}
			else {
				// A recycled view with no holder in its tag is inflated afresh so setupRow always
				// finds one.
				cellHolder = (ViewHolder) v.getTag();
				if (cellHolder == null) {
					create = true;
				}
			}
			if (create) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				v = inflater.inflate(R.layout.item_shop_main, parent, false);
				cellHolder = new ViewHolder();
				v = createRow(cellHolder, position, v, parent);
			}
			return setupRow(position, v, parent);
		}
		else {
			return super.getView(position, convertView, parent);
		}
	}

	protected View createRow(ViewHolder holder, int position, View v, ViewGroup parent) {
		if (getItemViewType(position) == RowType.SHOPLIST.ordinal()) {
			holder.vRoot = v.findViewById(R.id.ll_root);
			holder.tvVideoName = (TextView) v.findViewById(R.id.tv_name);
			holder.iconViewer = (ImageView) v.findViewById(R.id.img_icon);
			holder.iconViewer.setVisibility(View.VISIBLE);

			holder.chk_delete = (CheckBox) v.findViewById(R.id.chk_delete);
	        v.setTag(holder);
		}
		return v;
	}

	protected View setupRow(int position, View v, ViewGroup parent) {
		if (getItemViewType(position) == RowType.SHOPLIST.ordinal()) {
			final ShopListItem vItem = (ShopListItem) getItem(position);
			if (vItem != null) {
				final ViewHolder holder = (ViewHolder) v.getTag();
				
				holder.tvVideoName.setText(vItem.shopName);
		        
				// firstImg must be non-null, since trim is called on it before the image loader
				// gets the address.
				MyApplication.imageLoader.displayImage(vItem.firstImg.trim(), holder.iconViewer, MyApplication.options_list_head);
		        
				holder.vRoot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// In delete mode a tap anywhere on the row flips the checkbox first, so
						// onClickDelete reads the new state.
						if (mEnableDelete) {
							holder.chk_delete.setChecked(!holder.chk_delete.isChecked());
							onClickDelete(vItem, holder.chk_delete);
						}
						else {
							Intent intent = new Intent(mContext, AYShopDetail.class);
							intent.putExtra("e_id", vItem.shopId);
							intent.putExtra("e_name", vItem.shopName);
							// AYShopDetail receives the shop id, its name and the FAVORITE mode.
							intent.putExtra("e_data", AYShopDetail.FAVORITE);
							mContext.startActivity(intent);
						}
					}
				});
				
				if (mEnableDelete) {
					holder.chk_delete.setVisibility(View.VISIBLE);
					// A checkbox shows whether its shop is in the current selection, so recycled
					// rows never keep another shop's state.
					holder.chk_delete.setChecked(mSelectedIds.contains(String.format("%d", vItem.shopId)));
				} 
				else {
					holder.chk_delete.setVisibility(View.GONE);
				}
				
				// A CheckBox toggles itself before its click listener runs, so tapping the box
				// directly records its new state without flipping it here.
				holder.chk_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onClickDelete(vItem, holder.chk_delete);
					}
				});
			}
		}
		return v;
	}
	
	public HashSet<String> getSelectedIds() {
		return mSelectedIds;
	}
	
	/**
	 * Entering delete mode starts from an empty selection; leaving it keeps the selection, so
	 * refreshAfterDelete can still use it afterwards.
	 */
	public void setEnableDelete(boolean pEnable) {
		mEnableDelete = pEnable;
		if (pEnable) {
			mSelectedIds.clear();
			mSelectedItems.clear();
		}
		notifyDataSetChanged();
	}
	
	public boolean getEnableDelete() {
		return mEnableDelete;
	}
	
	/**
	 * For each selected id, removes the first loaded shop with that id; for example, selected 3
	 * and 7 against loaded shops 3, 5, 7 leaves only 5.
	 */
	public void refreshAfterDelete() {
		// The set is copied to an array once, so it is walked by index while rows are removed from
		// mListItems.
		Object[] array = mSelectedItems.toArray();
		for (int i = 0; i < mSelectedItems.size(); i++) {
			int intShopId = (Integer)array[i];
			for (int j = 0; j < getCount(); j++) {
				ShopListItem item = (ShopListItem)(mListItems.get(j));
				if (item.shopId == intShopId) {
					mListItems.remove(j);
					break;
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	private void onClickDelete(ShopListItem vItem, CheckBox chk) {
		// The id is formatted with %d so it matches the strings checked when rows are bound.
		String strShopId = String.format("%d", vItem.shopId);

		if (chk.isChecked()) {
			if (!mSelectedIds.contains(strShopId)) {
				mSelectedIds.add(strShopId);
				mSelectedItems.add(vItem.shopId);
			}
		} 
		else {
			if (mSelectedIds.contains(strShopId)) {
				mSelectedIds.remove(strShopId);
				mSelectedItems.remove(vItem.shopId);
			}
		}
		
		// Called on both check and uncheck so the owner can refresh, for example a count of
		// selected shops.
		if (mListener != null) {
			mListener.onRefreshViewer();
		}
	}

}
