/*
 * Presents the list of licence-plate region abbreviations as a grid in the pop-up dialog and
 * reports the one the user picks. The constructors split a fixed comma-separated string into mData
 * and can preselect an entry by matching its text. Tapping a cell records its index in
 * mSelectedPos, redraws the highlight and calls selectPlate(). selectPlate() passes the string to
 * the selection listener and closes the dialog. The action bar shows a title and a cancel text
 * button that leads to onBackClick().
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.renletro.youtu.R;

public class CCarPlateDialog extends CAbsPopDialog {

	/**
	 * The split entries, in the same order as the grid positions and as mSelectedPos.
	 */
	private String[] mData;

	private Context mContext;

	CarAdapter carAdapter;

	/**
	 * 被选择的数据的position，默认为-1
	 */
	int mSelectedPos = -1;

	public CCarPlateDialog(Context ctx, int dialogStyle,
			DialogInterface.OnDismissListener dismissListener) {
		super(ctx, dialogStyle, dismissListener);
		mContext = ctx;
		mData = data.split(",");
	}

	public CCarPlateDialog(Context ctx,
			DialogInterface.OnDismissListener dismissListener) {
		super(ctx, dismissListener);
		mContext = ctx;
		mData = data.split(",");
	}

	/**
	 * The position of each abbreviation in this string is its grid position.
	 */
	private final String data = "京,津,沪,辽,吉,黑,冀,鲁,豫,晋,陕,甘,闽,粤,桂,川,云,黔,苏,浙,皖,湘,鄂,赣,琼,青,新,宁,蒙,藏,渝,港,澳,台,使,其";

	/**
	 * 构造器
	 * 
	 * @param ctx
	 *            上下文环境
	 * @param selectedPlate
	 *            默认选择的车牌，需要是this.data中的一个，如果不是，将默认不选中。
	 * 
	 */
	public CCarPlateDialog(Context ctx, String selectedPlate) {
		super(ctx);
		mContext = ctx;
		// 拆分车牌简称，并定位默认选中的车牌。
		mData = data.split(",");
		// An empty or null value leaves nothing selected. A value that matches no entry also keeps
		// -1. For example, "沪" matches index 2.
		if (TextUtils.isEmpty(selectedPlate)) {
			mSelectedPos = -1;
		} else {
			for (int i = 0; i < mData.length; i++) {
				if (selectedPlate.equals(mData[i])) {

					mSelectedPos = i;
					break;
				}
			}
		}
	}

	/**
	 * Calls super first so that the action bar exists before its title and back text are set.
	 */
	@Override
	public void prepareDialog() {
		super.prepareDialog();
		SLActionBar actionBar = getSlActionBar();
		actionBar.setTitle("选择车牌");

		// 默认显示取消的内容。
		actionBar.setBackText("取消", mBackListener);
	}

	/**
	 * The left controls close the dialog. The right title control only confirms the choice when a
	 * position has been chosen.
	 */
	@Override
	protected void onBackClick(View v) {
		if (v.getId() == R.id.txt_title_left
				|| v.getId() == R.id.lay_title_left_btn) {
			this.dismiss();
		} else if (v.getId() == R.id.txt_title_right) {
			if (mSelectedPos == -1) {
				SLNotifyUtil.showToast("请选择一个.");
			} else {
				selectPlate();
			}
		}
	}

	/**
	 * Sends the chosen string as the first argument and null as the second. The dialog closes even
	 * when no listener is set.
	 */
	private void selectPlate() {
		String result = (String) carAdapter.getItem(mSelectedPos);
		if (this.getCarSelectionListener() != null) {
			this.getCarSelectionListener().onSelected(result, null);
		}

		this.dismiss();
	}

	GridView gv_car_plate;

	/**
	 * Builds the grid and its adapter. carAdapter must exist before selectPlate() runs, since
	 * selectPlate() reads the item through it.
	 */
	@Override
	protected View getContentView() {
		View view = View.inflate(mContext, R.layout.c_car_plate_dialog, null);
		gv_car_plate = (GridView) view.findViewById(R.id.gv_car_plate);

		carAdapter = new CarAdapter();

		gv_car_plate.setAdapter(carAdapter);

		gv_car_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tap and refreshes the grid so the highlight moves, then confirms
				// immediately without waiting for another button.
				mSelectedPos = position;
				carAdapter.notifyDataSetChanged();
				selectPlate();
			}

		});
		return view;
	}

	static class ViewHolder {
		TextView txt_car_plate;
	}

	/**
	 * Reads mData and mSelectedPos directly from the enclosing dialog, so changes to either show
	 * up after notifyDataSetChanged().
	 */
	class CarAdapter extends BaseAdapter {

		protected LayoutInflater mInflater;

		public CarAdapter() {
			mInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled view and its cached TextView when one is available. Size and
		 * background are set on every call, so a recycled cell never keeps its old highlight.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.c_car_plate_item, null);
				holder = new ViewHolder();

				holder.txt_car_plate = (TextView) view
						.findViewById(R.id.txt_car_plate);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String itemData = mData[position];
			// The last entry, "其", is displayed as "其他" at a smaller size so the two characters
			// fit.
			if (TextUtils.equals("其", itemData)) {
				holder.txt_car_plate.setTextSize(14);
				holder.txt_car_plate.setText("其他");
			} else {
				holder.txt_car_plate.setTextSize(18);
				holder.txt_car_plate.setText(itemData);
			}
			// 被选中的车牌使用不同的背景
			if (position == mSelectedPos) {
				view.setBackgroundResource(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle);
			} else {
				view.setBackgroundResource(R.drawable.c_bg_car_color);
			}

			return view;
		}

	}

}
