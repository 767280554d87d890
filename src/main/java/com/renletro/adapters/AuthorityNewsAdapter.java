/*
 * Authority news list adapter on CadrcBaseAdapter: createRow inflates item_authority_news into an
 * ItemViewTag, and setupRow binds an AuthorityNewsItem. Each row shows the content text and date
 * plus one of three image layouts. A non-empty big image gets a half-screen-high picture;
 * otherwise one small-image entry gets a single small image and several get a horizontal strip of
 * thumbnails. Picasso loads the images with memory caching off, and taps on the row or a thumbnail
 * open AdverDetailActivity with the item's link and title.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.renletro.activity.AdverDetailActivity;
import com.renletro.models.AuthorityNewsItem;
import com.renletro.utils.MiscUtils;
import com.renletro.views.HomeVideoLayout;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class AuthorityNewsAdapter extends CadrcBaseAdapter {
    public ArrayList<AuthorityNewsItem> mAuthList = new ArrayList();
    private Context mContext;
    private LayoutInflater mInflater;
    public AuthorityNewsAdapter(Context context) {
        super(context);
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {
        LayoutInflater frowLayout = LayoutInflater.from(parent.getContext());
        View convertView = frowLayout.inflate(R.layout.item_authority_news, parent, false);
        ItemViewTag viewTag = new ItemViewTag(convertView.findViewById(R.id.rootView),
                (ImageView) convertView.findViewById(R.id.img_big),
                (TextView) convertView.findViewById(R.id.txt_content),
                (TextView) convertView.findViewById(R.id.txt_time),
                (ImageView) convertView.findViewById(R.id.img_small),
                (HorizontalScrollView) convertView.findViewById(R.id.scrollview_img),
                (LinearLayout) convertView.findViewById(R.id.layout_smallimg));
        convertView.setTag(viewTag);
        return convertView;
    }

    @Override
    protected View setupRow(int position, View convertView, ViewGroup parent) {
        final AuthorityNewsItem item = (AuthorityNewsItem) getItem(position);
        // Small image names arrive as one comma-separated string; split drops trailing empty
        // strings, and an empty string still yields one empty entry, so the array always has at
        // least one element.
        String [] smallImgStr=item.getSmallImgUrl().split(",");

        Point size = MiscUtils.getScreenSize();
        // The default thumbnail is a third of screen width minus space_large, with height 16/19 of
        // that in integer math; e.g. 1080 px and 30 px give 350 wide, 350/19 = 18, ×16 = 288 high.
        int newsImageWidth =(int) (size.x - mContext.getResources().getDimension(R.dimen.space_large)) / 3;
        int newsImageHeight = newsImageWidth / 19 * 16;

        final ItemViewTag viewTag = (ItemViewTag) convertView.getTag();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewTag.imgSmall.getLayoutParams();
        lp.width = newsImageWidth;
        lp.height = newsImageHeight;
        viewTag.imgSmall.setLayoutParams(lp);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) viewTag.imgBig.getLayoutParams();
        // The big image's height is half the screen width.
        lp1.height = size.x /2;
        viewTag.imgBig.setLayoutParams(lp1);
        // The big image URL is trimmed here, so it must be non-null; NO_CACHE and NO_STORE stop
        // Picasso reading or writing its memory cache, so each bind fetches the image again.
        Picasso.with(mContext)
                .load("http://www.media.example:9005/youtuweb/images/authority_news/" + item.getBigImgUrl().trim())
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(viewTag.imgBig);

        viewTag.txtContent.setText(item.getContent().trim());
        viewTag.txtTime.setText(item.getRegDate());

        // A non-empty big image takes precedence over any small images and hides both small-image
        // views.
        if(!TextUtils.isEmpty(item.getBigImgUrl())){
            viewTag.imgBig.setVisibility(View.VISIBLE);
            viewTag.imgSmall.setVisibility(View.GONE);
            viewTag.scrollview_img.setVisibility(View.GONE);
        }else{
            // With exactly two thumbnails, each gets half of the screen width minus three
            // space_large; e.g. 1080 and 30 give (1080−90)/2 = 495 wide, 495/19 = 26, ×16 = 416
            // high.
            if(smallImgStr.length == 2){
                newsImageWidth = (int) (size.x - mContext.getResources().getDimension(R.dimen.space_large)*3) / 2;
                newsImageHeight = newsImageWidth / 19 * 16;
            }
            // One entry, including the one from an empty small-image string, uses the single
            // imgSmall view sized earlier.
            if(smallImgStr.length == 1){
                viewTag.scrollview_img.setVisibility(View.GONE);
                viewTag.imgBig.setVisibility(View.GONE);
                Picasso.with(mContext)
                        .load("http://www.media.example:9005/youtuweb/images/authority_news/" + smallImgStr[0].trim())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(viewTag.imgSmall);
                viewTag.imgSmall.setVisibility(View.VISIBLE);
            }else if(smallImgStr.length > 1){
                viewTag.scrollview_img.setVisibility(View.VISIBLE);
                viewTag.imgBig.setVisibility(View.GONE);
                viewTag.imgSmall.setVisibility(View.GONE);
                // Thumbnails added by an earlier bind of this row are cleared before one
                // HomeVideoLayout is added per entry.
                viewTag.layoutImg.removeAllViews();
                for (int i = 0; i < smallImgStr.length; i++) {
                    HomeVideoLayout layout = new HomeVideoLayout(mContext);
                    ImageView imgCover = (ImageView) layout.getRootView().findViewById(R.id.img_cover);
                    // Each thumbnail reuses the video tile with its play icon INVISIBLE, which
                    // keeps its space, and its title GONE.
                    imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageView icPlay = (ImageView) layout.getRootView().findViewById(R.id.ic_play);
                    icPlay.setVisibility(View.INVISIBLE);
                    Picasso.with(mContext)
                            .load("http://www.media.example:9005/youtuweb/images/authority_news/" + smallImgStr[i].trim())
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imgCover);
                    TextView txtTtitle = (TextView) layout.getRootView().findViewById(R.id.txt_title);
                    txtTtitle.setVisibility(View.GONE);
                    // The cover's params are cast to FrameLayout.LayoutParams and given the
                    // computed thumbnail size, which is the two-entry size when there are exactly
                    // two.
                    FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) imgCover.getLayoutParams();
                    lp2.width = newsImageWidth;
                    lp2.height = newsImageHeight;
                    imgCover.setLayoutParams(lp2);
                    viewTag.layoutImg.addView(layout);
                    //设置点击跳转事件
                    imgCover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = AdverDetailActivity.intentWithParams(mContext, item.getLinkAddress(), item.getTitle());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        }
        //设置点击跳转事件
        viewTag.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the advert detail screen with the item's link address and title.
                Intent intent = AdverDetailActivity.intentWithParams(mContext, item.getLinkAddress(), item.getTitle());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views; layoutImg is the container that setupRow clears and fills with
     * thumbnails.
     */
    class ItemViewTag {
        protected View rootView;
        protected ImageView imgBig;
        protected TextView txtContent;
        protected TextView txtTime;
        protected ImageView imgSmall;
        protected HorizontalScrollView scrollview_img;
        protected LinearLayout layoutImg;

        public ItemViewTag(View rootView, ImageView imgBig,TextView txtContent,
                           TextView txtTime, ImageView imgSmall,HorizontalScrollView scrollview_img,
                           LinearLayout layoutImg) {
            this.rootView = rootView;
            this.imgBig = imgBig;
            this.txtContent = txtContent;
            this.txtTime = txtTime;
            this.imgSmall = imgSmall;
            this.scrollview_img = scrollview_img;
            this.layoutImg = layoutImg;

        }
    }

}
