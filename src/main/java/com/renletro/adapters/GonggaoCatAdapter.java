/*
 * Renders a column of GonggaoCatItem rows, each showing a title and an icon. The row whose id
 * equals mSelectedItemId is drawn bold and highlighted, with the selected-icon variant and its
 * marker visible. createRow inflates item_gonggao_category and tags it with an ItemViewTag, and
 * setupRow reads that tag back to bind the item. The public fields are set by the caller; the row
 * height depends on mGonggaoShowCnt and mCatCnt, so both must hold their values before any row is
 * bound.
 */
package com.renletro.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.models.GonggaoCatItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class GonggaoCatAdapter extends CadrcBaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    public ArrayList<GonggaoCatItem> mGonggaoCatList = new ArrayList<GonggaoCatItem>();

    /**
     * Id of the category drawn as selected; setupRow compares it with each item's id.
     */
    public int mSelectedItemId;
    public int mGonggaoShowCnt;
    public int mCatCnt;

    public GonggaoCatAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    class ItemViewTag {
        protected View    rootView;
        protected TextView    txtTitle;
        protected BaseImageView imgLogo;
        protected View       imgMark;

        public ItemViewTag(View _rootView, View _mark,  TextView _title, BaseImageView logo) {
            rootView  = _rootView;
            imgMark = _mark;
            txtTitle = _title;
            imgLogo = logo;
        }
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gonggao_category, parent, false);

        ItemViewTag row = new ItemViewTag(view.findViewById(R.id.rootView),
                view.findViewById(R.id.markView),
                (TextView) view.findViewById(R.id.txt_title),
                (BaseImageView)view.findViewById(R.id.img_icon));
        view.setTag(row);
        return view;
    }

    @Override
    protected View setupRow(final int position, View convertView, ViewGroup parent) {

        final GonggaoCatItem vItem = (GonggaoCatItem) getItem(position);
        final ItemViewTag row = (ItemViewTag) convertView.getTag();

        row.txtTitle.setText(vItem.getTitle());

        // Scales a 90dp row by mGonggaoShowCnt / mCatCnt, so that all categories together span the
        // height of that many 90dp rows. For example, if 90dp is 270 px and there are three shown
        // items and five categories, 270 * 3 / 5 gives 162 px per row.
        int catHeight=0;
        Point pt = MiscUtils.getScreenSize();
        if(pt.y > 2050){
            // tall screens get two extra pixels per category row
            catHeight = (int) Math.ceil(AndroidUtils.dip2px(mContext, 90.0f) * mGonggaoShowCnt / mCatCnt) + 2;
        }else{
            catHeight = (int) Math.ceil(AndroidUtils.dip2px(mContext, 90.0f) * mGonggaoShowCnt / mCatCnt);
        }

        // The root view's parent must be a LinearLayout and the marker's parent a FrameLayout,
        // because the layout params are cast to those types. The marker gets the same height as
        // the row so that it spans the whole row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) row.rootView.getLayoutParams();
        layoutParams.height = catHeight;
        row.rootView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) row.imgMark.getLayoutParams();
        layoutParams1.height = catHeight;
        row.imgMark.setLayoutParams(layoutParams1);

        // The selected row uses getIconSelUrl and unselected rows use getIconUrl; both names are
        // trimmed before being joined to the fixed image path.
        if (mSelectedItemId == vItem.getId()) {
            row.imgLogo.setImageUrl("http://img.notice-host.example:9005/youtuweb/images/gonggao/" + vItem.getIconSelUrl().trim());
            row.imgMark.setVisibility(View.VISIBLE);
            row.txtTitle.setTypeface(null, Typeface.BOLD);
            row.txtTitle.setTextColor(mContext.getResources().getColor(R.color.select_gonggao_category_color));
        } else {
            row.imgLogo.setImageUrl("http://img.notice-host.example:9005/youtuweb/images/gonggao/" + vItem.getIconUrl().trim());
            // INVISIBLE rather than GONE keeps the marker's space, so unselected rows lay out the
            // same way as the selected one.
            row.imgMark.setVisibility(View.INVISIBLE);
            row.txtTitle.setTypeface(null, Typeface.NORMAL);
            row.txtTitle.setTextColor(mContext.getResources().getColor(R.color.f_c_2));
        }

        row.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }



}
