/*
 * Shows a paged list of GonggaoItem entries loaded through BaseAutoLoadListAdapter, each labelled
 * with its category's title and icon. The category list is handed in at construction and only read
 * here: each row's kind is matched against category ids to pick the label and the icon URL. The
 * first row is drawn in the highlight color, and its category label gets a fixed suffix that sets
 * it apart from the rest. Tapping any row posts a GongGaoPlayEvent carrying that item on
 * AppBus.main, so whichever subscriber listens for it handles the tap.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.GongGaoPlayEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.GonggaoCatItem;
import com.renletro.models.GonggaoItem;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GonggaoAdapter extends BaseAutoLoadListAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    public ArrayList<GonggaoItem> mGonggaoList;
    public ArrayList<FeedItem> mGonggaoCatList;

    /**
     * The category list is kept by reference, so entries added to it later are seen on the next
     * bind. Its elements must be GonggaoCatItem, because setupRow casts each one.
     */
    public GonggaoAdapter(Context context, boolean bAutoLoad,ArrayList<FeedItem> gonggaoCatList) {
        super(context, bAutoLoad);
        this.mContext = context;
        mGonggaoCatList = gonggaoCatList;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) ==  RowType.GONGGAO.ordinal()) {
            // A view can be reused only if it exists and already has a holder tag; otherwise
            // item_gonggao is inflated and createRow tags it before setupRow reads the tag.
            boolean bNeedNewView = (convertView != null && convertView.getTag() != null) ? false : true;

            View vReturn = bNeedNewView ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gonggao, parent, false) : convertView;

            if (bNeedNewView) {
                ItemViewTag row = new ItemViewTag();
                createRow(row, position, vReturn, parent);
            }
            vReturn = setupRow(position, vReturn, parent);

            return vReturn;
        } else {
            return super.getView(position, convertView, parent);
        }
    }
    /**
     * Holds the child views of item_gonggao. createRow stores it as the view's tag and setupRow
     * reads it back.
     */
    class ItemViewTag {
        protected TextView txtTitle;
        protected TextView txtKind;
        protected TextView txtContent;
        protected TextView txtTime;
        protected RoundedImageView imgMark;
        protected ImageView imgPlay;
        protected View sperator;
        protected View sperator_top;
        protected View rootView;
    }
    protected View createRow(ItemViewTag row, int position, View view, ViewGroup parent) {

        if (getItemViewType(position) == RowType.GONGGAO.ordinal() ) {
            ItemViewTag vh = (ItemViewTag) row;
            vh.rootView = view.findViewById(R.id.rootView);
            vh.txtKind = (TextView) view.findViewById(R.id.txt_kind);
            vh.txtTitle = (TextView) view.findViewById(R.id.txt_title);
            vh.txtContent = (TextView) view.findViewById(R.id.txt_content);
            vh.txtTime = (TextView) view.findViewById(R.id.txt_time);

            vh.imgMark = (RoundedImageView) view.findViewById(R.id.img_mark);
            vh.imgPlay = (ImageView) view.findViewById(R.id.gonggao_play_mark);
            vh.sperator = view.findViewById(R.id.sperator);
            vh.sperator_top = view.findViewById(R.id.sperator_top);
            view.setTag(vh);
        }
        return view;
    }

    protected View setupRow(int position, View view, ViewGroup parent) {

        if (getItemViewType(position) == RowType.GONGGAO.ordinal()) {
            final GonggaoItem vItem = (GonggaoItem) getItem(position);
            if (null != vItem) {
                ItemViewTag vh = (ItemViewTag) view.getTag();
                // Shows the first 16 characters of the expiry date. The string must be at least 16
                // characters long, or substring throws StringIndexOutOfBoundsException.
                vh.txtTime.setText(vItem.getExpireDate().substring(0,16));

                // Both branches set the separators and the time color on every bind, because a
                // recycled view may have been the highlighted first row before.
                if (position == 0)
                {
                    vh.sperator.setBackgroundColor(mContext.getResources().getColor(R.color.select_gonggao_category_color));
                    vh.sperator_top.setBackgroundColor(mContext.getResources().getColor(R.color.select_gonggao_category_color));
                    vh.txtTime.setTextColor(mContext.getResources().getColor(R.color.select_gonggao_category_color));
                }else
                {
                    vh.sperator.setBackgroundColor(mContext.getResources().getColor(R.color.f_c_8));
                    vh.sperator_top.setBackgroundColor(mContext.getResources().getColor(R.color.f_c_8));
                    vh.txtTime.setTextColor(mContext.getResources().getColor(R.color.c_16));
                }

                vh.txtTitle.setText(vItem.getTitle());
                vh.txtContent.setText(vItem.getContent());

                // Searches the categories in order for the one whose id equals the item's kind.
                // The first match sets the label and icon and ends the loop; when none matches,
                // both are left as they were.
                if(mGonggaoCatList != null && mGonggaoCatList.size() > 0) {
                    for(int i = 0;i < mGonggaoCatList.size();i++)
                    {
                        GonggaoCatItem item = (GonggaoCatItem)mGonggaoCatList.get(i);
                        if(vItem.getKind() == item.getId()){
                            // Only position 0 gets the fixed suffix and the highlight color on its
                            // category label; every other row gets the plain title in
                            // amap_navi_colorPrimaryDark.
                            if(position == 0){
                                vh.txtKind.setText(item.getTitle()+"（最新消息）");
                                vh.txtKind.setTextColor(mContext.getResources().getColor(R.color.select_gonggao_category_color));
                            }else{
                                vh.txtKind.setText(item.getTitle());
                                vh.txtKind.setTextColor(mContext.getResources().getColor(R.color.amap_navi_colorPrimaryDark));
                            }
                            // The icon URL joins a fixed image path with the category's
                            // selected-icon name after trimming surrounding whitespace from the
                            // name.
                            vh.imgMark.setImageUrl("http://img.notice-host.example:9005/youtuweb/images/gonggao/" + item.getIconSelUrl().trim());
                            break;
                        }
                    }
                }


                // The listener is rebound on each call so that a recycled row posts the item now
                // at its position, not the one it showed before.
                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppBus.main.post(new GongGaoPlayEvent(vItem));
                    }
                });


            }
        }
        return view;

    }

    @Override
    protected FeedItem newFeedItem() {
        return new GonggaoItem();
    }


    @Override
    protected JSONObject getHttpParams() {
        // Unlike the service lists, the city comes from AppApi's current city rather than a field,
        // and no search or location keys are sent. From and Num are the base adapter's paging
        // start and page size. On a JSONException the error is logged and null is returned.
        JSONObject params = new JSONObject();
        try {
            params.put("CityId", AppApi.getInstance().getCurrentCityId());
            params.put("From", getLoadingStartIndex());
            params.put("Num", getPageListCount());

            return params;
        } catch (JSONException e) {
            Log.e("YouTu", "gonggaoadapter::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    @Override
    protected String getHttpProtocolID() {
        return "GetGonggaoList2";
    }

}
