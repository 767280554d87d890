/*
 * Shows a list of strings as a grid inside the pop dialog provided by CAbsPopDialog, with the
 * preselected position highlighted. A tap records the position, passes the position and its string
 * to the listener from getCarSelectionListener, and dismisses. Only the three-argument constructor
 * sets mContext and mAllItems, which getContentView and the adapter need; the other constructors
 * leave them null.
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
import com.renletro.youtu.R;

import java.util.List;

public class GeneralPickDialog extends CAbsPopDialog {
    private Context mContext;
    private GridView mGvAllItems;
    private List<String> mAllItems;

    /**
     * -1 highlights nothing, since no grid position equals it.
     */
    private int mSelectedPos = -1;

    public GeneralPickDialog(Context context, int theme, DialogInterface.OnDismissListener dismissListener) {
        super(context, theme, dismissListener);
    }

    public GeneralPickDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    /**
     * The list is stored, not copied, so the grid shows its contents at the time the views are
     * drawn; position should be an index into it or -1.
     */
    public GeneralPickDialog(Context context, List<String> list, int position) {
        super(context);
        mContext = context;
        mSelectedPos = position;
        mAllItems = list;
    }

    private PickAdapter mPickAdapter;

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
        // Reuses the city-picker layout and its view ids for a generic list.
        View contentView = View.inflate(mContext, R.layout.dialog_pick_city, null);

        mGvAllItems = (GridView) contentView.findViewById(R.id.gv_all_cities);
        mPickAdapter = new PickAdapter();
        mGvAllItems.setAdapter(mPickAdapter);
        mGvAllItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid is not redrawn here, because selectItem dismisses the dialog right
                // away.
                mSelectedPos = position;
                selectItem();
            }
        });

        return contentView;
    }

    /**
     * Sends the index first and the string second, then dismisses whether or not a listener is
     * set.
     */
    private void selectItem() {
        String pickItem = (String) mPickAdapter.getItem(mSelectedPos);
        if (getCarSelectionListener() != null) {
            getCarSelectionListener().onSelected(mSelectedPos, pickItem);
        }
        dismiss();
    }

    /**
     * Reads mAllItems on every call rather than keeping a copy.
     */
    class PickAdapter extends BaseAdapter {

        protected LayoutInflater mInflater;

        public PickAdapter() {
            mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mAllItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mAllItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_pick_city, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvItem = (TextView) convertView.findViewById(R.id.tv_city_name);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mTvItem.setText((String) getItem(position));
            // The background is set in both branches because recycled rows keep the background
            // they were last given.
            if (position == mSelectedPos) {
                convertView.setBackgroundResource(R.drawable.shape_dialog_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.shape_rt_gray_white);
            }

            return convertView;
        }

        class ViewHolder {
            TextView mTvItem;
        }
    }
}
