/*
 * Loads a paged list of comments for one sight-see entry, chosen by a type and an id, through the
 * shared auto-loading list base. The base asks this class for a fresh item object, the protocol
 * name and the JSON parameters of each page request. When a load finishes, the result flag is
 * posted on the main bus. Comment rows are inflated and bound here, and every other row type falls
 * back to the base class's view.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.ESightSeeType;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadHotelCommentListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.SightSeeCommentItem;
import com.renletro.utils.base64.Base64;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SightSeeCommentListAdapter extends BaseAutoLoadListAdapter{

	/**
	 * Leaves the sight-see type and id unset; only the four-argument constructor fills them.
	 */
	public SightSeeCommentListAdapter(Context context, boolean needLoadMore) {
		super(context, needLoadMore);
	}

	private ESightSeeType mSightSeeType;
	private int mSightSeeId;

	public SightSeeCommentListAdapter(Context context, boolean needLoadMore, ESightSeeType sightSeetype, int sightSeeId) {
		super(context, needLoadMore);
		mSightSeeType = sightSeetype;
		mSightSeeId = sightSeeId;
	}

	@Override
	protected FeedItem newFeedItem() {
		return new SightSeeCommentItem();
	}

	@Override
	protected String getHttpProtocolID() {
		return "ServiceCommentList";
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// ModuleId is sent as the enum's ordinal, so reordering the ESightSeeType constants
			// changes the value sent to the server.
			params.put("ModuleId", mSightSeeType.ordinal());
			params.put("Id", mSightSeeId);
			// From and Num are read from the base class's paging state at call time, so each call
			// describes the page being loaded now.
			params.put("From", getLoadingStartIndex());
			params.put("Num", getPageListCount());
		} catch (JSONException e) {
			Log.e("YouTu", "SightSeeCommentListAdapter::getHttpParams() -> " + e.getMessage());
			// A failed put yields null rather than a partly filled parameter object.
			return null;
		}
		return params;
	}

	@Override
	protected void onFinishLoadingList(boolean success) {
		// The flag from the base is wrapped unchanged in the event.
		AppBus.main.post(new FinishLoadHotelCommentListEvent(success));
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent){
		if (getItemViewType(position) == RowType.COMMENT.ordinal()) {
			// A recycled view with no holder in its tag is not reused; a fresh item_hotel_comment
			// row is inflated instead.
			if (convertView == null || (ViewHolder)convertView.getTag() == null) {
				ViewHolder viewHolder = new ViewHolder();
				View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hotel_comment, parent, false);
				// createRow must run before setupRow, because setupRow reads the holder back from
				// the view's tag.
				createRow(viewHolder, position, inflatedView, parent);
				convertView = setupRow(position, inflatedView, parent);
			} else {
				convertView = setupRow(position, convertView, parent);
			}	
		} else {
			convertView = super.getView(position, convertView, parent);
		}
		return convertView;
    }
	
	class ViewHolder{
		BaseImageView ivAvatar;
		TextView tvNickName;
		TextView tvRegdate;
		TextView tvCommentContent;
	}
	
	/**
	 * Looks up the four child views once and stores them in the tag; for any other row type the
	 * view is returned untagged.
	 */
	protected View createRow(ViewHolder holder, final int position, View view, ViewGroup parent){
		if (getItemViewType(position) == RowType.COMMENT.ordinal()) {
			holder.ivAvatar = (BaseImageView)view.findViewById(R.id.iv_avatar);
			holder.tvNickName = (TextView)view.findViewById(R.id.tv_username);
			holder.tvRegdate = (TextView)view.findViewById(R.id.tv_date);
			holder.tvCommentContent = (TextView)view.findViewById(R.id.tv_content);

			view.setTag(holder);
		}
		return view;
	}

	protected View setupRow(final int position, View view, ViewGroup parent)
	{
		if (getItemViewType(position) == RowType.COMMENT.ordinal()) {
			SightSeeCommentItem item = (SightSeeCommentItem)getItem(position);

			if (item != null) {
				ViewHolder vh = (ViewHolder)view.getTag();
				
				vh.ivAvatar.setImageUri(item.getAvatarUrl(), R.drawable.default_nor_avatar);
				vh.tvNickName.setText(item.getNickName());
				vh.tvRegdate.setText(item.getRegTime());
				// The comment body arrives Base64-encoded and is decoded to a string only at
				// display time.
				vh.tvCommentContent.setText(Base64.decodeAsString(item.getCommentContent()));
			}
		}
		return view;
	}
}
