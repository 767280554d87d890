/*
 * Binds each insurance entry to a row holding one full-width rounded image that dials the entry's
 * phone number when tapped. createRow inflates the row and stores an ItemViewTag on it, and
 * setupRow reads that tag back, so setupRow needs a view made by createRow. Each bind resizes the
 * image to the screen width, loads the picture named by the entry's button file name, and attaches
 * a click handler that looks the entry up again by position.
 */
package com.renletro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.InsuranceData;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class InsuranceDataAdapter extends CadrcBaseAdapter {

    public ItemViewTag holder;

    private LayoutInflater mInflater;
    private Context mContext;
    private String mDistrictName;
    public ArrayList<InsuranceData> mInsuranceList = new ArrayList<InsuranceData>();
    private int mCityId;

    public InsuranceDataAdapter(Context context) {
        super(context);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected View createRow(int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance_data, parent, false);
        ItemViewTag tag = new ItemViewTag((RoundedImageView) convertView.findViewById(R.id.btn_dial));
        convertView.setTag(tag);
        return convertView;
    }


    protected View setupRow(final int pos, View view, ViewGroup parent) {
        InsuranceData item = (InsuranceData) (FeedItem) getItem(pos);

        view.setBackgroundColor(Color.rgb(255, 255, 255)); //设置行条目的背景颜色

        ItemViewTag holder = (ItemViewTag) view.getTag();

        int screenWidth = MiscUtils.getScreenSize().x;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.btnDial.getLayoutParams();
        layoutParams.width = screenWidth;
        // Keeps the image at a 750:205 width-to-height ratio: a 1080-pixel screen gives 1080 / 750
        // * 205 = 295.2, truncated to 295. The float cast matters, since integer division would
        // turn 1080 / 750 into 1 before the multiply.
        layoutParams.height = (int) ((float) screenWidth / 750 * 205);
        holder.btnDial.setLayoutParams(layoutParams);

        // The stored file name is trimmed of surrounding whitespace before it is appended to the
        // image path.
        holder.btnDial.setImageUrl("http://www.media-host.example:9005/appweb//images/service/musicgroup/" + item.getmButtonUrl().trim());
        /**
         * 点击拨打
         */
        holder.btnDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InsuranceData item = (InsuranceData) (FeedItem) getItem(pos);
                MiscUtils.goToContactHost(mContext, item.getmPhone());
            }
        });
        return view;
    }


    class ItemViewTag {
        RoundedImageView btnDial;

        public ItemViewTag(RoundedImageView btnDial) {
            this.btnDial = btnDial;
        }
    }
}
