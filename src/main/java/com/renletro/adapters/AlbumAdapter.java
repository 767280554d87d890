/*
 * Music album list adapter on CadrcBaseAdapter's createRow/setupRow split. createRow inflates
 * item_music_1 and stores its views in an ItemViewTag set as the row's tag. setupRow reads that
 * tag back to bind the AlbumItem at a position. Each row shows a screen-sized cover, the title,
 * intro, issue number and the first ten characters of the registration date. A tap opens
 * ActivityAlbumDetail for that album.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.activity.ActivityAlbumDetail;
import com.renletro.models.AlbumItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class AlbumAdapter extends CadrcBaseAdapter {
    public ArrayList<AlbumItem> mAlbumList = new ArrayList();
    private Context mContext;
    private LayoutInflater mInflater;
    public AlbumAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {
        // The row is inflated from the parent's context with attachToRoot false, so it gets the
        // parent's layout params but is returned unattached.
        LayoutInflater frowLayout = LayoutInflater.from(parent.getContext());
        View convertView = frowLayout.inflate(R.layout.item_music_1, parent, false);
        // Clicks are taken by the route_navi_continue_navi view inside item_music_1, not by the
        // inflated row itself.
        ItemViewTag viewTag = new ItemViewTag(convertView.findViewById(R.id.route_navi_continue_navi),
                (RoundedImageView) convertView.findViewById(R.id.img_logo),
                (TextView) convertView.findViewById(R.id.txtZhuanjiName),
                (TextView) convertView.findViewById(R.id.txtZhuanjiIntro),
                (TextView) convertView.findViewById(R.id.txtZhuanjiPeriod),
                (TextView) convertView.findViewById(R.id.txtZhuanjiDate));
        convertView.setTag(viewTag);
        return convertView;
    }

    @Override
    protected View setupRow(int position, View convertView, ViewGroup parent) {
        // getItem's result is cast to AlbumItem, so the adapter's data must hold only AlbumItem
        // entries.
        final AlbumItem item = (AlbumItem) getItem(position);
        // The white background is set again on every bind rather than only when the row is
        // created.
        convertView.setBackgroundColor(Color.rgb(255, 255, 255));

        Point size = MiscUtils.getScreenSize();
        // Width is a third of screen width minus space_large, height three quarters of it in
        // integer math; e.g. 1080 px and 30 px give (1080−30)/3 = 350 wide, 350/4 = 87, ×3 = 261
        // high.
        int newsImageWidth =(int) (size.x - mContext.getResources().getDimension(R.dimen.space_large)) / 3;
        int newsImageHeight = newsImageWidth / 4 * 3;

        ItemViewTag viewTag = (ItemViewTag) convertView.getTag();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewTag.imgLogo.getLayoutParams();
        lp.width = newsImageWidth;
        lp.height = newsImageHeight;
        viewTag.imgLogo.setLayoutParams(lp);
        // The image name from the item is appended to a fixed server path.
        viewTag.imgLogo.setImageUrl("http://www.media.example:9005/youtuweb//images/service/musicgroup/" + item.getImgUrl());
        viewTag.txtAlbumName.setText(item.getTitle());
        viewTag.txtAlbumIntro.setText(item.getIntro());
        // Only dates longer than ten characters are cut to their first ten; a null or shorter date
        // leaves the text view unchanged.
        if (item.getRegDate() != null && item.getRegDate().length() > 10){
            viewTag.txtAlbumDate.setText(item.getRegDate().substring(0, 10));
        }
        // The period goes into the 第…期 format; e.g. period 12 shows "第 12 期".
        viewTag.txtAlbumPeriod.setText("第 "+item.getPeriod()+" 期" );
        //设置点击跳转事件
        viewTag.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album id is cast to int for the detail intent, and 0 is passed as the third
                // argument.
                Intent intent = ActivityAlbumDetail.intentWithParams(mContext, (int) item.getId(), 0);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views, found once in createRow, so setupRow needs no findViewById calls.
     */
    class ItemViewTag {
        protected View rootView;
        protected RoundedImageView imgLogo;
        protected TextView txtAlbumName;
        protected TextView txtAlbumIntro;
        protected TextView txtAlbumPeriod;
        protected TextView txtAlbumDate;
        public ItemViewTag(View rootView, RoundedImageView imgLogo, TextView txtAlbumName, TextView txtAlbumIntro,
                           TextView txtAlbumPeriod, TextView txtAlbumDate) {
            this.rootView = rootView;
            this.imgLogo = imgLogo;
            this.txtAlbumName = txtAlbumName;
            this.txtAlbumIntro = txtAlbumIntro;
            this.txtAlbumPeriod = txtAlbumPeriod;
            this.txtAlbumDate = txtAlbumDate;

        }
    }
}
