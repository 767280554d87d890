/*
 * Pages the current user's wash orders from the server with the "MyCleanCarOrder" request and
 * shows each one as a row with its shop name and a confirmed or unconfirmed label. The base
 * auto-load adapter runs the loading, and this subclass supplies the request ID, the paging and
 * user parameters and the item factory. When loading ends it posts a FinishLoadWashListEvent. In
 * delete mode, tapping a row or its checkbox toggles that order in two parallel selection sets and
 * asks the listener to refresh; refreshAfterDelete later drops the selected orders from the list.
 * Outside delete mode, a tap opens the order's detail screen.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renletro.activity.AYWashOrderDetail;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadWashListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.manager.UserManager;
import com.renletro.models.WashOrder;
import com.renletro.youtu.R;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的洗车单列表适配器
 */
public class MyWashOrderListAdapter extends BaseAutoLoadListAdapter {

    /**
     * Told after every selection change so the hosting screen can update itself; it may be null,
     * which onClickDelete checks.
     */
    private IOnUpdateUI mListener;
    class ViewHolder {
        View vRoot;
        TextView shopName;
        TextView reservedState;
        CheckBox chk_delete;
    }

    /**
     * Selected order ids as decimal strings, so id 42 is stored as "42"; getSelectedIds hands out
     * this same set, not a copy.
     */
    private HashSet<String>     mSelectedIds   = new HashSet<String>();
    /**
     * The same selection as Long ids, kept in step with mSelectedIds by onClickDelete;
     * refreshAfterDelete reads it to find the rows to drop.
     */
    private HashSet<Long>       mSelectedItems = new HashSet<Long>();
    /**
     * When true, rows show checkboxes and a tap toggles selection instead of opening the detail
     * screen.
     */
    private boolean             mEnableDelete  = false;

    @Override
    protected String getHttpProtocolID() {
        return "MyCleanCarOrder";
    }

    public MyWashOrderListAdapter(Context context,boolean isEnableAutoLoad,IOnUpdateUI viewerUI) {
        super(context, isEnableAutoLoad);

        mListener = viewerUI;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new WashOrder();
    }

