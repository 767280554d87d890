/*
 * Lets the user pick a city from the areas that AreaUtils.getChildAreaList(7) returns, shown as a
 * grid. The constructor finds the grid position of the given city id, and getContentView shows
 * that city's name or the not_located text. Tapping a grid cell reports the chosen area id through
 * the listener from getCarSelectionListener and dismisses. Tapping the current-city row only
 * dismisses and reports nothing. Only the two-argument constructor fills mContext and mAllCities,
 * which the view code needs.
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
import com.renletro.models.AreaItem;
import com.renletro.utils.AreaUtils;
import com.renletro.youtu.R;

import java.util.List;

public class PickCityDialog extends CAbsPopDialog {
    private Context mContext;
    private TextView mTvCurPickedCityName;
    private GridView mGvAllCities;
    private List<AreaItem> mAllCities;

    /**
     * -1 means the given city was not found, and no cell is highlighted.
     */
    private int mSelectedPos = -1;

    public PickCityDialog(Context context, int theme, DialogInterface.OnDismissListener dismissListener) {
        super(context, theme, dismissListener);
    }

    public PickCityDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    /**
     * Linear search where the first match wins. Example: if the third area has the given id,
     * mSelectedPos becomes 2; with no match it stays -1.
     */
    public PickCityDialog(Context context, int cityId) {
        super(context);
        mContext = context;
        mSelectedPos = -1;
        mAllCities = AreaUtils.getChildAreaList(7);
        for (int n = 0; n < mAllCities.size(); n++) {
            if (cityId == mAllCities.get(n).getAreaId()) {
                mSelectedPos = n;
                break;
            }
        }
    }

    private CityAdapter mCityAdapter;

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
        mTvCurPickedCityName = (TextView) contentView.findViewById(R.id.tv_cur_city);
        // The name shown comes from the same list the grid uses, so it matches the highlighted
        // cell.
        if (mSelectedPos >= 0) {
            String cityName = mAllCities.get(mSelectedPos).getAreaName();
            mTvCurPickedCityName.setText(cityName);
        } else {
            mTvCurPickedCityName.setText(R.string.not_located);
        }
        // Closing through the current-city row keeps the previous choice and sends no callback.
        contentView.findViewById(R.id.ll_cur_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mGvAllCities = (GridView) contentView.findViewById(R.id.gv_all_cities);
        mCityAdapter = new CityAdapter();
        mGvAllCities.setAdapter(mCityAdapter);
        mGvAllCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves before the callback and dismissal run.
                mSelectedPos = position;
                mCityAdapter.notifyDataSetChanged();
                selectArea();
            }
        });

        return contentView;
    }

    /**
     * Passes the area id as the first argument and null as the second; the int id is boxed into an
     * Integer for the listener.
     */
    private void selectArea() {
        AreaItem cityItem = (AreaItem) mCityAdapter.getItem(mSelectedPos);
        Integer cityId = cityItem.getAreaId();
        if (getCarSelectionListener() != null) {
            getCarSelectionListener().onSelected(cityId, null);
        }
        dismiss();
    }

    /**
     * Cells read mAllCities directly, so their order matches the positions found in the
     * constructor.
     */
    class CityAdapter extends BaseAdapter {

        protected LayoutInflater mInflater;

        public CityAdapter() {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mAllCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only newly inflated rows get a ViewHolder; recycled rows reuse the one stored in
            // their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pick_city, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            AreaItem cityItem = (AreaItem) getItem(position);
            viewHolder.mTvCityName.setText(cityItem.getAreaName());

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
            TextView mTvCityName;
        }
    }
}
