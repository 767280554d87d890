/*
 * Lists requests for the current city, loaded page by page through the auto-loading base adapter.
 * A flag fixed at construction chooses between all users' requests and only the current user's.
 * Each row shows the poster's icon and name, the text, up to three thumbnails, the address and the
 * view count. Tapping the row or its detail button opens the detail screen for a result, and
 * tapping the address starts SearchNaviActivity with it. A keyword can be set for page requests,
 * callers can drop a request by id or bump its view count in place, and each finished load is
 * posted on the main bus.
 */
package com.renletro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.SearchNaviActivity;
import com.renletro.activity.id.AYIndividualDetail;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadIndividualsEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.IndividualItem;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualListAdapter extends BaseAutoLoadListAdapter {

    /**
     * isMe chooses whether requests are filtered to the signed-in user, and it is also passed on
     * to the detail screen.
     */
    public IndividualListAdapter(Context context, boolean autoload, boolean isMe) {
        super(context, autoload);
        mIsFromMe = isMe;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new IndividualItem();
    }

    @Override
    protected String getHttpProtocolID() {
        return "IndividualReqList";
    }

    @Override
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("CityId", AppApi.getInstance().getCurrentCityId());
            params.put("From", getLoadingStartIndex());
            params.put("Num", getPageListCount());

            // Own-list requests send the current user's id and sn; the general list sends 0 and an
            // empty sn.
            if (mIsFromMe) {
                params.put("UserId", UserManager.getInstance().getCurrentUserId());
                params.put("sn", UserManager.getInstance().getCurrentUserSN());
            }
            else {
                params.put("UserId", 0);
                params.put("sn", "");
            }

            params.put("ReqKind", 0);
            // An empty keyword is sent when none was set, since mKeyword starts as "".
            params.put("FindStr", mKeyword);
        } catch (JSONException e) {
            // On a JSONException the error is logged, and the partly filled params are still
            // returned.
            Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return params;
    }

    @Override
    protected void onFinishLoadingList(boolean success) {
        AppBus.main.post(new FinishLoadIndividualsEvent(success));
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.INDIVIDUAL.ordinal()) {
            View rowView = convertView;
            boolean needCreateRow = true;
            // A recycled view with no tag did not come from createRow, so it is rebuilt; any
            // tagged view is reused and rebound.
            if (rowView != null && rowView.getTag() != null) {
                needCreateRow = false;
            }

            if (needCreateRow) {
                ViewHolder holder = new ViewHolder();
                LayoutInflater layout = LayoutInflater.from(parent.getContext());
                rowView = layout.inflate(R.layout.item_individual, parent, false);
                rowView = createRow(holder, position, rowView, parent);
            }
            rowView = setupRow(position, rowView, parent);
            return rowView;
        }
        return super.getView(position, convertView, parent);
    }

    /**
     * Stores the child views in the holder and tags the root with it. Rows of any other type come
     * back untouched and untagged.
     */
    protected View createRow(ViewHolder holder, int position, View vRoot, ViewGroup parent) {
        if (getItemViewType(position) == RowType.INDIVIDUAL.ordinal()) {
            holder.imgFace = (BaseImageView)vRoot.findViewById(R.id.iv_avatar);
            holder.tvName = (TextView)vRoot.findViewById(R.id.tv_name);
            holder.btnDetail = (Button)vRoot.findViewById(R.id.btn_detail);
            holder.tvContent = (TextView) vRoot.findViewById(R.id.tv_content);
            holder.imgOne = (BaseImageView)vRoot.findViewById(R.id.img_1);
            holder.imgTwo = (BaseImageView)vRoot.findViewById(R.id.img_2);
            holder.imgThree = (BaseImageView)vRoot.findViewById(R.id.img_3);
            holder.image_group = vRoot.findViewById(R.id.image_group);

            float paddingSpace = mContext.getResources().getDimension(R.dimen.space_large);
            // Three thumbnails share the screen width minus the large padding, at a 3:2 ratio.
            // Integer division happens before the doubling: with 1080px and 48px padding, 1032 / 3
            // = 344 wide, then 344 / 3 = 114 and 114 * 2 = 228 high.
            int sizeByPixel = (int)(MiscUtils.getScreenSize().x - paddingSpace) / 3;
            int heightByPixel = (int)(sizeByPixel / 3 * 2);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.imgOne.getLayoutParams();
            lp.width = sizeByPixel;
            lp.height = heightByPixel;
            holder.imgOne.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) holder.imgTwo.getLayoutParams();
            lp.width = sizeByPixel;
            lp.height = heightByPixel;
            holder.imgTwo.setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) holder.imgThree.getLayoutParams();
            lp.width = sizeByPixel;
            lp.height = heightByPixel;
            holder.imgThree.setLayoutParams(lp);

            holder.tvDistance = (TextView)vRoot.findViewById(R.id.tv_distance);
            holder.tvCount = (TextView)vRoot.findViewById(R.id.tv_viewer_count);
            holder.vRoot = vRoot;

            vRoot.setTag(holder);
        }
        return vRoot;
    }

    protected View setupRow(int position, View rowView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.INDIVIDUAL.ordinal()) {

            final IndividualItem lItem = (IndividualItem)getItem(position);
            if (lItem != null) {
                // Listeners are set again on each bind, so a recycled row opens the item it now
                // shows, not the one it showed before.
                final ViewHolder holder = (ViewHolder) rowView.getTag();
                holder.vRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDetail(lItem.getReqId());
                    }
                });

                holder.imgFace.setImageUri(lItem.getIcon(), R.drawable.default_nor_avatar);
                holder.tvName.setText(lItem.getNickName());
                holder.tvContent.setText(lItem.getContents());

                // Thumbnails fill from left to right. Unused slots become INVISIBLE rather than
                // GONE, so the filled ones keep their size and place, while a request with no
                // images hides the whole group.
                if (lItem.getImages().size() > 0) {
                    holder.image_group.setVisibility(View.VISIBLE);
                    holder.imgOne.setVisibility(View.VISIBLE);
                    holder.imgOne.setImageUri(lItem.getImageNames().get(0), R.drawable.yt_common_bg);
                    if (lItem.getImages().size() > 1) {
                        holder.imgTwo.setVisibility(View.VISIBLE);
                        holder.imgTwo.setImageUri(lItem.getImageNames().get(1), R.drawable.yt_common_bg);
                        if (lItem.getImages().size() > 2) {
                            holder.imgThree.setVisibility(View.VISIBLE);
                            holder.imgThree.setImageUri(lItem.getImageNames().get(2), R.drawable.yt_common_bg);
                        }
                        else
                            holder.imgThree.setVisibility(View.INVISIBLE);
                    }
                    else {
                        holder.imgTwo.setVisibility(View.INVISIBLE);
                        holder.imgThree.setVisibility(View.INVISIBLE);
                    }
                }
                else
                    holder.image_group.setVisibility(View.GONE);

                holder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goDetail(lItem.getReqId());
                    }
                });

                String strCount = String.valueOf(lItem.getClickCount());
                holder.tvCount.setText(strCount);
                holder.tvDistance.setText(lItem.getAddress());
                holder.tvDistance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation search starts only for a non-empty address.
                        if (!TextUtils.isEmpty(lItem.getAddress())) {
                            Intent intent = SearchNaviActivity.intentWithParams(mContext, lItem.getAddress());
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        return rowView;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /**
     * Only request rows are compared. The first one whose request id matches is removed and the
     * list is redrawn; an unknown id changes nothing.
     */
    @Override
    public void removeFeedItem(long id) {
        for (int i = 0; i < mListItems.size(); i++) {
            FeedItem item = mListItems.get(i);
            if (item.getType() == RowType.INDIVIDUAL) {
                IndividualItem lItem = (IndividualItem)item;
                if (lItem != null && lItem.getReqId() == id) {
                    mListItems.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Raises the local count by one for the first matching request without reloading, so the row
     * shows the new number at once.
     */
    public void increaseViewCount(int ReqId) {
        for (int i = 0; i < mListItems.size(); i++) {
            FeedItem item = mListItems.get(i);
            if (item.getType() == RowType.INDIVIDUAL) {
                IndividualItem lItem = (IndividualItem)item;
                if (lItem != null && lItem.getReqId() == ReqId) {
                    lItem.setClickCount(lItem.getClickCount() + 1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Needs mContext to be an Activity, since it starts the detail screen for a result with
     * request code 0.
     */
    private void goDetail(int reqId) {
        ((Activity) mContext).startActivityForResult(AYIndividualDetail.intentWithParams(mContext, reqId, mIsFromMe), 0);
    }

    /**
     * Kept until setKeyword changes it; page requests made after that send the new value.
     */
    private String mKeyword = "";
    private boolean mIsFromMe;

    class ViewHolder {
        BaseImageView imgFace;
        TextView tvName;
        TextView tvContent;
        BaseImageView imgOne;
        BaseImageView imgTwo;
        BaseImageView imgThree;
        View image_group;
        TextView tvDistance;
        TextView tvCount;
        Button btnDetail;
        View vRoot;
    }
}