    @Override
    protected JSONObject getHttpParams() {
        // From and Num page the request using the base class's current start index and page size,
        // and UserId plus sn identify the current user; on a JSONException it logs and returns
        // null.
        JSONObject params = new JSONObject();
        try {
            params.put("From", getLoadingStartIndex());
            params.put("Num", getPageListCount());
            params.put("UserId", UserManager.getInstance().getCurrentUserId());
            params.put("sn", UserManager.getInstance().getCurrentUserSN());
            return params;
        } catch (JSONException e) {
            Log.e("YouTu", "MyWashOrderListAdapter::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onFinishLoadingList(boolean success) {
        AppBus.main.post(new FinishLoadWashListEvent(success));
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        if (viewType == RowType.WASH_ORDER.ordinal()) {
            // A recycled view that has no holder tag, such as one built by the base class for
            // another row type, is inflated fresh.
            if (convertView == null || (ViewHolder) convertView.getTag() == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_apply_wash, parent, false);
                // createRow caches the child views in the holder and tags the row, so it must run
                // before setupRow reads the tag.
                convertView = setupRow(position, createRow(holder, position, convertView, parent), parent);
            } 
            else {
                convertView = setupRow(position, convertView, parent);
            }
        } 
        else {
            // Rows of any other type come from the base adapter.
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
    }



    protected View createRow(ViewHolder viewHolder, int position, View rowView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.WASH_ORDER.ordinal()){
        	viewHolder.vRoot=rowView.findViewById(R.id.ll_root);
            viewHolder.shopName = (TextView) rowView
                    .findViewById(R.id.tv_name);
            viewHolder.reservedState=(TextView)rowView.findViewById(R.id.tv_reserved_state);
            viewHolder.chk_delete = (CheckBox) rowView.findViewById(R.id.chk_delete);
        }
        // The tag lets getView reuse this row later and lets setupRow find the cached views.
        rowView.setTag(viewHolder);
        return rowView;
    }

    protected View setupRow(int position, View rowView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.WASH_ORDER.ordinal()) {
            final WashOrder vItem = (WashOrder) getItem(position);
            if (vItem != null) {
            	final ViewHolder holder = (ViewHolder) rowView.getTag();
                holder.shopName.setText(vItem.getShopName());
                if(vItem.isReserved()){
                	holder.reservedState.setText(R.string.already_confirmed);
                }else{
                	holder.reservedState.setText(R.string.no_confirmed);
                }
                
              // Both listeners are set again on every bind, so a recycled row acts on the order it
              // now shows and not on the one it was built for.
              holder.vRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				        if(mEnableDelete){
				        	// A row tap flips the checkbox first, because onClickDelete decides
				        	// between add and remove from the checked state.
				        	holder.chk_delete.setChecked(!holder.chk_delete.isChecked());
				        	onClickDelete(vItem, holder.chk_delete);
				        }else{
				    		Intent intent=AYWashOrderDetail.intentWithParams(v.getContext(), vItem.getId());
				    	    v.getContext().startActivity(intent);
				        }
					}

				});
                
                
                if(mEnableDelete){
                    holder.chk_delete.setVisibility(View.VISIBLE);
                    // Each shown checkbox matches the selection of the order in its row, so with an
                    // empty selection every one is unticked, for example right after delete mode
                    // is switched on.
                    holder.chk_delete.setChecked(mSelectedIds.contains(String.format("%d", vItem.getId())));
                }
                else{
                    holder.chk_delete.setVisibility(View.GONE);
                }
                // A tap on the checkbox has already changed its checked state when this runs, so
                // onClickDelete sees the new state.
                holder.chk_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	onClickDelete(vItem, holder.chk_delete);
                    }
                });
            }
        }
        return rowView;
    }
    
    public HashSet<String> getSelectedIds(){
    	return mSelectedIds;
    }
    
    /**
     * Turning delete mode on starts with an empty selection, while turning it off keeps the last
     * picks for getSelectedIds; notifyDataSetChanged re-binds the rows so the checkboxes show or
     * hide.
     */
    public void setEnableDelete(boolean enabled){
    	mEnableDelete = enabled;
    	if(enabled){
    		mSelectedIds.clear();
    		mSelectedItems.clear();
    	}
    	
    	notifyDataSetChanged();
    }
    
    public boolean getEnableDelete(){
    	return mEnableDelete;
    }
  
    /**
     * For each selected id it scans the list, removes the first order with that id and then
     * redraws once; neither selection set is cleared here.
     */
    public void refreshAfterDelete(){
        Object[] temp_array_id = mSelectedItems.toArray();
        for(int i=0; i<mSelectedItems.size(); i++){
            Long tid = (Long)temp_array_id[i];
            for(int j=0; j<getCount(); j++){
                WashOrder order = (WashOrder)mListItems.get(j);
                if(order.getId()==tid){
                    mListItems.remove(j);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the order's id to both sets or removes it from both, according to the checkbox; the
     * contains checks keep the two sets matching when the same order is clicked again. The
     * listener is notified even when nothing changed.
     */
    private void onClickDelete(WashOrder vItem, CheckBox chkView){
        String sId = String.format("%d", vItem.getId());
        if (chkView.isChecked()) {
            if(!mSelectedIds.contains(sId)){
                mSelectedIds.add(sId);
                mSelectedItems.add(vItem.getId());
            }
        } 
        else {
            if(mSelectedIds.contains(sId)){
                mSelectedIds.remove(sId);
                mSelectedItems.remove(vItem.getId());
            }
        }
        if (mListener != null){
            mListener.onRefreshViewer();
        }
    }
    
}
