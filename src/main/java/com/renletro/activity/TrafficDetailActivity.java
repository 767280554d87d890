/*
 * Shows the details of one traffic report and lets the user look for nearby chat rooms. The report
 * arrives through the launch intent or the saved-instance bundle. Once the base class finishes
 * loading, the report's id is posted to "TrafficNetFriend", and the parsed reply fills the
 * address, text, audio button, a static AMap image and the photo grid. A MultiAudiosPlayer plays
 * the report's audio, and both its state callback and the speech button call updateViewSpeech to
 * run or reset the speaker animation. The chat button posts the current GPS fix to "ChatGroup",
 * and mHttpTask keeps the latest request so onDestroy can cancel it.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.ChatRoom;
import com.renletro.models.TrafficRiderShare;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficDetailActivity extends BasePhotosGridActivity2 {
	/**
	 * Key for the report, used both as the launch-intent extra and as the saved-instance bundle
	 * entry.
	 */
	private static final String PARAM_TRAFFIC = "param_traffic";

	private BaseImageView mIvLocationMap;

	private TextView mTvAddress;
	private ImageView mIvSpeech;
	private TextView mTvSoundLength;
	private View mVBtnContent;
	private TextView mTvContent;
	private StickyButton mSBGotoChatRoom;

	private AnimationDrawable mAnimDrawableSpeech = null;
	private View mVBtnSpeech;

	private TrafficRiderShare mTraffic;

	/**
	 * Holds only the most recent request: the detail request and each chat-room request replace
	 * it, so onDestroy cancels just the latest one.
	 */
	protected OkHttpPostTask mHttpTask;
	private MultiAudiosPlayer mMultiAudiosPlayer;

	/**
	 * The report is read back with getSerializableExtra, so whatever is passed here must survive
	 * serialization.
	 */
	public static Intent intentWithParams(Context context, TrafficRiderShare traffic) {
		Intent intent = new Intent(context, TrafficDetailActivity.class);
		intent.putExtra(PARAM_TRAFFIC, traffic);
		return intent;
	}

	@Override
	public EUploadPhotoType getUploadPhotoType() {
		return EUploadPhotoType.TRAFFIC;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.traffic_details);
		disableActionBarRightButton(false);
		// On a fresh start the report comes from the intent; after recreation it comes from the
		// bundle that onSaveInstanceState wrote.
		if (null == savedInstanceState) {
			mTraffic = (TrafficRiderShare)getIntent().getSerializableExtra(PARAM_TRAFFIC);
		} else {
			mTraffic = (TrafficRiderShare)savedInstanceState.getSerializable(PARAM_TRAFFIC);
		}

		mTvAddress = (TextView)findViewById(R.id.txt_address_content);
		mIvLocationMap = (BaseImageView)findViewById(R.id.iv_cur_map);
		mIvSpeech = (ImageView)findViewById(R.id.iv_speech);

		mVBtnContent = findViewById(R.id.lb_text_content);
		mTvContent = (TextView)findViewById(R.id.tv_content);
		mSBGotoChatRoom = (StickyButton)findViewById(R.id.btn_goto_chat);

		mMultiAudiosPlayer = new MultiAudiosPlayer(this, null, 10002);
		// Keeps the animation in step when playback starts, pauses or stops without a button
		// press.
		mMultiAudiosPlayer.setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
			@Override
			public void onChanged(boolean isPlayed, int indexSelected) {
				updateViewSpeech();
			}
		});

		mVBtnSpeech = findViewById(R.id.lay_btn_speech);
		mVBtnSpeech.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles playback: when idle, it plays index 0, which is the single report that
				// updateView loads into the player; when playing, it pauses.
				if (!mMultiAudiosPlayer.isPlaying()){
		    		mMultiAudiosPlayer.setCurrentPlayType(MultiAudiosPlayer.DOWN_DIRECTION);
		    		mMultiAudiosPlayer.playAudios(0);
		    	}else{
		    		mMultiAudiosPlayer.pause();
		    	}
		    	updateViewSpeech();
			}
		});
		mIvSpeech = (ImageView)findViewById(R.id.iv_speech);
		mTvSoundLength = (TextView)findViewById(R.id.tv_sound_Length);
		
		// The layout's speech image must hold an AnimationDrawable or this cast fails; looping
		// keeps it moving for the whole playback.
		mAnimDrawableSpeech = (AnimationDrawable)mIvSpeech.getDrawable();
		mAnimDrawableSpeech.setOneShot(false);

		mSBGotoChatRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestChatRooms();
			}
		});

		// Nothing is playing yet, so this leaves the animation resting on its first frame.
		updateViewSpeech();
		mEditable = false;
	}

	@Override
	public void onCompleteLoadInstance(boolean isFirstResume) {
		super.onCompleteLoadInstance(isFirstResume);
		requestTrafficDetail(mTraffic);
	}

	@Override
	protected int getLayoutId() { return R.layout.activity_detail_traffic; }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(PARAM_TRAFFIC, mTraffic);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The speaker is opened while the screen is in the foreground and closed in onPause before
		// the base pause runs.
		mMultiAudiosPlayer.OpenSpeaker();
	}

	@Override
	protected void onPause() {
		mMultiAudiosPlayer.CloseSpeaker();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and cancels the latest request.
		mMultiAudiosPlayer.release();
		if (null != mHttpTask) {
			mHttpTask.doCancel();
		}
	}

	/**
	 * Wraps the report in a one-element list so the player's index 0 is this report. The content
	 * row is hidden when the text is null or empty, and the sound length gets a trailing
	 * apostrophe, e.g. 12 becomes "12'". The map URL puts longitude before latitude for both the
	 * centre and the marker.
	 */
	private void updateView() {
		List<FeedItem> traffics = new ArrayList<FeedItem>();
		traffics.add(mTraffic);
		mMultiAudiosPlayer.loadFromTraffics(traffics);

		mTvAddress.setText(mTraffic.getAddress());

		String content = mTraffic.getContent();
		if (!TextUtils.isEmpty(content)) {
			mVBtnContent.setVisibility(View.VISIBLE);
		} else {
			mVBtnContent.setVisibility(View.GONE);
		}
		mTvContent.setText(content);

		if (mTraffic.hasAudio()) {
			mVBtnSpeech.setVisibility(View.VISIBLE);
			mTvSoundLength.setText(String.valueOf(mTraffic.getSoundLength()) + "'");
		} else {
			mVBtnSpeech.setVisibility(View.GONE);
		}

		String fmtUrl = "http://restapi.amap.com/v3/staticmap?location=%f,%f&zoom=14&size=400*300&markers=mid,,:%f,%f&key=%s";
		// %f prints six decimals, so a longitude of 116.4 appears as "116.400000".
		String strUrl = String.format(fmtUrl,
				mTraffic.getLongitude(), mTraffic.getLatitude(),
				mTraffic.getLongitude(), mTraffic.getLatitude(),
				"YOUR_AMAP_WEB_API_KEY");
		mIvLocationMap.setImageUrl(strUrl);

		// Photo URLs are appended to the inherited adapter in index order.
		int nPhotoCount = mTraffic.getPhotosNum();
		for (int i = 0; i < nPhotoCount; ++i) {
			String strPhotoUrl = mTraffic.getPhotoUrl(i);
			getPhotosAdapter().addPhoto(strPhotoUrl);
		}

		updateViewSpeech();
	}

	private void updateViewSpeech() {
		boolean bIsPlay = mMultiAudiosPlayer == null ? false : mMultiAudiosPlayer.isPlaying();
		if (bIsPlay) {
			mAnimDrawableSpeech.start();
		} else {
			// stop() freezes whatever frame is showing, so the animation is reset to frame 0 to
			// show the idle icon.
			mAnimDrawableSpeech.stop();
			mAnimDrawableSpeech.selectDrawable(0);
		}
	}

	/**
	 * Builds {"Id": report id}; returns null only if a JSONException is thrown.
	 */
	protected JSONObject getHttpParamsGetTrafficDetail(TrafficRiderShare traffic) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("Id", traffic.getId());
			return obj;
		} catch (JSONException e) {
			Log.e("YouTu", "TrafficDetailActivity::getHttpParamsGetTrafficDetail() -> " + e.getMessage());
		}
		return null;
	}

	/**
	 * Sends the JSON as the form field "data" while the loader is shown. An errCode of 0 with a
	 * "data" object makes traffic.parse fill the same object that was passed in. A non-zero
	 * errCode shows errMsg as a toast, and an invalid response or JSON error is only logged.
	 */
	private void requestTrafficDetail(final TrafficRiderShare traffic) {
		JSONObject param = getHttpParamsGetTrafficDetail(traffic);
		FormBody body = new FormBody.Builder().add("data", param.toString()).build();
		if (null != body) {
			showLoader(true, false);
			mHttpTask = OkHttpPostTask.newInstance("TrafficNetFriend");
			mHttpTask.doRequest(TrafficDetailActivity.this, body, new HttpCallListener() {
				@Override
				public void onReceived(String response) {
					showLoader(false);
					boolean bParsed = false;
					try {
						JSONObject obj = MiscUtils.checkValidHttpResponse(TrafficDetailActivity.this, response);
						if (null != obj) {
							int errCode = obj.getInt("errCode");
							String errMsg = obj.getString("errMsg");
							if (errCode == 0) {
								JSONObject objData = obj.getJSONObject("data");
								if (null != objData) {
									bParsed = true;
									traffic.parse(objData);
								}
							} else {
								toShowToast(errMsg);
							}
						}
					} catch (JSONException e) {
						Log.e("YouTu", "TrafficDetailActivity::requestTrafficDetail() -> " + e.getMessage());
					}
					// Any outcome other than parsed data passes null, which closes the screen.
					receivedTrafficDetail(bParsed ? traffic : null);
				}
			});
		}
	}

	private void receivedTrafficDetail(TrafficRiderShare traffic) {
		if (null != traffic) {
			mTraffic = traffic;
			updateView();
		} else {
			finish();
		}
	}

	/**
	 * Sends the current latitude and longitude with "Redius" set to 5. Returns null when
	 * GPSLocationHelper has no fix yet.
	 */
	protected JSONObject getHttpParamsGetChatRooms() {
		JSONObject obj = new JSONObject();
		try {
			AMapLocation loc = GPSLocationHelper.getInstance().getCurrentLocation();
			if (null != loc) {
				obj.put("Latitude", loc.getLatitude());
				obj.put("Longitude", loc.getLongitude());
				obj.put("Redius", 5);
				return obj;
			}
			return null;
		} catch (JSONException e) {
			Log.e("YouTu", "TrafficDetailActivity::getHttpParamsGetTraffics() -> " + e.getMessage());
		}
		return null;
	}

	/**
	 * Follows the same request pattern as the detail request. The room list stays empty on a bad
	 * response, an error code or a JSON error, so receivedChatRooms then shows the no-chatroom
	 * toast.
	 */
	protected void requestChatRooms() {
		JSONObject param = getHttpParamsGetChatRooms();
		// no current location yet
		if (null == param) {
			return;
		}
		FormBody body = new FormBody.Builder().add("data", param.toString()).build();
		if (null != body) {
			showLoader(true, false);
			mHttpTask = OkHttpPostTask.newInstance("ChatGroup");
			mHttpTask.doRequest(TrafficDetailActivity.this, body, new HttpCallListener() {
				@Override
				public void onReceived(String response) {
					showLoader(false);
					List<ChatRoom> list = new ArrayList<ChatRoom>();
					try {
						JSONObject obj = MiscUtils.checkValidHttpResponse(TrafficDetailActivity.this, response);
						if (null != obj) {
							int errCode = obj.getInt("errCode");
							String errMsg = obj.getString("errMsg");
							if (errCode == 0) {
								JSONArray array = obj.getJSONArray("data");
								if (null != array) {
									// Each array element becomes one ChatRoom; a malformed element
									// throws, which ends the loop and keeps the rooms parsed so
									// far.
									for (int i = 0; i < array.length(); ++i) {
										JSONObject item = array.getJSONObject(i);
										ChatRoom chatRoom = new ChatRoom();
										chatRoom.parse(item);
										list.add(chatRoom);
									}
								}
							} else {
								toShowToast(errMsg);
							}
						}
					} catch (JSONException e) {
						Log.e("YouTu", "TrafficDetailActivity::requestChatRooms() -> " + e.getMessage());
					}
					receivedChatRooms(list);
				}
			});
		}
	}

	/**
	 * Measures each room's distance from the current location with getTwoPointDistance and keeps
	 * the smallest value in min. A null or empty list shows the no-chatroom toast.
	 */
	private void receivedChatRooms(List<ChatRoom> chatRooms) {
		AMapLocation amapLocation = GPSLocationHelper.getInstance().getCurrentLocation();
		LatLng target = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
		if (null != chatRooms && chatRooms.size() > 0) {
			double min = Double.MAX_VALUE;
			for (ChatRoom chatRoom : chatRooms) {
				LatLng source = new LatLng(chatRoom.getLatitude(), chatRoom.getLongitude());
				double distance = MiscUtils.getTwoPointDistance(target, source);
				if (min > distance) {
					min = distance;
				}
			}
		} else {
			toShowToast(R.string.msg_no_chatroom_in_5km);
		}
	}
}
