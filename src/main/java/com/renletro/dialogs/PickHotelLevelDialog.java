/*
 * Lets the user pick a hotel star level from a fixed grid of four entries. The constructor builds
 * the entries "no limit", three, four and five star with category ids 0, 3, 4 and 5 at positions 0
 * to 3, and highlights the one matching the given category. The city picker's layout is reused
 * with its header rows hidden. A tap passes the chosen HotelLevelItem object itself through the
 * listener from getCarSelectionListener and dismisses. Only the two-argument constructor fills
 * mContext and mAllLevels.
 */
package com.renletro.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.car.widget.CAbsPopDialog;
import com.renletro.models.HotelLevelItem;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

public class PickHotelLevelDialog extends CAbsPopDialog {
    private Context mContext;
    private TextView mTvCurPickedCityName;
    private GridView mGvAllCities;
    private List<HotelLevelItem> mAllLevels;

    /**
     * -1 means the category matched no entry, and no cell is highlighted.
     */
    private int mSelectedPos = -1;

    public PickHotelLevelDialog(Context context, int theme, DialogInterface.OnDismissListener dismissListener) {
        super(context, theme, dismissListener);
    }

    public PickHotelLevelDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    /**
     * Maps the category to a position as the entries are added. Example: category 4 gives position
     * 2, while a value such as 2 matches none and leaves -1.
     */
    public PickHotelLevelDialog(Context context, int category) {
        super(context);
        mContext = context;
        mSelectedPos = -1;

        // Each block adds one entry and checks its id, so the list order fixes the positions the
        // checks assign.
        mAllLevels = new ArrayList<>();
        //星级不限
        HotelLevelItem level0 = new HotelLevelItem();
        level0.setCategoryId(0);
        level0.setName("星级不限");
        mAllLevels.add(level0);
        if (category == 0) {
            mSelectedPos = 0;
        }

        //3星
        HotelLevelItem level3 = new HotelLevelItem();
        level3.setCategoryId(3);
        level3.setName("三星级");
        mAllLevels.add(level3);
        if (category == 3) {
            mSelectedPos = 1;
        }

        //4星
        HotelLevelItem level4 = new HotelLevelItem();
        level4.setCategoryId(4);
        level4.setName("四星级");
        mAllLevels.add(level4);
        if (category == 4) {
            mSelectedPos = 2;
        }

        //5星
        HotelLevelItem level5 = new HotelLevelItem();
        level5.setCategoryId(5);
        level5.setName("五星级");
        mAllLevels.add(level5);
        if (category == 5) {
            mSelectedPos = 3;
        }
    }

    private LevelAdapter mCityAdapter;

    @Override
    public void prepareDialog() {
        super.prepareDialog();
    }

    @Override
    protected void onBackClick(View v) {
        dismiss();
    }

    @Override
    protected View getContentView() {
        View contentView = View.inflate(mContext, R.layout.dialog_pick_city, null);
        // Hides the current-city header and the all-cities label that the shared layout shows for
        // city picking.
        contentView.findViewById(R.id.ll_header).setVisibility(View.GONE);
        contentView.findViewById(R.id.tv_header_all_cities).setVisibility(View.GONE);

        mGvAllCities = (GridView) contentView.findViewById(R.id.gv_all_cities);
        mCityAdapter = new LevelAdapter();
        mGvAllCities.setAdapter(mCityAdapter);
        mGvAllCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedPos = position;
                // The highlight moves before the callback and dismissal run.
                mCityAdapter.notifyDataSetChanged();
                selectLevel();
            }
        });

        return contentView;
    }

    /**
     * The first argument is the HotelLevelItem itself, not a position or id, and the second is
     * null; the dialog dismisses even without a listener.
     */
    private void selectLevel() {
        if (getCarSelectionListener() != null) {
            getCarSelectionListener().onSelected(mCityAdapter.getItem(mSelectedPos), null);
        }
        dismiss();
    }

    /**
     * Reads mAllLevels on each call, so grid position n is always the nth entry built in the
     * constructor.
     */
    class LevelAdapter extends BaseAdapter {

        protected LayoutInflater mInflater;

        public LevelAdapter() {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mAllLevels.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllLevels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only newly inflated rows get a ViewHolder; recycled rows reuse the one in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pick_city, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvLevel = (TextView) convertView.findViewById(R.id.tv_city_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HotelLevelItem level = (HotelLevelItem) getItem(position);
            viewHolder.mTvLevel.setText(level.getName());

            // Both branches set a background because a recycled row keeps the one it was last
            // given.
            if (position == mSelectedPos) {
                convertView.setBackgroundResource(R.drawable.shape_dialog_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.shape_rt_gray_white);
            }

            return convertView;
        }

        class ViewHolder {
            TextView mTvLevel;
        }
    }
}
