/*
 * Loads pages of traffic reports for a city and district, or for a search string. Each report row
 * shows a title, a time, text or a voice clip, and a speech animation tied to the shared audio
 * player. The protocol and parameters depend on search mode and on whether the hosting
 * TrafficListActivity has a location fix with positive latitude while GPS is on. That activity is
 * kept only when fromType is 2. Tapping a row toggles the MultiAudiosPlayer, and changedPlayState
 * records the playing position so that only that row animates. refresh pauses playback before
 * reloading.
 */
package com.renletro.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.TrafficListActivity;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadGeneralTrafficListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.TrafficGeneral;
import com.renletro.models.TrafficInfo;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.TypeConverter;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficGeneralListAdapter extends BaseAutoLoadListAdapter {
	private String mDistrictName;
	/**
	 * mCurrentPlayingChildIndex uses Integer.MIN_VALUE to mean nothing is playing, a value no row
	 * position can match.
	 */
	private int mCityId, mCurrentPlayingChildIndex;
	
	/**
	 * 交通方式大类
	 */
	private ETrafficBigKind mTrafficBigKind;
	
	private boolean
		/**
		 * 是否显示类型图标
		 */
		mShowType,
		/**
		 * 是否显示语音标志
		 */
		mShowVoiceIcon,
		/**
		 * 是否搜索
		 */
		mIsSearch;
	
	private String mSearchKey;
	private MultiAudiosPlayer mMultiAudiosPlayer;

	private TrafficListActivity activity;
	
	/**
	 * Only stored and read through the accessors below; nothing else in this class reads or sets
	 * it.
	 */
	private boolean isDataChanged;
	
	public boolean getIsDataChanged(){
		return isDataChanged;
	}
	
	public void setIsDataChanged(boolean value){
		isDataChanged = value;
	}
	
	public int getmCurrentPlayingChildIndex(){
		return mCurrentPlayingChildIndex;
	}
	
	public void setmCurrentPlayingChildIndex(int value){
		mCurrentPlayingChildIndex = value;
	}

	public TrafficGeneralListAdapter(Context context, boolean needLoadMore,
			ETrafficBigKind trafficBigKind, boolean showType,
			boolean showVoiceIcon, MultiAudiosPlayer mediaPlayer, int fromType, boolean isSearch, String key) {
		super(context, needLoadMore);
		// When fromType is 2 the context must be a TrafficListActivity or this cast throws; in
		// every other case activity stays null and all location branches fall back to zero
		// coordinates.
		if (fromType == 2)
			activity = (TrafficListActivity)context;
		mTrafficBigKind = trafficBigKind;
		mShowType = showType;
		mShowVoiceIcon = showVoiceIcon;
		mMultiAudiosPlayer = mediaPlayer;
		mCurrentPlayingChildIndex = Integer.MIN_VALUE;
		// Starts from the app's current city until updateLocation is called.
		mCityId = AppApi.getInstance().getCurrentCityId();
		mDistrictName = "";
		mIsSearch = isSearch;
		mSearchKey = key;
	}
	
	/**
	 * Takes effect on the next request; no reload is triggered here.
	 */
	public void updateLocation(int cityId, String distictName) {
		mCityId = cityId;
		mDistrictName = distictName;
	}

	@Override
	protected FeedItem newFeedItem() {
		return new TrafficGeneral();
	}
	
	@Override
	protected String getHttpProtocolID() {
		if (mIsSearch)
			return "SearchTraffic";
		else
		{
			// TrafficList4 is chosen only outside search mode, when the activity has a location
			// with latitude above 0.0 and GPS is on; a latitude of exactly 0.0 gives TrafficList.
			if (activity != null && activity.mLocation != null && activity.mLocation.getLatitude() > 0.0 && AndroidUtils.isOPenGPS(mContext))
				return "TrafficList4";
			else
				return "TrafficList";
		}
			
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			if (mIsSearch){
				// Search mode uses the current position city, not mCityId, and adds the search
				// key.
				params.put("CityId", AppApi.getInstance().getCurrentPosCityId());
				params.put("KeyStr", mSearchKey);
			}
			else
				params.put("CityId", mCityId);
			// AreaName and every parameter after it are sent in both search and list mode.
			params.put("AreaName", mDistrictName);
			params.put("ModuleIdx", mTrafficBigKind.ordinal());
			params.put("From", getLoadingStartIndex());
			params.put("Num", getPageListCount());
			
			params.put("imei", DeviceUtils.getDeviceId(mContext));
			// This is the same test getHttpProtocolID makes, so a TrafficList4 request built in
			// the same state carries real coordinates.
			if (activity != null && activity.mLocation != null && activity.mLocation.getLatitude() > 0.0) {
				if (AndroidUtils.isOPenGPS(mContext)) {
					params.put("Latitude", activity.mLocation.getLatitude());
					params.put("Longitude", activity.mLocation.getLongitude());
				} else {
					params.put("Latitude", 0);
					params.put("Longitude", 0);
				}
			} else { 
				if (AndroidUtils.isOPenGPS(mContext)) {
					if (activity != null) {
						// A location request is started unless the activity's mFromType is 1.
						if (activity.mFromType != 1)
							activity.locationClient.startLocation();
						// The counting loop is a busy wait on the calling thread, after which
						// mLocation is checked again; whether a fix has arrived by then depends on
						// the location client.
						int i = 0;
						while(i < 30000) {i++;};
						
						if (activity.mLocation != null) {
							params.put("Latitude", activity.mLocation.getLatitude());
							params.put("Longitude", activity.mLocation.getLongitude());
						} else {
							// 没有定位数据时，设置经纬度为0
							
							params.put("Latitude", 0);
							params.put("Longitude", 0);
						}
					} else {
						params.put("Latitude", 0);
						params.put("Longitude", 0);
					}
				} else {
					// GPS未开启时，设置经纬度为0
					
					params.put("Latitude", 0);
					params.put("Longitude", 0);
				}
			}
		} catch (JSONException e) {
			// Unlike the other list adapters, the partly filled object is still returned after a
			// JSON error.
			Log.e("YouTu", "TrafficGeneralListAdapter::getHttpParams() -> " + e.getMessage());
		}
		return params;
	}

	@Override
	protected void onFinishLoadingList(boolean noMoreData) {
		// One event object is created and then reused, with only its flag overwritten on later
		// loads.
		if (mBusEvent == null) {
			mBusEvent = new FinishLoadGeneralTrafficListEvent(noMoreData);
		} else {
			mBusEvent.setSuccess(noMoreData);
		}
		
		AppBus.main.post(mBusEvent);
	}

	@Override
	public void refresh() {
		// Playback is paused first so that no audio continues for rows that are about to be
		// reloaded.
		mMultiAudiosPlayer.pause();
		super.refresh();	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.TRAFFIC.ordinal()) {
			if (convertView == null || (ViewHolder)convertView.getTag() == null) {
				ViewHolder viewHolder = new ViewHolder();
				View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general_traffic, parent, false);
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
		View lbBg;
		ImageView ivType;
		View lbPlayVoice;
		ImageView ivSpeech;
		AnimationDrawable animDrawableSpeech;
		TextView tvTitle;
		TextView tvContent;
		TextView tvTime;
		View llVoiceGroup;
		ImageView ivVoice;
		TextView tvVoiceTime;
	}

	protected View createRow(ViewHolder holder, final int position, View view, ViewGroup parent){
		if (getItemViewType(position) == RowType.TRAFFIC.ordinal()) {
			holder.lbBg = view.findViewById(R.id.lb_bg);
			holder.ivType = (ImageView)view.findViewById(R.id.iv_type);
			holder.lbPlayVoice = view.findViewById(R.id.lb_play_voice);
			holder.ivSpeech = (ImageView)view.findViewById(R.id.iv_mark_voice);
			holder.tvTitle = (TextView)view.findViewById(R.id.tv_title);
			holder.tvContent = (TextView)view.findViewById(R.id.tv_content);
			holder.tvTime = (TextView)view.findViewById(R.id.tv_time);
			holder.llVoiceGroup = view.findViewById(R.id.ll_play_sound);
			holder.ivVoice = (ImageView)view.findViewById(R.id.iv_voice);
			holder.tvVoiceTime = (TextView)view.findViewById(R.id.tv_voice_time);

			view.setTag(holder);
		}
		return view;
	}

	protected View setupRow(final int position, View view, ViewGroup parent)
	{
		if (getItemViewType(position) == RowType.TRAFFIC.ordinal()) {
			TrafficInfo item = (TrafficInfo)getItem(position);

			if (item != null) {
				ViewHolder vh = (ViewHolder)view.getTag();

				vh.lbBg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts as a toggle: while anything plays, a tap on any row pauses;
						// otherwise playback starts at this row's position with UP_DIRECTION.
						if (mMultiAudiosPlayer.isPlaying()) {
							mMultiAudiosPlayer.pause();
						} else {
							mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.UP_DIRECTION);
							mMultiAudiosPlayer.playAudios(position);
						}
					}
				});

				// The type icon always uses the same drawable; only its visibility follows
				// mShowType.
				vh.ivType.setVisibility(TypeConverter.convertBoolToVisible(mShowType));
				vh.ivType.setImageResource(R.drawable.lukuang_real_on);

				vh.tvTitle.setText(item.getTitle());
				vh.tvContent.setText(item.getContent());
				//加上时间
				if(item.getTime() != null)
				  vh.tvTime.setText(DateTimeUtils.DATE_FORMAT_DOT_YMDHM.format(item.getTime()));
				
				// Audio items show the voice group and animate ivVoice, while text items show
				// their content and animate ivSpeech. Either way, animDrawableSpeech ends up
				// pointing at the drawable changedPlayState will start or stop.
				if (item.hasAudio()) {
					vh.llVoiceGroup.setVisibility(View.VISIBLE);
					vh.ivSpeech.setVisibility(View.INVISIBLE);
					vh.animDrawableSpeech = (AnimationDrawable)(vh.ivVoice.getDrawable());
					vh.animDrawableSpeech.setOneShot(false);
					vh.tvContent.setVisibility(View.GONE);
					
					// Only the recorded playing position animates; other rows are stopped and
					// reset to frame 0, which clears recycled views left mid-animation.
					if (mCurrentPlayingChildIndex == position) {
						vh.animDrawableSpeech.start();
					} else {
						vh.animDrawableSpeech.stop();
						vh.animDrawableSpeech.selectDrawable(0);
					}
				} else {
					vh.tvContent.setVisibility(View.VISIBLE);
					vh.llVoiceGroup.setVisibility(View.GONE);
					vh.ivSpeech.setVisibility(View.VISIBLE);
					vh.animDrawableSpeech = (AnimationDrawable)(vh.ivSpeech.getDrawable());
					vh.animDrawableSpeech.setOneShot(false);
					
					if (mCurrentPlayingChildIndex == position) {
						vh.animDrawableSpeech.start();
					} else {
						vh.animDrawableSpeech.stop();
						vh.animDrawableSpeech.selectDrawable(0);
					}
				}
				
				// A length of 12 shows "12'", and zero or a negative length clears the text.
				if (item.getSoundLength() <= 0) {
					vh.tvVoiceTime.setText("");
				} else {
					vh.tvVoiceTime.setText(String.format("%d'", item.getSoundLength()));
				}
			}
		}	
		return view;
	}
		
	/**
	 * Records or clears the playing position, then starts or stops the given child's animation.
	 * The child is touched only when mShowVoiceIcon is set and it carries a holder; off-screen
	 * rows pick up the state in setupRow instead.
	 */
	public void changedPlayState(boolean isPlaying, View child, int index) {
		if (isPlaying) {
			mCurrentPlayingChildIndex = index;			
		} else {
			mCurrentPlayingChildIndex = Integer.MIN_VALUE;
		}
		
		if (mShowVoiceIcon && child != null) {
			ViewHolder vh = (ViewHolder)child.getTag();
			
			if (vh != null && vh.animDrawableSpeech != null) {
				if (isPlaying) {
					vh.animDrawableSpeech.start();
				} else {
					vh.animDrawableSpeech.stop();
					vh.animDrawableSpeech.selectDrawable(0);
				}
			}
		}
	}
}
