/*
 * Pages through the reservations made at one shop of the logged-in merchant. Each row shows an
 * avatar, a phone number, a confirmation status and a reservation time. The request sends the
 * merchant id, the shop id, the start index from the base adapter and a page size of 10 under the
 * CleanCarOrders protocol. A finished load posts an event that says whether the last page was
 * reached. getView builds and rebinds only member rows and gives other row types to the base
 * class. refresh(int) switches the shop and reloads through the base refresh.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadWashMemberListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.MyWashMemberItem;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWSMemberListAdapter extends BaseAutoLoadListAdapter {

    private int mShopId;

    public MyWSMemberListAdapter(Context context, boolean needScrollEndListener, int shopId) {
        super(context, needScrollEndListener);
        mShopId = shopId;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new MyWashMemberItem();
    }

    @Override
    protected JSONObject getHttpParams() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("MerchantId", UserManager.getInstance().getCurrentUserId());
            jsonObj.put("ShopId", mShopId);
            jsonObj.put("From", getLoadingStartIndex());
            // The page size is the literal 10 for every request, whatever page size the base
            // adapter uses elsewhere.
            jsonObj.put("Num", 10);
            return jsonObj;
        } catch (JSONException e) {
            Log.e("YouTu", "ShopTypesAdapter::getHttpParams() -> " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onFinishLoadingList(boolean isOnLastPage) {
        AppBus.main.post(new FinishLoadWashMemberListEvent(isOnLastPage));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int rowType = getItemViewType(position);
        if (rowType == RowType.MEMBERLIST.ordinal()) {
            boolean isCreate = (convertView == null);
            if (!isCreate) {
                // A recycled view with no holder tag is treated like a missing one, so a fresh
                // member row is inflated.
                isCreate = ((ViewHolder) convertView.getTag()) == null;
            }
            if (isCreate) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                ViewHolder holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_wash_member_list, parent, false);
                view = createRow(holder, position, view, parent);
            } else
                view = convertView;
            setupRow(position, view, parent);
        } else {
            view = super.getView(position, convertView, parent);
        }
        return view;
    }

    protected View createRow(ViewHolder holder, int position, View view, ViewGroup parent) {
        int rowType = getItemViewType(position);
        if (rowType == RowType.MEMBERLIST.ordinal()) {
            holder.ivIcon = (RoundedImageView) view.findViewById(R.id.img_icon);
            holder.tvPhone = (TextView) view.findViewById(R.id.tv_user_phone);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }
        return view;
    }

    protected View setupRow(int pos, View view, ViewGroup parent) {

        int rowType = getItemViewType(pos);
        if (rowType == RowType.MEMBERLIST.ordinal()) {
            final MyWashMemberItem vItem = (MyWashMemberItem) getItem(pos);
            if (vItem == null)
                return view;
            ViewHolder holder = (ViewHolder) view.getTag();
            // The avatar comes from the item's icon, with the default avatar drawable passed
            // alongside it.
            holder.ivIcon.setImageUri(vItem.icon, R.drawable.default_nor_avatar);
            holder.tvPhone.setText(vItem.phone);
            // A reserved value of 1 shows the confirmed text and 0 the unconfirmed text. Any other
            // value sets nothing, so a recycled row keeps the status text of the item it showed
            // before.
            if (vItem.reserved == 1) {
                holder.tvStatus.setText("已确认");
            } else if (vItem.reserved == 0) {
                holder.tvStatus.setText("未确认");
            }
            holder.tvTime.setText(vItem.reservedTime);
        }
        return view;
    }


    /**
     * The shop id is changed before the base refresh, so the reload request built by getHttpParams
     * already carries the new shop.
     */
    public void refresh(int shopId) {
        mShopId = shopId;
        super.refresh();
    }

    @Override
    protected String getHttpProtocolID() {
        return "CleanCarOrders";
    }

    class ViewHolder {
        RoundedImageView ivIcon;
        TextView tvPhone;
        TextView tvStatus;
        TextView tvTime;
    }

}
