/*
 * Shows car types as a pick list in which the row whose type id equals the id given at
 * construction is highlighted. Tapping a row returns that row's type id and name to the hosting
 * activity as its result, then closes it, so the context must be an Activity.
 */
package com.renletro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.CarTypeItem;
import com.renletro.youtu.R;

/**
 * 
 * 说明: 车型选择列表适配器,点击条目后返回所选车型
 * 
 *
 */
public class CarTypeAdapter extends CadrcBaseAdapter {
	/**
	 * Compared with getTypeId().equals, so a null here highlights no row.
	 */
	private String currentId;//当前id
	public CarTypeAdapter(Context context, String currentId) {
		super(context);
		this.currentId = currentId;
	}

	@Override
	protected View createRow(int pos, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View convertView = inflater.inflate(R.layout.item_shop_main, parent,
				false);
		TypeCellHolder holder = new TypeCellHolder();
		holder.vRoot = convertView.findViewById(R.id.ll_root);
		holder.iv_icon = (ImageView) convertView.findViewById(R.id.img_icon);
		// The icon in this shared row layout is hidden because car types show only a name.
		holder.iv_icon.setVisibility(View.GONE);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	protected View setupRow(final int pos, View view, ViewGroup parent) {
		final FeedItem vItem = (FeedItem) getItem(pos);
		// Only items of type OTHER are cast and bound; other items return the view unchanged.
		if (vItem.getType() == RowType.OTHER) {
			final CarTypeItem lItem = (CarTypeItem) vItem;
			TypeCellHolder el_vh = (TypeCellHolder) view.getTag();
			// Both branches reset the background and text color, so a recycled row never keeps a
			// stale highlight.
			if (lItem.getTypeId().equals(currentId)) {
				el_vh.vRoot.setBackgroundResource(R.drawable.f_s_16);
				el_vh.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.c_sky_blue));
			} else {
				el_vh.vRoot.setBackgroundResource(R.drawable.btn_gray_selector);
				el_vh.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.yt_list_item_color));
			}
			el_vh.tv_name.setText(lItem.getTypeName());
			el_vh.vRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result carries e_id and e_data; casting mContext fails unless the
					// adapter was built with an Activity.
					Intent intent = new Intent();
					intent.putExtra("e_id", lItem.getTypeId());
					intent.putExtra("e_data", lItem.getTypeName());
					((Activity) mContext).setResult(Activity.RESULT_OK, intent);
					((Activity) mContext).finish();
				}
			});
		}
		return view;
	}

	/**
	 * Holds the row root, the hidden icon and the name label, attached to each row as its tag.
	 */
	protected class TypeCellHolder extends CellHolder {
		View vRoot;
		ImageView iv_icon;
		TextView tv_name;
	}

}
