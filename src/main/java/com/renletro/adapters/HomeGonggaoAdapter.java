/*
 * Binds GonggaoItem rows as a short teaser made of the time, a clock icon and the content text.
 * MyApplication.getIsBuy decides at bind time whether the content is shown in full or cut to 19
 * characters with txt_more shown. Tapping the text opens GonggaoListActivity with mTitle, or
 * SelectModeActivity, depending on AppApi's isBuy flag at tap time. createRow inflates
 * item_home_gonggao and tags it with an ItemViewTag, and setupRow reads that tag to bind the item.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.GonggaoListActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.models.GonggaoItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class HomeGonggaoAdapter extends CadrcBaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;
    public ArrayList<GonggaoItem> mGonggaoList = new ArrayList<GonggaoItem>();

    public int mSelectedItemId;
    /**
     * Title passed on to GonggaoListActivity when a row's text is tapped.
     */
    public String mTitle;

    public HomeGonggaoAdapter(Context context, String title) {
        super(context);
        mTitle = title;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    class ItemViewTag {
        protected View    rootView;
        protected TextView    txtTime;
        protected TextView    txtTitle;
        protected ImageView    imgClock;
        protected TextView    txtMore;


        public ItemViewTag(View _rootView, TextView _time,  TextView _title, ImageView _clock, TextView _txt_more) {
            rootView  = _rootView;
            txtTime = _time;
            txtTitle = _title;
            imgClock = _clock;
            txtMore = _txt_more;
        }
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_gonggao, parent, false);

        ItemViewTag row = new ItemViewTag(view.findViewById(R.id.rootView),
                (TextView) view.findViewById(R.id.txt_time),
                (TextView) view.findViewById(R.id.txt_title),
                (ImageView) view.findViewById(R.id.img_clock),
                (TextView)view.findViewById(R.id.txt_more));

        view.setTag(row);
        return view;
    }

    @Override
    protected View setupRow(final int position, View convertView, ViewGroup parent) {

        final GonggaoItem vItem = (GonggaoItem) getItem(position);
        final ItemViewTag row = (ItemViewTag) convertView.getTag();

        // txtMore is hidden first so that a recycled view never keeps the label from an earlier
        // truncated row; only the non-purchased branch shows it again.
        row.txtMore.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(vItem.getContent())) {
            // Takes the first 16 characters of the expiry date, so that string must be at least 16
            // characters long or substring throws.
            row.txtTime.setText(vItem.getExpireDate().substring(0, 16));

            if (MyApplication.getIsBuy(mContext)) {
                row.txtTitle.setText(vItem.getContent());
                row.txtMore.setVisibility(View.GONE);
            } else {
                // Caps the preview at 19 characters and always appends an ellipsis. A 25-character
                // text shows its first 19 characters plus "...", and a 10-character text shows all
                // 10 plus "...".
                int len = vItem.getContent().length();
                if(vItem.getContent().length()>19)
                {
                    len = 19;
                }
                row.txtTitle.setText(vItem.getContent().substring(0, len) + "...");
                row.txtMore.setVisibility(View.VISIBLE);
            }
            row.txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check reads AppApi's flag when the tap happens, while the text above
                    // was chosen with MyApplication.getIsBuy at bind time. The two can disagree if
                    // the state changes in between.
                    if (AppApi.getInstance().getIsBuy()) {
                        Intent intent = GonggaoListActivity.intentWithParams(mContext, mTitle);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = SelectModeActivity.intentWithParams(mContext);
                        mContext.startActivity(intent);
                    }
                }
            });
            row.imgClock.setVisibility(View.VISIBLE);
        }else{
            // Empty content hides the clock icon and leaves the time, title and click listener as
            // they were.
            row.imgClock.setVisibility(View.GONE);
        }

        return convertView;
    }



}
