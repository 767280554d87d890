/*
 * Backs the travel list screen. It pages travel entries by city and keyword and builds each row
 * either as a wide image with a title or as a small thumbnail. Tapping an entry opens its link in
 * a web view. The constructor casts its context to TravelListActivity, and onFinishLoadingList
 * updates that activity's loader, swipe refresh and empty-result view after each load.
 * getHttpParams reads the current city, keyword and start index, so setCityId or setSearchKey
 * followed by refresh changes what later pages fetch. createRow must run before setupRow because
 * it sets screenSize, which setupRow reads.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.renletro.activity.TravelListActivity;
import com.renletro.activity.WebViewActivity;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.TravelItem;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelListAdapter extends BaseAutoLoadListAdapter {

    public TravelListActivity activity;
    private Point screenSize;
    public int mCityId;
    public String mSearchKey;
    private boolean mIsGetData = false;

    public int mLastVideoId = 0;
    public int mLastMusicSort = 0;

    public TravelListAdapter(Context context, boolean isAutoload, int cityId, String searchkey) {
        super(context, isAutoload);

        // Replaces the base class page list count before any load starts.
        mPageListCount = 3;
        mCityId = cityId;
        mSearchKey = searchkey;
        // This cast ties the adapter to TravelListActivity; any other context makes the
        // constructor throw ClassCastException.
        activity = (TravelListActivity)mContext;
    }

    public void setCityId(int cityId){
        mCityId = cityId;
    }

    public void setSearchKey(String searchKey){
        mSearchKey = searchKey;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new TravelItem();
    }

    @Override
    protected JSONObject getHttpParams() {
        JSONObject JO = new JSONObject();
        try {
            JO.put("CityId", mCityId);
            JO.put("Keyword", mSearchKey);
            // From is the base class's running start index. Num is fixed at 20 and does not follow
            // mPageListCount.
            JO.put("From", getLoadingStartIndex());
            JO.put("Num", 20);
        }catch (JSONException e){
            Log.e("YouTu", "TravelListAdapter::getHttpParams() -> " + e.getMessage());
            return null;
        }
        return JO;
    }

    @Override
    protected void onFinishLoadingList(boolean isSuccess) {
        // Runs after every load, whether or not it succeeded, so the loader and the
        // pull-to-refresh spinner are always stopped.
        activity.showLoader(false);
        if(activity.swipeRefreshLayout != null){
            activity.swipeRefreshLayout.setRefreshing(false);
        }
        // The empty-result view depends only on whether any items are held, not on isSuccess.
        if(getItems().size() == 0){
            activity.mEmptyResult.setVisibility(View.VISIBLE);
        }else {
            activity.mEmptyResult.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.TRAVEL.ordinal()) {

            boolean newView = convertView == null
                    || (ViewHolder) convertView.getTag() == null;

            if (newView) {
                // create new row
                ViewHolder h = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_travel, parent, false);
                convertView = createRow(h, position, convertView, parent);
            }

            // fill the row (if needed)
            convertView = setupRow(position, convertView, parent);
            return convertView;
        }

        // Default!
        return super.getView(position, convertView, parent);
    }

    protected View createRow(ViewHolder holder, int position, View convertView , ViewGroup parent) {
        if (getItemViewType(position) == RowType.TRAVEL.ordinal()) {

            screenSize  = MiscUtils.getScreenSize();
            // The thumbnail width is a third of the screen width minus the large spacing, and its
            // height is width / 19 * 16 in integer steps. For example, a 1080 px screen with 48 px
            // spacing gives (1080 - 48) / 3 = 344 wide and 344 / 19 * 16 = 18 * 16 = 288 high.
            int imgSmallWidth = (int)(screenSize.x - mContext.getResources().getDimension(R.dimen.space_large)) / 3;
            int imgHeight =  imgSmallWidth / 19 * 16;

            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.imgBig = (ImageView) convertView.findViewById(R.id.img_big);

            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            holder.imgSmall = (ImageView) convertView.findViewById(R.id.img_small);
            holder.layoutImg = (LinearLayout) convertView.findViewById(R.id.layout_smallimg);

            holder.txtBigContent = (TextView) convertView.findViewById(R.id.txt_big_content);

            // Small image
            LinearLayout.LayoutParams imgParam0 = (LinearLayout.LayoutParams) holder.imgSmall.getLayoutParams();
            imgParam0.width = imgSmallWidth; imgParam0.height = imgHeight;
            holder.imgSmall.setLayoutParams(imgParam0);

            // Big image
            FrameLayout.LayoutParams imgParam = (FrameLayout.LayoutParams) holder.imgBig.getLayoutParams();
            // The big image is half the screen width tall, for example 540 px on a 1080 px wide
            // screen.
            imgParam.height = screenSize.x / 2;
            holder.imgBig.setLayoutParams(imgParam);

            convertView.setTag(holder);
        }
        return convertView;
    }

    protected View setupRow(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == RowType.TRAVEL.ordinal()) {
            final TravelItem item = (TravelItem)getItem(position);
            ViewHolder holder = (ViewHolder)convertView.getTag();
            if(item != null) {

                int imgUnit = (int)(screenSize.x - mContext.getResources().getDimension(R.dimen.space_large)) / 3 / 19;

                // The big image is fetched with Picasso and skips the memory cache for both
                // reading and storing, so each bind loads it again.
                if(!TextUtils.isEmpty(item.getmBigImgUrl())) {
                    String url =  "http://media.example:9005/app/images/travel/" + item.getmBigImgUrl().trim();
                    Picasso.with(mContext).load(url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(holder.imgBig);
                }
                holder.txtContent.setText(item.getmTitle().trim());
                // Shows the first 16 characters of the registration date. The string must be at
                // least that long, or substring throws.
                holder.txtTime.setText(item.getmRegDate().substring(0, 16));

                // The title, the big image and the thumbnail all open the same detail page. The
                // listeners are set again on every bind so that a recycled row opens its current
                // item.
                holder.txtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetail(item);
                    }
                });

                holder.txtBigContent.setText(item.getmTitle().trim());

                holder.imgBig.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetail(item);
                    }
                });

                holder.imgSmall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoDetail(item);
                    }
                });

                // A non-empty big image URL selects the big layout, where the title is drawn over
                // the image. Otherwise the thumbnail is shown, and it stays visible even when
                // there is no small URL, in which case nothing is loaded into it here.
                if(!TextUtils.isEmpty(item.getmBigImgUrl())){
                    holder.imgBig.setVisibility(View.VISIBLE);
                    holder.imgSmall.setVisibility(View.GONE);
                    holder.txtBigContent.setVisibility(View.VISIBLE);
                }else{
                    holder.txtBigContent.setVisibility(View.GONE);
                    holder.imgBig.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(item.getmSmallImgUrl())){
                        String url =  "http://media.example:9005/app/images/travel/" + item.getmSmallImgUrl().trim();
                        Picasso.with(mContext).load(url)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(holder.imgSmall);
                    }
                    holder.imgSmall.setVisibility(View.VISIBLE);
                }
            }
        }


        return convertView;
    }

    /**
     * Filled once per inflated row by createRow, which also fixes the image sizes on these views.
     */
    class ViewHolder{
        View rootView;
        TextView txtTime,txtContent,txtBigContent;
        ImageView imgBig,imgSmall;
        LinearLayout layoutImg;
    }

    @Override
    public void refresh(){
        setIsGetData(true);
        loadMoreListings();
    }

    public void gotoDetail(TravelItem item){
        // Opens the item's link address in WebViewActivity, using the item title as the page
        // title.
        Intent intent = WebViewActivity.intentForUrlAndTitle(mContext,
                item.getmLinkAddr(), item.getmTitle());
        mContext.startActivity(intent);
    }

    public void setIsGetData(boolean b){
        mIsGetData = b;
    }

    public boolean getIsGetData(){
        return mIsGetData;
    }

    @Override
    protected String getHttpProtocolID() {
        return "GetTravelList";
    }

}
