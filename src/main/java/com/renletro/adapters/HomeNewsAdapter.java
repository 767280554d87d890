/*
 * Adapts the home feed for an Android list: it builds the request for the home data list, and
 * after each load it updates two cursors (lowest video id and highest music sort) that the next
 * request sends back. Each HOMENEWS row is drawn by its numeric mType, either as a single item
 * (types 1 and 5) or as a horizontal strip of HomeVideoLayout cells (types 2, 3, 4 and 6); other
 * row types go to the base class. getView calls createRow once per new row view to cache child
 * views and the screen size, then calls setupRow on every bind. Music cells share playback state
 * with MainActivity (mCurPlayView, the button animation) and with the UserManager media player,
 * and they store track details through AppApi and AppInitInfoDb.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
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
import com.renletro.activity.AYShop;
import com.renletro.activity.AdverDetailActivity;
import com.renletro.activity.MainActivity;
import com.renletro.activity.player.AYVideoHome;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadShopListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumItem;
import com.renletro.models.AlbumMusicItem;
import com.renletro.models.AuthorityNewsItem;
import com.renletro.models.HomeNewsItem;
import com.renletro.models.ShopListItem;
import com.renletro.models.VideoListItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.HomeVideoLayout;
import com.renletro.views.RoundedCornersTransformation;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsAdapter extends BaseAutoLoadListAdapter {

    /**
     * Compared with each music cell's audio_url in setupRow; the matching cell shows the pause
     * icon and becomes activity.mCurPlayView.
     */
    public String mCurPlayUrl = "";
    /**
     * Returned by getNewMusicPlaying; nothing in this class changes it after its initial false.
     */
    public boolean mMusicPlaying = false;
    /**
     * The hosting screen, cast from the context in the constructor; music cells read and replace
     * its player, icon and animation fields.
     */
    public MainActivity activity;

    /**
     * Holds one row's child views after createRow finds them, so each later bind reuses the same
     * references instead of looking them up again.
     */
    class ViewHolder {
        View rootView;
        ImageView imgBig, imgSmall;
        TextView txtContent, txtTime, txtBigContent;
        HorizontalScrollView scrollview, scrollview_img;
        LinearLayout layoutScrollData, layoutImg;
        View authItemView;
        View videoItemView;
        View icPlay;
    }

    private int mWidth;
    private int mHeight;

    public boolean musicPlaying;
    /**
     * Title handed to AYVideoHome when the "more" button of a video strip (type 2) is tapped.
     */
    public String strVideoTitle;
    /**
     * Title put into the "title" extra of the AYShop intent when the "more" button of a shop strip
     * (type 3) is tapped.
     */
    public String strShopTitle;

    /**
     * Set in createRow and read in setupRow, so setupRow depends on createRow having run at least
     * once before; getView makes sure of this, because a new row always goes through createRow
     * first.
     */
    private Point screenSize;

    /**
     * The context must be a MainActivity, because the cast below throws ClassCastException for any
     * other context.
     */
    public HomeNewsAdapter(Context context, boolean isHomeHeader) {
        super(context, isHomeHeader);

        mPageListCount = 3;
        mIsGetData = false;
        // Zero means that no cursor exists yet; onFinishLoadingList treats 0 as unset when it
        // first picks up a video id or a music sort.
        mLastVideoId = 0;
        mLastMusicSort = 0;
        activity = (MainActivity)mContext;
    }

    /**
     * Identifier of the request this adapter issues for its data; it is the home data list request
     * rather than a shop request.
     */
    protected String getHttpProtocolID() {
        return "GetHomeDataList2";
    }

    /**
     * getItem results are cast to HomeNewsItem throughout this class, so the item made here has to
     * keep that type.
     */
    protected FeedItem newFeedItem() {
        HomeNewsItem feedItem = new HomeNewsItem();

        return feedItem;
    }

    /**
     * Builds the request body for one load. If a JSONException occurs, it logs the error and
     * returns null instead of a partial object.
     */
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            // The current city is stored as the home data city before it is sent, so the stored
            // value always matches the city of the latest request.
            AppApi.getInstance().setHomeDataCityId(AppApi.getInstance().getCurrentCityId());
            params.put("CityId", AppApi.getInstance().getCurrentCityId());
            // Each request asks for up to 20 entries from offset 0; paging relies on FromTime and
            // the two cursors rather than on the offset.
            params.put("From", 0);
            params.put("Num", 20);
            params.put("FromTime", mFromTime);
            // The cursors come from the previous onFinishLoadingList; they are 0 on the first load
            // after construction.
            params.put("NewVideoId", mLastVideoId);
            params.put("NewMusicSort", mLastMusicSort);
        } catch (JSONException ex) {
            Log.e("YouTu", "ShopListAdapter::getHttpParams() -> " + ex.getMessage());
            return null;
        }
        return params;
    }

    /**
     * Runs after a load. It clears the refreshing and get-data flags, marks that more data
     * remains, shares the items and posts the result, then updates the video and music cursors
     * from the loaded items.
     */
    protected void onFinishLoadingList(boolean result) {
        setOnRefresing(false);
        setIsGetData(false);
        setRemainingData(true);

        // The adapter's item list is handed to UserManager as home data, after a cast to
        // ArrayList.
        UserManager.getInstance().setHomeData((ArrayList) getItems());

        // Listeners on the main bus receive the load result; the event type is the one that shop
        // list loads also use.
        AppBus.main.post(new FinishLoadShopListEvent(result));

        // Scans every item from the end. The results are a minimum and a maximum, so the scan
        // order does not change them.
        for (int i = getItems().size() - 1; i >= 0; i--) {
            HomeNewsItem item = (HomeNewsItem)getItem(i);
            if (item.mType == 5) {
                VideoListItem videoItem = new VideoListItem();
                videoItem.parse(item.mJSONData);
                // Keeps the lowest video id among type 5 items. For example, starting from 0 with
                // ids 40 and then 37 gives 40 first and then 37. This class never resets it after
                // the constructor, so across loads it can only fall.
                if(mLastVideoId == 0) {
                    mLastVideoId = videoItem.getVideoId();
                }else  {
                    if(mLastVideoId > videoItem.getVideoId()) {
                        mLastVideoId = videoItem.getVideoId();
                    }
                }
            } else if (item.mType == 6) {
                // A missing or malformed entry ends the scan of this item only; the outer loop
                // carries on with the next item.
                try {
                    for(int j=0; j<item.mJSONArray.length(); j++) {
                        JSONObject streamObj = item.mJSONArray.getJSONObject(j);
                        // Keeps the highest "sort" among the entries of type 6 items. For example,
                        // sorts 3, 8 and 5 give 8. As with the video cursor, this class never
                        // lowers it once set.
                        if(mLastMusicSort == 0) {
                            mLastMusicSort = streamObj.getInt("sort");
                        } else{
                            if(mLastMusicSort < streamObj.getInt("sort")) {
                                mLastMusicSort = streamObj.getInt("sort");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The get-data flag is raised before the load starts and is cleared again in
     * onFinishLoadingList.
     */
    public void refresh() {
        setIsGetData(true);
        loadMoreListings();
    }

    /**
     * The value set here is sent as FromTime on every later request until it is set again.
     */
    public void setFromTime(String time) {
        mFromTime = time;
    }

    public String getFromTime () {
        return mFromTime;
    }

    public void setIsGetData (boolean isGetData) {
        mIsGetData = isGetData;
    }

    public boolean getIsGetData() {
        return mIsGetData;
    }

    /**
     * Reports mMusicPlaying, not the public musicPlaying field.
     */
    public boolean getNewMusicPlaying() {
        return mMusicPlaying;
    }

    /**
     * Handles only HOMENEWS rows. A view without a ViewHolder tag is treated as new and inflated
     * from item_home_news; every bind then goes through setupRow.
     */
    public View getView(int position, View view, ViewGroup parent)
    {
        if(getItemViewType(position) == RowType.HOMENEWS.ordinal())
        {
            // createRow runs only for new rows; setupRow sets the split between authItemView and
            // videoItemView again for the item bound to the row.
            boolean shouldCreateRow = (view == null) || (((ViewHolder)view.getTag()) == null);
            if(shouldCreateRow)
                view = createRow(new ViewHolder(), position, LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_home_news, parent, false), parent);

            return setupRow(position, view, parent);
        }

        return super.getView(position, view, parent);
    }

    /**
     * Looks up and caches the row's child views, sizes the small and big images from the screen
     * width, and sets the first split between the single-item and strip layouts. Rows of other
     * types are returned unchanged.
     */
    protected View createRow(ViewHolder holder, int position, View view, ViewGroup parent)
    {
        if(getItemViewType(position) == RowType.HOMENEWS.ordinal())
        {
            // Cached in the field because setupRow repeats these size calculations without
            // fetching the screen size again.
            screenSize = MiscUtils.getScreenSize();

            int imgWidth = (int)(screenSize.x  - mContext.getResources().getDimension(R.dimen.space_large));
            imgWidth = imgWidth / 3;
            // The division happens before the multiplication, so the remainder is dropped. With a
            // 1080 px screen and a 30 px space_large: (1080 − 30) / 3 = 350, then 350 / 19 = 18,
            // then 18 × 16 = 288 px high.
            int imgHeight = imgWidth / 19 * 16;

            holder.rootView = view.findViewById(R.id.rootView);
            holder.imgBig = (ImageView)view.findViewById(R.id.img_big);
            holder.txtContent = (TextView)view.findViewById(R.id.txt_content);
            holder.txtTime = (TextView)view.findViewById(R.id.txt_time);
            holder.imgSmall = (ImageView)view.findViewById(R.id.img_small);
            holder.scrollview_img = (HorizontalScrollView)view.findViewById(R.id.scrollview_img);
            holder.layoutImg = (LinearLayout)view.findViewById(R.id.layout_smallimg);
            holder.authItemView = view.findViewById(R.id.authItemView);
            holder.videoItemView = view.findViewById(R.id.videoItemView);
            holder.scrollview = (HorizontalScrollView)view.findViewById(R.id.scrollview);
            holder.layoutScrollData = (LinearLayout)view.findViewById(R.id.layoutScrollData);
            holder.icPlay = view.findViewById(R.id.ic_play);
            holder.txtBigContent = (TextView)view.findViewById(R.id.txt_big_content);

            // The small image's parent must be a LinearLayout, or this cast throws.
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams)holder.imgSmall.getLayoutParams();
            imgLayoutParams.width = imgWidth;
            imgLayoutParams.height = imgHeight;
            holder.imgSmall.setLayoutParams(imgLayoutParams);

            FrameLayout.LayoutParams bigImgLayoutParams = (FrameLayout.LayoutParams)holder.imgBig.getLayoutParams();
            // The big image is half the screen width in height, for example 540 px on a 1080 px
            // screen; its parent must be a FrameLayout.
            bigImgLayoutParams.height = screenSize.x / 2 ;
            holder.imgBig.setLayoutParams(bigImgLayoutParams);

            // The tag is set only after all lookups succeed, so a view inflated here always leaves
            // with a complete holder.
            HomeNewsItem homeNewsItem = (HomeNewsItem)getItem(position);
            if(homeNewsItem != null) {
                // authority news (1) and latest video (5) use the single-item layout
                if(homeNewsItem.mType == 1 || homeNewsItem.mType == 5) {
                    holder.videoItemView.setVisibility(View.GONE);
                    holder.authItemView.setVisibility(View.VISIBLE);
                } else {
                    holder.videoItemView.setVisibility(View.VISIBLE);
                    holder.authItemView.setVisibility(View.GONE);
                }
            }

            view.setTag(holder);
        }

        return view;
    }

    /**
     * Fills a row for the item at this position and picks the branch by mType. A JSONException
     * stops the binding part way through; it is caught at the end, and the view is returned as it
     * stands.
     */
    protected View setupRow(int position, View view, ViewGroup parent)
    {
        try {
            if(getItemViewType(position) == RowType.HOMENEWS.ordinal())
            {
                final HomeNewsItem homeItem = (HomeNewsItem)getItem(position);
                if(homeItem != null)
                {
                    ViewHolder holder = (ViewHolder)view.getTag();
                    // Types 1 and 5 use authItemView and the other types use the strip in
                    // videoItemView. This is recomputed on every bind because a reused view may
                    // have shown another type before.
                    boolean singleItem = homeItem.mType == 1 || homeItem.mType == 5;
                    holder.videoItemView.setVisibility(singleItem ? View.GONE : View.VISIBLE);
                    holder.authItemView.setVisibility(singleItem ? View.VISIBLE : View.GONE);
                    // A reused row still holds the strip cells of the item it showed before.
                    holder.layoutScrollData.removeAllViews();

                    if(homeItem.mType == 1) {

                        // Same size rule as in createRow; the two-image case below widens these
                        // values.
                        int imgWidth = (int)(screenSize.x  - mContext.getResources().getDimension(R.dimen.space_large));
                        imgWidth = imgWidth / 3;
                        int imgHeight = imgWidth / 19 * 16;

                        final AuthorityNewsItem item = new AuthorityNewsItem();
                        item.parse(homeItem.mJSONData);
                        // A comma-separated list of small image names. An empty string still
                        // splits into one element, so the single-image branch then runs.
                        String[] imgurl = item.getSmallImgUrl().split(",");
                        // Colour, size and bold are applied only when the item supplies them.
                        if(!TextUtils.isEmpty(item.getColor())) {
                            holder.txtContent.setTextColor(Color.parseColor(item.getColor()));
                            holder.txtBigContent.setTextColor(Color.parseColor(item.getColor()));
                        }

                        if(item.getSize() != 0) {
                            // Text size grows by 2 sp for each size step from a 10 sp base. For
                            // example, size 3 gives 10 + 6 = 16 sp.
                            holder.txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 + 2*item.getSize());
                            holder.txtBigContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10 + 2*item.getSize());
                        }

                        // Any nonzero width value switches both texts to the bold default
                        // typeface.
                        if(item.getWidth() != 0) {
                            holder.txtContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            holder.txtBigContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        }

                        Picasso.with(mContext).load("http://www.media-portal.example:9005/youtuweb/images/authority_news/" + item.getBigImgUrl().trim())
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(holder.imgBig);
                        holder.txtContent.setText(item.getContent().trim());
                        holder.txtTime.setText(item.getRegDate());
                        holder.txtContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoDetail(item);
                            }
                        });

                        holder.txtBigContent.setText(item.getContent().trim());
                        holder.imgBig.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoDetail(item);
                            }
                        });

                        holder.icPlay.setVisibility(View.GONE);
                        holder.imgSmall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoDetail(item);
                            }
                        });

                        // A big image name takes priority: the big image and its overlay text are
                        // shown, and both small image views are hidden.
                        if(!TextUtils.isEmpty(item.getBigImgUrl())) {
                            holder.imgBig.setVisibility(View.VISIBLE);
                            holder.imgSmall.setVisibility(View.GONE);
                            holder.scrollview_img.setVisibility(View.GONE);
                            holder.txtBigContent.setVisibility(View.VISIBLE);
                        }else {
                            holder.txtBigContent.setVisibility(View.GONE);
                            // With exactly two small images, each one takes half of the width left
                            // after three space_large gaps. With a 1080 px screen and a 30 px gap:
                            // (1080 − 90) / 2 = 495, and 495 / 19 × 16 = 26 × 16 = 416.
                            if (imgurl.length == 2) {
                                imgWidth = (int) (screenSize.x - 3 * mContext.getResources().getDimension(R.dimen.space_large));
                                imgWidth = imgWidth / 2;
                                imgHeight = imgWidth / 19 * 16;
                            }
                            // A single small image goes into imgSmall, sized in createRow; two or
                            // more go into the scrolling strip below.
                            if (imgurl.length == 1) {
                                holder.scrollview_img.setVisibility(View.GONE);
                                holder.imgBig.setVisibility(View.GONE);

                                Picasso.with(mContext).load("http://www.media-portal.example:9005/youtuweb/images/authority_news/" + imgurl[0].trim())
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .into(holder.imgSmall);
                                holder.imgSmall.setVisibility(View.VISIBLE);
                            } else if (imgurl.length > 1) {
                                holder.scrollview_img.setVisibility(View.VISIBLE);
                                holder.imgBig.setVisibility(View.GONE);
                                holder.imgSmall.setVisibility(View.GONE);
                                // The strip is cleared first because a reused row still holds the
                                // cells of its earlier item.
                                holder.layoutImg.removeAllViews();
                                for (int i = 0; i < imgurl.length; i++) {
                                    // Each cell uses the video cell layout with its play icon
                                    // hidden and its title removed, so only the image is shown.
                                    HomeVideoLayout layout = new HomeVideoLayout(mContext);
                                    ImageView img_cover = (ImageView) layout.getRootView().findViewById(R.id.img_cover);
                                    img_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    ImageView ic_play = (ImageView) layout.getRootView().findViewById(R.id.ic_play);
                                    ic_play.setVisibility(View.INVISIBLE);
                                    Picasso.with(mContext).load("http://www.media-portal.example:9005/youtuweb/images/authority_news/" + imgurl[i].trim())
                                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                            .into(img_cover);
                                    TextView txt_title = (TextView) layout.getRootView().findViewById(R.id.txt_title);
                                    txt_title.setVisibility(View.GONE);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) img_cover.getLayoutParams();
                                    layoutParams.width = imgWidth;
                                    layoutParams.height = imgHeight;
                                    img_cover.setLayoutParams(layoutParams);

                                    holder.layoutImg.addView(layout);

                                    // Every image in the strip opens the same detail screen as the
                                    // text and the big image.
                                    img_cover.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoDetail(item);
                                        }
                                    });
                                }
                            }
                        }

                    } else if(homeItem.mType == 2) {

                        // Video strip (type 2). Two cells fit across the screen after two large
                        // and four small gaps. With a 1080 px screen, a 30 px space_large and a 10
                        // px space_small: (1080 − 60 − 40) / 2 = 490.
                        int sLarge = (int)mContext.getResources().getDimension(R.dimen.space_large);
                        int sSmall = (int)mContext.getResources().getDimension(R.dimen.space_small);
                        int newImgWidth = (screenSize.x - sLarge*2 - sSmall*4) / 2;
                        // Height is about 23/34 of the width, with the division done first: 490 /
                        // 34 = 14, and 14 × 23 = 322.
                        int newImgHeight = newImgWidth / 34 * 23;

                        // Corners are rounded with a 5 dp radius and no margin; one transformation
                        // is shared by every cell in this strip.
                        int imgRadius = AndroidUtils.dip2px(mContext, 5);
                        int imgMargin = AndroidUtils.dip2px(mContext, 0);
                        RoundedCornersTransformation trans = new RoundedCornersTransformation(imgRadius, imgMargin);

                        for (int i=0; i<homeItem.mJSONArray.length(); i++)
                        {
                            JSONObject streamObj = homeItem.mJSONArray.getJSONObject(i);

                            // skip videos that are already in the user's video list
                            boolean isExist = false;
                            // Compares each entry's videoId with every entry in the UserManager
                            // video array, parsing each one, so the cost grows with both lists.
                            for(int j=0; j<UserManager.getInstance().getVideoArray().size(); j++) {
                                VideoListItem videoItem = new VideoListItem();
                                videoItem.parse(UserManager.getInstance().getVideoArray().get(j));
                                if(videoItem.getVideoId() == streamObj.getInt("videoId")) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if(isExist) continue;

                            HomeVideoLayout layout = new HomeVideoLayout(mContext);
                            layout.setObj(streamObj);
                            // Type 1 marks the cell as a video cell; its object is the raw JSON
                            // entry.
                            layout.setType(1);

                            ImageView img_cover = (ImageView) layout.getRootView().findViewById(R.id.img_cover);
                            ImageView ic_play = (ImageView) layout.getRootView().findViewById(R.id.ic_play);
                            View btnMore = layout.getRootView().findViewById(R.id.btnMore);
                            ic_play.setVisibility(View.VISIBLE);

                            FrameLayout.LayoutParams newImgLayoutParams = (FrameLayout.LayoutParams)img_cover.getLayoutParams();
                            newImgLayoutParams.width = newImgWidth;
                            newImgLayoutParams.height = newImgHeight;
                            img_cover.setLayoutParams(newImgLayoutParams);

                            // The image is cut to 300×200 and rounded before it goes into the
                            // cover. The NO_CACHE and NO_STORE policies make Picasso skip its
                            // memory cache both when reading and when writing.
                            Picasso.with(mContext).load("http://www.media-portal.example:9005/youtu/images/video/" + streamObj.getString("imgUri").trim())
                                    .resize(300, 200)
                                    .centerCrop()
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .transform(trans)
                                    .into(img_cover);

                            TextView txt_title = (TextView) layout.getRootView().findViewById(R.id.txt_title);
                            txt_title.setText(streamObj.getString("title"));
                            txt_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            // In the cell for the array's last entry, the title is replaced by a
                            // "more" button that opens the video home screen.
                            if(i == homeItem.mJSONArray.length() - 1) {
                                btnMore.setVisibility(View.VISIBLE);
                                btnMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = AYVideoHome.intentForDefault(mContext, strVideoTitle);
                                        mContext.startActivity(intent);
                                    }
                                });
                                txt_title.setVisibility(View.GONE);
                            } else {
                                btnMore.setVisibility(View.GONE);
                                txt_title.setVisibility(View.VISIBLE);
                            }
                            holder.layoutScrollData.addView(layout);
                            VideoListItem videoItem = new VideoListItem();
                            videoItem.parse(streamObj);
                        }

                    } else if(homeItem.mType == 3) {

                        // Shop strip (type 3). It uses the same two-across size as the video strip
                        // and skips shops whose shopId is already in the UserManager shop array.
                        int sLarge = (int)mContext.getResources().getDimension(R.dimen.space_large);
                        int sSmall = (int)mContext.getResources().getDimension(R.dimen.space_small);
                        int newImgWidth = (screenSize.x - sLarge*2 - sSmall*4) / 2;
                        int newImgHeight = newImgWidth / 34 * 23;

                        int imgRadius = AndroidUtils.dip2px(mContext, 5);
                        int imgMargin = AndroidUtils.dip2px(mContext, 0);
                        RoundedCornersTransformation trans = new RoundedCornersTransformation(imgRadius, imgMargin);

                        for (int i=0; i<homeItem.mJSONArray.length(); i++)
                        {
                            JSONObject streamObj = homeItem.mJSONArray.getJSONObject(i);

                            // skip shops that are already in the user's shop list
                            boolean isExist = false;
                            // Each entry of the shop array is cast to JSONObject before parsing,
                            // so the array must hold JSONObject values.
                            for(int j=0; j<UserManager.getInstance().getShopArray().size(); j++) {
                                ShopListItem shopItem = new ShopListItem();
                                shopItem.parse((JSONObject) UserManager.getInstance().getShopArray().get(j));
                                if(shopItem.getShopId() == streamObj.getInt("shopId")) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if(isExist) continue;
                            HomeVideoLayout layout = new HomeVideoLayout(mContext);
                            layout.setObj(streamObj);
                            // Type 2 marks the cell as a shop cell; the play icon is made
                            // invisible, not removed, so the cell keeps its layout space.
                            layout.setType(2);

                            ImageView img_cover = (ImageView) layout.getRootView().findViewById(R.id.img_cover);
                            ImageView ic_play = (ImageView) layout.getRootView().findViewById(R.id.ic_play);
                            View btnMore = layout.getRootView().findViewById(R.id.btnMore);
                            ic_play.setVisibility(View.INVISIBLE);

                            TextView txt_title = (TextView) layout.getRootView().findViewById(R.id.txt_title);
                            txt_title.setText(streamObj.getString("shopName"));
                            txt_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            FrameLayout.LayoutParams newImgLayoutParams = (FrameLayout.LayoutParams)img_cover.getLayoutParams();
                            newImgLayoutParams.width = newImgWidth;
                            newImgLayoutParams.height = newImgHeight;
                            img_cover.setLayoutParams(newImgLayoutParams);

                            Picasso.with(mContext).load("http://www.media-portal.example:9005/youtu/images/shop/" + streamObj.getString("firstImg").trim())
                                    .resize(300, 200)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .transform(trans)
                                    .into(img_cover);

                            // In the cell for the array's last entry, the title gives way to a
                            // "more" button that opens the shop list screen.
                            if(i == homeItem.mJSONArray.length() - 1) {
                                btnMore.setVisibility(View.VISIBLE);
                                btnMore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, AYShop.class);
                                        intent.putExtra("title", strShopTitle);
                                        mContext.startActivity(intent);
                                    }
                                });
                                txt_title.setVisibility(View.GONE);
                            } else {
                                btnMore.setVisibility(View.GONE);
                                txt_title.setVisibility(View.VISIBLE);
                            }
                            ShopListItem shopListItem = new ShopListItem();
                            shopListItem.parse(streamObj);
                            holder.layoutScrollData.addView(layout);
                        }


                    } else if(homeItem.mType == 4) {

                        // Album strip (type 4). It has no skipping and no "more" button.
                        int sLarge = (int)mContext.getResources().getDimension(R.dimen.space_large);
                        int sSmall = (int)mContext.getResources().getDimension(R.dimen.space_small);
                        // Three square cells fit across after two large and six small gaps. With
                        // 1080, 30 and 10 px: (1080 − 60 − 60) / 3 = 320 px on each side.
                        int newImgWidth = (screenSize.x - sLarge*2 - sSmall*6) / 3;

                        for (int i=0; i<homeItem.mJSONArray.length(); i++)
                        {
                            JSONObject streamObj = homeItem.mJSONArray.getJSONObject(i);

                            HomeVideoLayout layout = new HomeVideoLayout(mContext);
                            layout.setType(3);
                            layout.setObj(streamObj);

                            ImageView img_cover = (ImageView) layout.getRootView().findViewById(R.id.img_cover);
                            ImageView ic_play = (ImageView) layout.getRootView().findViewById(R.id.ic_play);
                            ic_play.setVisibility(View.INVISIBLE);

                            TextView txt_title = (TextView) layout.getRootView().findViewById(R.id.txt_title);
                            txt_title.setText(streamObj.getString("title"));
                            // The title is kept to one line so that every album cell in the strip
                            // has the same height.
                            txt_title.setLines(1);
                            txt_title.setSingleLine();
                            txt_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            FrameLayout.LayoutParams newImgLayoutParams = (FrameLayout.LayoutParams)img_cover.getLayoutParams();
                            newImgLayoutParams.width = newImgWidth;
                            newImgLayoutParams.height = newImgWidth;
                            img_cover.setLayoutParams(newImgLayoutParams);

                            Picasso.with(mContext).load("http://www.media-portal.example:9005/youtuweb//images/service/musicgroup/" + streamObj.getString("img_url").trim())
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(img_cover);

                            View btnMore = layout.getRootView().findViewById(R.id.btnMore);
                            btnMore.setVisibility(View.GONE);
                            txt_title.setVisibility(View.VISIBLE);

                            AlbumItem albumItem = new AlbumItem();
                            albumItem.parse(streamObj);

                            holder.layoutScrollData.addView(layout);
                        }

                    } else if(homeItem.mType == 5) {

                        // Single video (type 5). It reuses the authItemView layout with the big
                        // image and its overlay title.
                        int imgWidth = (int)(screenSize.x  - mContext.getResources().getDimension(R.dimen.space_large));
                        imgWidth = imgWidth / 3;
                        int imgHeight = imgWidth / 19 ;

                        final VideoListItem videoItem = new VideoListItem();
                        videoItem.parse(homeItem.mJSONData);
                        Picasso.with(mContext).load("http://www.media-portal.example:9005/youtu/images/video/" + videoItem.getImgUrl().trim())
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(holder.imgBig);
                        holder.txtBigContent.setText(videoItem.getTitle().trim());
                        // Only dates longer than 16 characters are shown, cut to their first 16. A
                        // 19-character value keeps 16 characters, while a value of exactly 16
                        // characters leaves the time text empty.
                        if(!TextUtils.isEmpty(videoItem.getRegDate()) && videoItem.getRegDate().length() > 16) {
                            holder.txtTime.setText(videoItem.getRegDate().substring(0, 16));
                        }else {
                            holder.txtTime.setText("");
                        }
                        // Tapping either the title or the image hands the parsed video to
                        // OnClickVideoItem.
                        holder.txtBigContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new OnClickVideoItem(mContext, videoItem).process();
                            }
                        });
                        holder.imgBig.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new OnClickVideoItem(mContext, videoItem).process();
                            }
                        });

                        // Shows the play overlay, big image and title, and hides the small-image
                        // views that an authority news item may have left visible in this row.
                        holder.icPlay.setVisibility(View.VISIBLE);
                        holder.imgBig.setVisibility(View.VISIBLE);
                        holder.txtBigContent.setVisibility(View.VISIBLE);
                        holder.imgSmall.setVisibility(View.GONE);
                        holder.scrollview_img.setVisibility(View.GONE);
                    } else if(homeItem.mType == 6) {

                        int sLarge = (int)mContext.getResources().getDimension(R.dimen.space_large);
                        int sSmall = (int)mContext.getResources().getDimension(R.dimen.space_small);
                        // Music strip (type 6). It uses the same three-across square size as the
                        // album strip, and each cell has its own play or pause control.
                        int newImgWidth = (screenSize.x - sLarge*2 - sSmall*6) / 3;

                        for (int i=0; i<homeItem.mJSONArray.length(); i++)
                        {
                            final JSONObject streamObj = homeItem.mJSONArray.getJSONObject(i);
                            HomeVideoLayout layout = new HomeVideoLayout(mContext);
                            layout.setType(4);
                            layout.setObj(streamObj);

                            final ImageView img_cover = (ImageView) layout.getRootView().findViewById(R.id.img_cover);
                            final ImageView ic_play = (ImageView) layout.getRootView().findViewById(R.id.ic_play);
                            // A cell whose audio_url equals mCurPlayUrl starts in the pause state
                            // and becomes the activity's current play view; every other cell shows
                            // play.
                            if(mCurPlayUrl.equals(streamObj.getString("audio_url"))) {
                                ic_play.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_pause));
                                activity.mCurPlayView = ic_play;
                            } else {
                                ic_play.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_play));
                            }
                            ic_play.setVisibility(View.VISIBLE);

                            // music type 2: the album player is active; mark the track that is loaded in it
                            if(UserManager.getInstance().getMediaPlayer(mContext) != null
                                    && AppApi.getInstance().getMusicType() == 2) {
                                // The playlist holds full addresses, so the audio_url of this cell
                                // is prefixed with the music path before comparison; only the
                                // first playlist entry is checked.
                                List<String> playList = UserManager.getInstance().getMediaPlayer(mContext).getPlayList();
                                if (playList != null && playList.size() > 0
                                        && playList.get(0).equals("http://www.media-portal.example:9005/youtuweb//images/service/music/" + streamObj.getString("audio_url"))) {
                                    activity.mCurPlayView = ic_play;
                                    activity.mCurPlayView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_pause));
                                }
                            }
                            // Each tap pauses the single audio player first, then works on the
                            // shared UserManager media player. It either pauses, resumes the same
                            // track, or loads and starts this track.
                            ic_play.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Nothing happens unless the activity has a single audio
                                        // player.
                                        if(activity != null && activity.mSingleAudioPlayer != null) {
                                            if (activity.mSingleAudioPlayer != null) {
                                                activity.mSingleAudioPlayer.pause();
                                            }
                                            AlbumMusicItem menu = new AlbumMusicItem();
                                            menu.parse(streamObj);
                                            // All of the following work needs a media player from
                                            // UserManager; without one, the tap only pauses the
                                            // single audio player.
                                            if (UserManager.getInstance().getMediaPlayer(mContext) != null) {
                                                List<String> mylist = UserManager.getInstance().getMediaPlayer(mContext).getPlayList();
                                                ImageView icPlay = (ImageView) v;
                                                // The player counts as playing if either the wrapper
                                                // or its inner mMediaPlayer reports playback. In
                                                // that case the tap pauses, and the branch below
                                                // decides which icons to update.
                                                if (UserManager.getInstance().getMediaPlayer(mContext).isPlaying()
                                                        || UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {
                                                    UserManager.getInstance().getMediaPlayer(mContext).pause();
                                                } else {
                                                    // When paused on this same album track, the tap
                                                    // resumes it, restarts the looping button animation
                                                    // and shows pause, then returns, so no reload
                                                    // happens.
                                                    if (AppApi.getInstance().getMusicType() == 2 && mylist != null &&
                                                            mylist.size() > 0 && mylist.get(0).equals(menu.getSoundUrl())) {
                                                        UserManager.getInstance().getMediaPlayer(mContext).resume();
                                                        activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                                                        activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                                                        activity._animaition.setOneShot(false);
                                                        activity._animaition.start();
                                                        icPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_pause));
                                                        return;
                                                    }
                                                }

                                                // The playlist always holds just this one track.
                                                List<FeedItem> menuList = new ArrayList<>();
                                                menuList.add(menu);
                                                // mylist was read before this load, so the condition
                                                // below still sees it as null or empty and takes the
                                                // new-track branch.
                                                if (mylist == null || mylist.size() == 0) {
                                                    UserManager.getInstance().getMediaPlayer(mContext).loadNewMusic(menuList);
                                                    UserManager.getInstance().setNewMusicItem(menu);
                                                }

                                                // True when no list was loaded, on the first play
                                                // since app start, when another music type was
                                                // active, or when the loaded track differs.
                                                if (mylist == null || mylist.size() == 0 || AppApi.getInstance().getAppStart() == 1
                                                        || AppApi.getInstance().getMusicType() != 2 || mylist.get(0).equals(menu.getSoundUrl()) == false) {
                                                    // A new track starts when no playlist was loaded,
                                                    // when this is the first play since app start, when
                                                    // another music type was active, or when a different
                                                    // track is loaded. Otherwise this tap has just paused
                                                    // the same track above.
                                                    // Play time, title and image are reset in memory and
                                                    // in AppInitInfoDb before playback starts, so the
                                                    // stored state describes the new track from position
                                                    // 0.
                                                    AppApi.getInstance().setAppStart(0);
                                                    // Music type 2 marks album playback; later taps and
                                                    // the setup of other cells use this value to
                                                    // recognise the loaded track.
                                                    AppApi.getInstance().setMusicPlayTime(0);
                                                    AppApi.getInstance().setMusicType(2);

                                                    // A new database helper is made for each tap, and
                                                    // the play time, title and image of the new track
                                                    // are written through it.
                                                    AppInitInfoDb db = new AppInitInfoDb(mContext);
                                                    db.updateMusicPlayTime(0);
                                                    db.updateMusicTitle(menu.getTitle());
                                                    db.updateMusicImgUrl(menu.getImgUrl());

                                                    // The track is loaded, recorded as the new music
                                                    // item and started at index 0; the play type is then
                                                    // set to 1 and the play-music flag to true.
                                                    UserManager.getInstance().getMediaPlayer(mContext).loadNewMusic(menuList);
                                                    UserManager.getInstance().setNewMusicItem(menu);
                                                    UserManager.getInstance().getMediaPlayer(mContext).playAudios(0);
                                                    UserManager.getInstance().getMediaPlayer(mContext).setCurrentPlayType(1);
                                                    UserManager.getInstance().setPlayMusic(true);
                                                    activity.mVBtnGoAddTraffic.setBackgroundResource(R.drawable.btn_play);
                                                    activity._animaition = (AnimationDrawable) activity.mVBtnGoAddTraffic.getBackground();
                                                    activity._animaition.setOneShot(false);
                                                    activity._animaition.start();
                                                    icPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_pause));
                                                    // The icon that was current before shows play again,
                                                    // and this cell's icon becomes the activity's
                                                    // current play view.
                                                    if (activity.mCurPlayView != null) {
                                                        activity.mCurPlayView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_play));
                                                    }
                                                    activity.mCurPlayView = icPlay;

                                                    // An animation held in mCurrentDrawable is stopped
                                                    // and shown at its first frame.
                                                    if (activity.mCurrentDrawable != null) {
                                                        activity.mCurrentDrawable.stop();
                                                        activity.mCurrentDrawable.selectDrawable(0);
                                                    }
                                                } else {
                                                    // When the same track was just paused, the icons and
                                                    // the button animation are reset to the stopped
                                                    // look.
                                                    if (activity.mCurPlayView != null) {
                                                        activity.mCurPlayView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_video_play));
                                                    }
                                                    if (activity._animaition != null) {
                                                        activity._animaition.stop();
                                                        activity._animaition.selectDrawable(0);
                                                    }
                                                }
                                            }

                                        }
                                    }catch (IllegalStateException ex) {
                                    }
                                }
                            });

                            // Music titles may wrap onto two lines, unlike the single-line album
                            // titles.
                            TextView txt_title = (TextView) layout.getRootView().findViewById(R.id.txt_title);
                            txt_title.setText(streamObj.getString("title"));
                            txt_title.setMaxLines(2);
                            txt_title.setSingleLine(false);
                            txt_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                            // Cover size follows the square three-across rule computed above; the
                            // parent of the cover must be a FrameLayout.
                            FrameLayout.LayoutParams newImgLayoutParams = (FrameLayout.LayoutParams)img_cover.getLayoutParams();
                            newImgLayoutParams.width = newImgWidth;
                            newImgLayoutParams.height = newImgWidth;
                            img_cover.setLayoutParams(newImgLayoutParams);

                            Picasso.with(mContext).load("http://www.media-portal.example:9005/youtuweb//images/service/musicgroup/" + streamObj.getString("img_url").trim())
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(img_cover);

                            View btnMore = layout.getRootView().findViewById(R.id.btnMore);
                            btnMore.setVisibility(View.GONE);
                            txt_title.setVisibility(View.VISIBLE);

                            holder.layoutScrollData.addView(layout);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // The stack trace is printed, and any parts of the row not bound before the exception
            // keep their earlier content.
            e.printStackTrace();
        }

        // The same view that came in is returned; setupRow never inflates a view.
        return view;
    }

    /**
     * Opens the detail screen with the item's link address and title; all tap targets of a type 1
     * row use this method.
     */
    public void gotoDetail(AuthorityNewsItem item) {
        Intent intent = AdverDetailActivity.intentWithParams(mContext, item.getLinkAddress(), item.getTitle());
        mContext.startActivity(intent);
    }

    /**
     * Sent as FromTime in getHttpParams; it is set only through setFromTime.
     */
    private String mFromTime;

    /**
     * Raised by refresh and cleared in onFinishLoadingList.
     */
    private boolean mIsGetData;

    /**
     * Cursors sent as NewVideoId and NewMusicSort; they are public, so code outside this class can
     * read or change them.
     */
    public int mLastVideoId;
    public int mLastMusicSort ;
}
