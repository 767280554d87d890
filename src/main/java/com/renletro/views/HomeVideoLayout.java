/*
 * Home screen list cell, inflated from item_home_video, that holds a JSON object and a type code
 * set by its user and turns a tap on its root row into navigation. On each click the JSON is
 * parsed into the model for the current type. Video items go to OnClickVideoItem, shops start
 * AYShopDetail with their id and name, and music groups open the album detail screen; new-music
 * and unknown types do nothing.
 */
package com.renletro.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.renletro.activity.AYShopDetail;
import com.renletro.activity.ActivityAlbumDetail;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.models.AlbumItem;
import com.renletro.models.ShopListItem;
import com.renletro.models.VideoListItem;
import com.renletro.youtu.R;

import org.json.JSONObject;

public class HomeVideoLayout extends LinearLayout {

	protected LinearLayout mRootView;
	/**
	 * Type codes tested by the click handler; mType starts at 0, which matches none, so taps do
	 * nothing until setType is called.
	 */
	public static final int VIDEO_TYPE = 1;
	public static final int SHOP_TYPE = 2;
	public static final int MUSICGROUP_TYPE = 3;
	public static final int NEWMUSIC_TYPE = 4;
	
	public int mType;
	public JSONObject obj;
	
	private SparseArray<VideoSummaryCellView> mChilds = new SparseArray<VideoSummaryCellView>();
	private Context mContext;

	public HomeVideoLayout(Context context) {
		super(context);
		mContext = context;
		setupViews(null);
	}

	public HomeVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupViews(attrs);
	}

	public HomeVideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setupViews(attrs);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// setup views
	// ///////////////////////////////////////////////////////////////////////////////

	private void setupViews(AttributeSet attrs) {

		// The layout is attached under this view, and the click handler goes on its inner
		// item_video_root row.
		LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.item_home_video, this);

		mRootView = (LinearLayout) item.findViewById(R.id.item_video_root);
		
		initView();
	}
	
	private void initView()
	{
		mRootView.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// obj is parsed on every tap, so a later setObj takes effect at the next click.
				if(mType==VIDEO_TYPE)
				{
					VideoListItem videoListItem = new VideoListItem();
					videoListItem.parse(obj);
					OnClickVideoItem onClick = new OnClickVideoItem(mContext, videoListItem);
					onClick.process();
				}else if (mType==SHOP_TYPE)
				{
					ShopListItem shopListItem = new ShopListItem();
					shopListItem.parse(obj);
					Intent intent = new Intent(mContext, AYShopDetail.class);
					// AYShopDetail receives the shop id and name under extras e_id and e_name.
					intent.putExtra("e_id", shopListItem.shopId);
					intent.putExtra("e_name", shopListItem.shopName);
					mContext.startActivity(intent);
				}
				else if (mType == MUSICGROUP_TYPE){
					AlbumItem item = new AlbumItem();
					item.parse(obj);
					// The album id is narrowed to int, and 0 is passed as the second parameter.
					Intent intent = ActivityAlbumDetail.intentWithParams(mContext,
							(int) item.getId(), 0);
					mContext.startActivity(intent);

				}
				else if (mType == NEWMUSIC_TYPE){
					// new music items have no click action
				}
			}
		});
	}

	public void setObj(JSONObject object) {
		obj = object;
	}
	public JSONObject getObj(){
		return obj;
	}
	
	public void setType(int type)
	{
		mType = type;
	}
	
	public int getType()
	{
		return mType;
	}
}
