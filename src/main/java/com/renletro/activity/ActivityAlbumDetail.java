/*
 * Shows one album's details and track list, and controls the app-wide player for that album.
 * onCreate reads the album id and source type from the intent, registers on the event bus, builds
 * the views and posts a request whose reply fills the m* fields before onReceiveAlbumData renders
 * them and starts a background download of the cover for sharing. When a FinishLoadMusicListEvent
 * arrives, the adapter's tracks are handed to the shared player and the row of the track already
 * playing is highlighted again. Playback state lives in the player from UserManager. This screen
 * only tracks the highlighted row in currentPlayPos and pauses or resumes around phone calls.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.MusicListAdapter2;
import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMusicListEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumMusicItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.utils.db.MusicPlayInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAlbumDetail extends BaseCustomLoaderActivity implements View.OnClickListener {
	private ImageView imgPlayAll;
	public View layout_title;
	public ImageView imgBack;
	public View mLoadingFake;
	private RoundedImageView imgLogo;
	private TextView txtPlayCnt;
	private TextView txtAlbumTitle;
	private TextView txtAlbumSubject;
	private TextView txtAlbumDate;
	private TextView txtKind1;
	private TextView txtKind2;
	private TextView txtKind3;
	private TextView txtKind4;
	private LinearLayout layoutKind1;
	private LinearLayout layoutKind2;
	private LinearLayout layoutKind3;
	private LinearLayout layoutKind4;
	private TextView txtAlbumSecondIntro;
	private TextView txtMusicCnt;
	private LinearLayout layout_play_all;
	public View layout_playCnt;
	public View layout_share;
	private ListView listview_music;
	/**
	 * Album id from the "id" extra, defaulting to 0; it is sent as group_id and compared with
	 * UserManager's previous album id to tell whether the player is already on this album.
	 */
	public int albumId;

	public SwipeRefreshLayout swipeRefreshLayout;

	private int mReadCnt;
	private int mMusicCnt;
	private MusicListAdapter2 mAdapter;

	private String mTitle;
	private String mSubject;
	private String mIntro;
	private String mTag;
	private String mImgUrl;
	private String mRegDate;

	private OkHttpPostTask mHttpTask;
	public MediaPlayer mMediaPlayer ;
	private ArrayList<FeedItem> mMusicItems = new ArrayList<FeedItem>();
	private ArrayList<FeedItem> mTempItems = new ArrayList<FeedItem>();
	/**
	 * Adapter index of the row whose play mark is shown, or -1 for none; updateViewAudio reads it
	 * to hide the old mark before showing a new one.
	 */
	public int currentPlayPos = -1;
	private boolean isPlaying ;
	/**
	 * Set in initData and cleared on the first onResume, so the first resume always shows the play
	 * icon whatever the player is doing.
	 */
	private boolean isFirstLoad;
	private boolean isMoreInfo;
	private boolean mIsFirst ;
	public Bitmap mBitmap;
	public int prevAlbumId;
	/**
	 * Source type from the "fromtype" extra; 10002 hides the play-count row and switches the
	 * request endpoint, and any value other than FROM_ALBUM makes onDestroy pause the player.
	 */
	public int mFromType;
	
	public static final int FROM_ALBUM = 0;
	
	
	/**
	 * Builds the intent that onCreate reads back; the "id" and "fromtype" keys must match the
	 * getIntExtra calls there.
	 */
	public static Intent intentWithParams(Context context, int albumId,int fromType) {
		Intent intent = new Intent(context, ActivityAlbumDetail.class);
		intent.putExtra("id", albumId);
		intent.putExtra("fromtype", fromType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.MUSIC_LIST);
		albumId = getIntent().getIntExtra("id",0);
		mFromType = getIntent().getIntExtra("fromtype",FROM_ALBUM);
		
		// Registered before the request is sent so onFinishLoadingList can receive list events;
		// the matching unregister is in onDestroy.
		AppBus.main.register(this);

		// initView reads mFromType, so the intent extras must be read before it runs.
		initView();
		initData();

		showLoader(true, true);
		requestAlbumData();

		mIsFirst = true;

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        // Paired with the LISTEN_NONE call in onDestroy, which stops call-state updates for this
        // listener.
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        //记录最后一次专辑的信息。
        new AppInitInfoDb(this).updateMusicGroupId(albumId);
        // The album id is stored both in the database and in AppApi, so both hold the last opened
        // album.
        AppApi.getInstance().setMusicGroupId(albumId);
		
	}

	private void initData()
	{
		isPlaying = false;
		isFirstLoad = true;

		playHistoryDB = new MusicPlayInfoDb(this);
		UserManager.getInstance().getMediaPlayer(this).OpenSpeaker();
		// Every play-state change from the shared player is routed to updateViewAudio, which keeps
		// the row highlight in step with the player.
		UserManager.getInstance().getMediaPlayer(this).setChangedPlayStateListener(new MultiAudiosPlayer.OnChangedMediaPlayState() {
			@Override
			public void onChanged(boolean playing, int curPlayPos) {
				updateViewAudio(playing,curPlayPos);
			}
		});
	}

	private void initView()
	{
        getActionBar().hide();
        layout_playCnt=findViewById(R.id.layout_playCnt); 
        if(mFromType == 10002)
        	layout_playCnt.setVisibility(View.GONE);
        else
        	layout_playCnt.setVisibility(View.VISIBLE);
        imgPlayAll = (ImageView)findViewById(R.id.imgPlayAll);
		layout_title = findViewById(R.id.layout_title);
        imgBack = (ImageView) findViewById(R.id.imgBack);
		mLoadingFake = findViewById(R.id.loading_fake);
		imgLogo = (RoundedImageView)findViewById(R.id.img_logo);
		txtPlayCnt = (TextView)findViewById(R.id.txtPlayCnt);
		txtAlbumTitle = (TextView)findViewById(R.id.txtAlbumTitle);
		txtAlbumSubject = (TextView)findViewById(R.id.txtAlbumSubject);
		txtAlbumDate = (TextView)findViewById(R.id.txtAlbumDate);
		txtKind1 = (TextView)findViewById(R.id.txtKind1);
		txtKind2 = (TextView)findViewById(R.id.txtKind2);
		txtKind3 = (TextView)findViewById(R.id.txtKind3);
		txtKind4 = (TextView)findViewById(R.id.txtKind4);
		layoutKind1 = (LinearLayout)findViewById(R.id.layoutKind1);
		layoutKind2 = (LinearLayout)findViewById(R.id.layoutKind2);
		layoutKind3 = (LinearLayout)findViewById(R.id.layoutKind3);
		layoutKind4 = (LinearLayout)findViewById(R.id.layoutKind4);
		txtAlbumSecondIntro = (TextView)findViewById(R.id.txtAlbumSecondIntro);
		txtMusicCnt = (TextView)findViewById(R.id.txtMusicCnt);
        layout_play_all = (LinearLayout)findViewById(R.id.layout_play_all);
        layout_share=findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
		listview_music = (ListView)findViewById(R.id.listview_music);

		mAdapter = new MusicListAdapter2(this,true,this);
		listview_music.setAdapter(mAdapter);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// Guarded because the inflated layout may not contain the refresh view.
		if(swipeRefreshLayout!=null)
		{
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			swipeRefreshLayout.setOnRefreshListener(
					new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// Pull-to-refresh empties the adapter and asks it to reload; the
							// spinner is stopped in onFinishLoadingList once the list event
							// arrives.
							mAdapter.getItems().clear();
							mAdapter.refresh();
						}
					}
			);
		}
		layout_play_all.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		layout_title.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if(isFirstLoad)
		{
			imgPlayAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_album));
			isFirstLoad = false;
		}
		else
		{
			// On later resumes the icon follows the player, which other screens may have started
			// or paused meanwhile.
			if(!UserManager.getInstance().getMediaPlayer(this).isPlaying())
			{
				imgPlayAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_album));
			}
			else
			{
				imgPlayAll.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
			}
		}
	}

	/** 查询专辑参数 */

	private JSONObject getAlbumParams() {
		// Builds the request JSON, for example {"group_id":12}; returns null if the put fails.
		JSONObject json = new JSONObject();
		try {
			json.put("group_id", albumId);
		} catch (JSONException e) { Log.e("YouTu", "AddTrafficActivity::getHttpParams() -> " + e.getMessage());
			return null;
		} return json;
	}

	private void requestAlbumData() {
		// The JSON is sent as the text of a single form field named "data".
		FormBody params = new FormBody.Builder().add("data", getAlbumParams().toString()).build();
		if (params != null)
		{
			showLoader(true, false);
			// Same parameters, different endpoint name depending on the source type.
			if(mFromType == 10002)
				mHttpTask = OkHttpPostTask.newInstance("GetInsuranceDesc");
			else
				mHttpTask = OkHttpPostTask.newInstance("AlbumInfo");
			mHttpTask.doRequest(this, params, new HttpCallListener() {
				@Override
				public void onReceived(String response) {
					showLoader(false);
					try {
						// The helper returns null for a reply it does not accept; then only the
						// loader is hidden and no field changes.
						JSONObject jsonObject = MiscUtils.checkValidHttpResponse(ActivityAlbumDetail.this, response);
						if (jsonObject != null) {
							int errCode = jsonObject.getInt("errCode");
							String errMsg = jsonObject.getString("errMsg");

							if (errCode == 0) {
								JSONObject dataJson = jsonObject.getJSONObject("data");
								// Each field is copied only when its key is present, so a missing
								// key keeps the old value: null for strings, 0 for counts.
								if (dataJson.has("title")) mTitle = dataJson.getString("title");
								if (dataJson.has("subject"))
									mSubject = dataJson.getString("subject");
								if (dataJson.has("description"))
									mIntro = dataJson.getString("description");
								if (dataJson.has("tag"))
									mTag = dataJson.getString("tag");
								if (dataJson.has("img_url"))
									mImgUrl = dataJson.getString("img_url").trim();
								if (dataJson.has("read_cnt"))
									mReadCnt = dataJson.getInt("read_cnt");
								if (dataJson.has("music_cnt"))
									mMusicCnt = dataJson.getInt("music_cnt");
								if (dataJson.has("reg_date"))
									mRegDate = dataJson.getString("reg_date");

								onReceiveAlbumData();
								
							} else {
								AndroidUtils.showMsg(ActivityAlbumDetail.this, errMsg);
							}
						}
					} catch (JSONException e) { Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
					}
				}
			});
		}
	}
	public void onReceiveAlbumData() {
		// Counts above 10000 are shown in units of ten thousand with plain double division, e.g.
		// 25000 gives "2.5万" and 12345 gives "1.2345万"; exactly 10000 is shown as "10000".
		if(mReadCnt > 10000){
			txtPlayCnt.setText("" + (double) mReadCnt / 10000 + "万");
		}
		else txtPlayCnt.setText("" + mReadCnt);
		txtAlbumTitle.setText(mTitle);
		txtAlbumSubject.setText("主播：" + mSubject);

		// Only the first 10 characters of a longer date string are kept; shorter values, or null,
		// are shown as they are.
		if(mRegDate != null &&  mRegDate.length() > 10)
			txtAlbumDate.setText(mRegDate.substring(0, 10));
		else
			txtAlbumDate.setText(mRegDate);

		txtAlbumSecondIntro.setText(mIntro);
		txtMusicCnt.setText("（共" + mMusicCnt + "首）");

		imgLogo.setImageUrl("http://media.example:9005/youtuweb//images/service/musicgroup/" + mImgUrl);

		// Started here because the cover URL is built from mImgUrl, which is only known once the
		// reply has been parsed.
		tryCopySharePhoto();

		// Tags are split on commas, so "a,b" fills two labels; String.split drops trailing empty
		// pieces, so "a,b," also gives two. Counts of 1 to 4 are shown, while 0 or more than 4
		// leave the label visibility unchanged.
		String[] tags = mTag == null ? new String[0] : mTag.split(",");

		if(tags.length == 1)
		{
			layoutKind1.setVisibility(View.VISIBLE);
			txtKind1.setText(tags[0]);

			layoutKind2.setVisibility(View.GONE);
			layoutKind3.setVisibility(View.GONE);
			layoutKind4.setVisibility(View.GONE);
		}
		else if(tags.length == 2)
		{
			layoutKind1.setVisibility(View.VISIBLE);
			txtKind1.setText(tags[0]);

			layoutKind2.setVisibility(View.VISIBLE);
			txtKind2.setText(tags[1]);

			layoutKind3.setVisibility(View.GONE);
			layoutKind4.setVisibility(View.GONE);
		}
		else if(tags.length == 3)
		{
			layoutKind1.setVisibility(View.VISIBLE);
			txtKind1.setText(tags[0]);

			layoutKind2.setVisibility(View.VISIBLE);
			txtKind2.setText(tags[1]);

			layoutKind3.setVisibility(View.VISIBLE);
			txtKind3.setText(tags[2]);

			layoutKind4.setVisibility(View.GONE);
		}
		else if(tags.length == 4)
		{
			layoutKind1.setVisibility(View.VISIBLE);
			txtKind1.setText(tags[0]);

			layoutKind2.setVisibility(View.VISIBLE);
			txtKind2.setText(tags[1]);

			layoutKind3.setVisibility(View.VISIBLE);
			txtKind3.setText(tags[2]);

			layoutKind4.setVisibility(View.VISIBLE);
			txtKind4.setText(tags[3]);
		}
	}

  	@Override
    public void onClick(View view) {
		// The back arrow and the title bar both close the screen.
		switch (view.getId()) {
  			case R.id.layout_play_all:
  				playAllMusic();
  				break;
  		    case R.id.layout_share:
  		    	doShare();
  		    	break;
  		    case R.id.imgBack:
	    		finish();
	    		break;
          	case R.id.layout_title:
          		finish();
          		break;
		}
	}
  	
	@Override
	public void onDestroy() {
		AppBus.main.unregister(this);

		if (UserManager.getInstance().getMediaPlayer(this) != null && UserManager.getInstance().getMediaPlayer(this).isPlaying())
		{
		}
		// Playback keeps running after leaving when the screen was opened as an album; other
		// source types pause it.
		if(mFromType != FROM_ALBUM)
			UserManager.getInstance().getMediaPlayer(this).pause();
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		super.onDestroy();
	}

	@Subscribe
	public void onFinishLoadingList(FinishLoadMusicListEvent event) {
		if (swipeRefreshLayout!=null) {
			swipeRefreshLayout.setRefreshing(false);
		}

		UserManager.getInstance().getMediaPlayer(this).loadAlbumMusic(mAdapter.getItems());
		// When AppApi holds a track id and this album was the last played one, the matching id is
		// searched in the player's list and that row is selected, e.g. id 57 at index 3 selects
		// row 3.
		if(albumId == UserManager.getInstance().getPrevAlbumId() &&  AppApi.getInstance().getMusicId() > 0){
			for(int i = 0 ; i < UserManager.getInstance().getMediaPlayer(this).getAlbumMusicItems().size(); i++){
				AlbumMusicItem muiscItem = UserManager.getInstance().getMediaPlayer(this).getAlbumMusicItems().get(i);
				if(muiscItem.getId() == AppApi.getInstance().getMusicId()){
					currentPlayPos = i;
					listview_music.setSelection(i);
					mAdapter.notifyDataSetInvalidated();
					break;
				}
			}
		}

		if(UserManager.getInstance().getPrevAlbumId() == albumId )
		{
			// The size check keeps the index inside the list; an index of -1 passes but
			// updateViewAudio ignores negative positions.
			if(mAdapter.getItems().size() > UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex)
			{
				listview_music.smoothScrollToPosition(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex);
				updateViewAudio(true, UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex);
			}
		}
	}

	/**
	 * Handles the play-all button. In SINGLE play mode it always restarts the album from track 0.
	 * In other modes it toggles: pause and clear the highlight if playing, otherwise start the
	 * album from track 0.
	 */
	private void playAllMusic()
	{
		boolean isAlbum = false;

		currentPlayPos = 0;

		if(UserManager.getInstance().getMediaPlayer(this).getPlayMode() == MultiAudiosPlayer.EPlayMode.SINGLE){
			isAlbum = true;

			if (!UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
				// The message is shown only when nothing is playing yet, because the first track
				// still has to load.
				AndroidUtils.showMsg(this, "加载歌曲中，请稍等");
			}
		}

		if(isAlbum)
		{
			if (mAdapter.getCount() == 0) return;
			// Any current track is paused before track 0 is started, so the two do not overlap.
			if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) UserManager.getInstance().getMediaPlayer(this).pause();

			UserManager.getInstance().getMediaPlayer(this).playAudios(0);

			AppApi.getInstance().setMusicType(1);
			UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
			UserManager.getInstance().setMusicItem((AlbumMusicItem)mAdapter.getItem(0));
			UserManager.getInstance().setPlayMusic(true);

		}
		else
		{
			if(UserManager.getInstance().getMediaPlayer(this).isPlaying())
			{
				UserManager.getInstance().getMediaPlayer(this).pause();
				updateViewAudio(false,0);
				// An index of -1 tells later highlight code that no track of this album is
				// current.
				UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex = -1;
				imgPlayAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_album));
				UserManager.getInstance().setPlayMusic(false);
			}
			else
			{
				// Starting needs at least one track, because item 0 is used as the current music
				// item.
				if (mAdapter.getCount() == 0) return;
				imgPlayAll.setImageDrawable(getResources().getDrawable(R.drawable.btn_pause));
				updateViewAudio(true,0);
				UserManager.getInstance().setAlbumMusicItems(mAdapter.getItems());
				UserManager.getInstance().setPlayMusic(true);
				UserManager.getInstance().getMediaPlayer(this).playAudios(0);

				AppApi.getInstance().setMusicType(1);
				UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
				UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex = 0;
				UserManager.getInstance().setMusicItem((AlbumMusicItem)mAdapter.getItem(0));
				// Recording this album as the previous one lets onFinishLoadingList recognise it
				// and restore the highlight when the screen is reopened.
				UserManager.getInstance().setPrevAlbumId(albumId);
				UserManager.getInstance().getMediaPlayer(this).loadAlbumMusic(mAdapter.getItems());
			}
		}
	}

	private MusicPlayInfoDb playHistoryDB;

	/**
	 * Only rows currently on screen are changed: the child index is the position minus the first
	 * visible position, e.g. position 12 with row 10 first on screen is child 2. Rows off screen
	 * give null and are skipped, and the adapter redraws them when they scroll in.
	 */
	private void updateViewAudio(boolean playing,int position) {
		try {
			if (position >= 0 && position < mAdapter.getCount()) {

				// Hides the mark on the previously highlighted row before a different row is
				// marked.
				if(currentPlayPos != position && currentPlayPos != -1)
				{
					View prevView = listview_music.getChildAt(currentPlayPos - listview_music.getFirstVisiblePosition());
					if (prevView != null) {
						MusicListAdapter2.MusicCellHolder holder = (MusicListAdapter2.MusicCellHolder) prevView.getTag();
						holder.markView.setVisibility(View.GONE);
					}
				}

				View v = listview_music.getChildAt(position - listview_music.getFirstVisiblePosition());
				if (v != null) {
					MusicListAdapter2.MusicCellHolder holder = (MusicListAdapter2.MusicCellHolder) v.getTag();
					if (playing) {
						currentPlayPos = position;
						holder.markView.setVisibility(View.VISIBLE);
						listview_music.smoothScrollToPosition(position);
					} else {
						holder.markView.setVisibility(View.GONE);
					}

					// The played flag comes from the history database for the track at
					// currentPlayPos; "已播完" is shown when it is set, otherwise the status text is
					// hidden.
					if(currentPlayPos != -1)
					{
						boolean isPlayed = playHistoryDB.getIsPlayed((int) mAdapter.getItems().get(currentPlayPos).getId());
						if(isPlayed)
						{
							holder.txtStatus.setText("已播完");
							holder.txtStatus.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.txtStatus.setVisibility(View.GONE);
						}
					}
					else
					{
						holder.txtStatus.setVisibility(View.GONE);
					}


				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getImgUrl() {
		return mImgUrl;
	}

		/**
		 * Pauses the shared player while the phone rings or a call is active and resumes it when
		 * the call ends. mResumeAfterCall is OR-ed, so after RINGING has paused a playing track,
		 * the later OFFHOOK, which sees the player not playing, keeps the flag true; IDLE then
		 * resumes once and clears it.
		 */
		private PhoneStateListener mPhoneStateListener = new PhoneStateListener(){

		private boolean mResumeAfterCall = false;
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state)
			{
			case TelephonyManager.CALL_STATE_RINGING:
				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int ringvolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
				mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(ActivityAlbumDetail.this).isPlaying() || mResumeAfterCall);
				UserManager.getInstance().getMediaPlayer(ActivityAlbumDetail.this).pause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(ActivityAlbumDetail.this).isPlaying() || mResumeAfterCall);
				UserManager.getInstance().getMediaPlayer(ActivityAlbumDetail.this).pause();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if((mResumeAfterCall)){
					UserManager.getInstance().getMediaPlayer(ActivityAlbumDetail.this).resume();
					mResumeAfterCall = false;
				}
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 re-syncs the highlight with the player's current index when something is
		// playing; other codes go to the base class.
		if(requestCode == 0)
		{
			if(UserManager.getInstance().getMediaPlayer(this).isPlaying())
			{
				listview_music.smoothScrollToPosition(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex);
				updateViewAudio(true, UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex);
			}

		}
		else
		{super.onActivityResult(requestCode, resultCode, data);}
	}

	private String mSharePhotoPath;

	/**
	 * Downloads the cover on the thread pool and stores the local file path in mSharePhotoPath on
	 * the main thread. The result is "" when no bitmap was obtained and null on a write error, and
	 * doShare treats both as not ready.
	 */
	private void tryCopySharePhoto(){
		showLoader(true);

		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return copySharePhoto();
			}

			@Override
			protected void onPostExecute(String result) {
				showLoader(false);
				mSharePhotoPath = result;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" );
	}
	
	/**
	 * Blocking network read, so it must run off the main thread; it returns null when the URL is
	 * malformed, the read fails or the data cannot be decoded.
	 */
	public Bitmap getHttpBitmap(String url){
		Bitmap bitmap = null; 
		try {
			InputStream is = new URL(url).openStream(); 
			bitmap = BitmapFactory.decodeStream(is); 
			is.close(); 
		} 
		catch (MalformedURLException e) {
			e.printStackTrace(); 
		} 
		catch (IOException e) { 
			e.printStackTrace(); 
		} 
		return bitmap; 
	}

	/**
	 * Re-encodes the cover as JPEG at quality 100 into one fixed file in the external storage
	 * root. Each call overwrites it, since FileOutputStream truncates an existing file. mBitmap is
	 * also set here, on the background thread.
	 */
	private String copySharePhoto(){
		String resultPath = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		mBitmap = getHttpBitmap("http://media.example:9005/youtuweb//images/service/musicgroup/" + mImgUrl);
		if (mBitmap != null) {
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			resultPath = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
			File file = new File(resultPath);
			try
			{
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = baos.toByteArray();
				fos.write(buffer);
			} catch (IOException e) { 
				resultPath = null; 
				e.printStackTrace(); 
			}
		}
		return resultPath;
	}

	private void doShare(){
		// Sharing needs the local cover file; without it, a new download is started and the user
		// has to tap share again once it finishes.
		if(!TextUtils.isEmpty(mSharePhotoPath)){
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 标题
			oks.setTitle(mTitle);
			// 标题的网络链接
			oks.setTitleUrl("http://media.example:9005/share/album2.html?group_id=" + albumId);

			// 分享文本
			oks.setText(mIntro);
			// 图片的本地路径
			oks.setImagePath(mSharePhotoPath);
			// 分享链接
			oks.setUrl("http://media.example:9005/share/album2.html?group_id=" + albumId);
			// 分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// 分享此内容的网站地址
			oks.setSiteUrl("http://media.example:9005/share/album2.html?group_id=" + albumId);
			// 启动分享GUI
			oks.show(this);
		} else {
			tryCopySharePhoto();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_album_detail;
	}
	
	private void stopPlay(){
		UserManager.getInstance().getMediaPlayer(this).pause();
	}
	
	private void resumePlay(){
		UserManager.getInstance().getMediaPlayer(this).resume();
	}

	public void showFakeLoading(boolean show) {
	}

}
