/*
 * Shows a music player screen with the cover image, elapsed and total time, a seek bar with a
 * moving spot, and play, previous and next buttons, all acting on the shared player that
 * UserManager returns. onCreate reads the launch extras, starts a one-second ticker thread,
 * creates the main-thread Handler and builds the views. Half a second later initData starts
 * playback according to the mode extra. On each tick, updateTimeView recomputes the labels, the
 * filled bar width and the spot position from the player; the spot's starting x is stored once in
 * UserManager and reused. A phone-state listener pauses playback during calls and resumes it
 * afterwards, and onDestroy stops both the ticker and the listener.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumItem;
import com.renletro.models.AlbumMusicItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

public class ActivityPlayMusic extends BaseCustomLoaderActivity implements View.OnClickListener {
	
	private TextView txtPlayTime;
	private TextView txtMusicTime;
	private SeekBar playBar;
	private View playbar_back;
	private View playbar_front;
	private ImageView imgBack;
	private ImageView imgReturnAlbum;
	private ImageView imgPlaySpot;
	private ImageView imgPlay;
	private ImageView imgPrev;
	private ImageView imgNext;
	/**
	 * Ticker that asks for a view refresh once a second while music plays; onDestroy interrupts
	 * it.
	 */
	private Thread timeThread;
	/**
	 * Created on the UI thread, so every UPDATE_TIME and FINISH_SHOW_ACTIVITY message is handled
	 * there, even when the ticker thread sent it.
	 */
	private Handler mHandler;
	/**
	 * Mode from the "isNew" extra. 1 starts track mIndex fresh, 2 restores the playback saved at
	 * app start, and any other value leaves the player as it is.
	 */
	private int mIsNew;
	private String mTitle;
	private int mIndex;
	private String mImgUrl;
	private float mSpotFirstPos = 0.0F;
	/**
	 * Last playback position in whole seconds, derived from the player's millisecond position.
	 */
	private int currentPos = 0;
	private boolean isSpotDown = false;
	/**
	 * Seconds already played, from the "playTime" extra; in mode 2 it fills the views before the
	 * first tick arrives.
	 */
	private int mPlayTime;
	
	public static final int UPDATE_TIME = 100;
	public static final int FINISH_SHOW_ACTIVITY = 101;
	/**
	 * Set only when a call interrupts music that was playing, so the idle state resumes playback
	 * only in that case.
	 */
	private boolean mResumeAfterCall = false;
    public int prevX, prevY;
	
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int ringvolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
				if (UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).isPlaying()) {
					mResumeAfterCall = true;
				}
				// The flag is set only if music was playing. With ringing followed by off-hook,
				// the flag keeps its value from ringing, because the player is already paused by
				// the time the call is answered.
				UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).pause();
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { //call
				if (UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).isPlaying()) {
					mResumeAfterCall = true;
				}
				UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).pause();
			} else if (state == TelephonyManager.CALL_STATE_IDLE) { //call
				// Idle after a call resumes playback once and clears the flag, so a later idle
				// event does nothing.
				if (mResumeAfterCall) {
					UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).resume();
					mResumeAfterCall = false;
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};
	
	/**
	 * Builds the launch intent; the extra keys must match the ones onCreate reads. No "playTime"
	 * is added, so onCreate reads 0 for it.
	 */
	public static Intent intentWithParams(Context context,
			String title, String url, String url2, int isNew, int index) {
		Intent intent = new Intent(context, ActivityPlayMusic.class);
		intent.putExtra("title", title);
		intent.putExtra("sound", url);
		intent.putExtra("img", url2);
		intent.putExtra("isNew", isNew);
		intent.putExtra("index", index);
		return intent;
	}
	
	public static Intent intentWithParams(Context context,
			String title, String url, String url2, int isNew, int index, int isNow) {
		Intent intent = new Intent(context, ActivityPlayMusic.class);
		intent.putExtra("title", title);
		intent.putExtra("sound", url);
		intent.putExtra("img", url2);
		intent.putExtra("isNew", isNew);
		intent.putExtra("index", index);
		// The isNow argument becomes the elapsed seconds that onCreate reads as mPlayTime.
		intent.putExtra("playTime", isNow);
		return intent;
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MUSIC_LIST);
        
        mTitle = getIntent().getStringExtra("title");
        mImgUrl = getIntent().getStringExtra("img");
		mIsNew = getIntent().getIntExtra("isNew", 0);
		mIndex = getIntent().getIntExtra("index", 0);
		mPlayTime = getIntent().getIntExtra("playTime", 0);
		
		// 线程管理
        timeThread = new Thread(new Runnable() {
            public void run() {
                // The loop runs while the player exists. It sleeps first, so the first refresh
                // comes about a second after start, and it posts only while playing, so a paused
                // screen stays still. An interrupt during the sleep ends the thread.
                while (UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this) != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
					if (UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).isPlaying()) {
	                    sendMessage(UPDATE_TIME);
					}
                }
            }
        });
        timeThread.start();
		
		mHandler = new Handler(new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TIME:
					updateTimeView();
					break;
				case FINISH_SHOW_ACTIVITY:
					initData();
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		// initView calls mHandler.postDelayed, so the Handler has to exist before this call.
		initView();

		// 免提
		if (UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this) != null) {
			UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).OpenSpeaker();
		}

		//电话状态监听
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Listening stays on until onDestroy switches it to LISTEN_NONE.
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
    
    public void initView() {
    	setTitle(mTitle);
    	
    	playBar = (SeekBar) findViewById(R.id.playBar);;
    	// seekbar progress change
    	playBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress is in seconds because the bar's max is set to the duration in seconds,
				// so it is multiplied by 1000 for seekTo; progress 75 seeks to 75000 ms. The views
				// are refreshed at once instead of waiting for the next tick.
				UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).mMediaPlayer.seekTo(seekBar.getProgress()*1000);
				updateTimeView();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
        });
        txtPlayTime = (TextView) findViewById(R.id.txtPlayTime);
        txtMusicTime = (TextView) findViewById(R.id.txtMusicTime);
        playbar_front = findViewById(R.id.playbar_front);
        playbar_back = findViewById(R.id.playbar_back);
		imgPlaySpot = (ImageView) findViewById(R.id.imgPlaySpot);
        imgReturnAlbum = (ImageView) findViewById(R.id.imgReturnAlbum);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPrev = (ImageView) findViewById(R.id.imgPrev);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        imgBack = (ImageView) findViewById(R.id.img_back);
        
        Point p = MiscUtils.getScreenSize();
		String url = "http://www.media.example:9005/appweb//images/service/musicgroup/" + mImgUrl.trim();
        // The cover is scaled to screen width with a 19:29 height; a width of 1080 gives
        // 1080*19/29 = 707. The memory cache is neither read nor written.
        Picasso.with(this).load(url).resize(p.x, p.x * 19 / 29).centerCrop()
        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .into(imgBack);
        
        imgPlay.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        imgReturnAlbum.setOnClickListener(this);
        
        // 初期化
        if (mIsNew == 2) {
        	// The spot's resting x is stored once in UserManager and reused by later screens as
        	// the left end of the track.
        	if (UserManager.getInstance().mSpotFirstPos == 0) {
    			UserManager.getInstance().mSpotFirstPos = imgPlaySpot.getX();
        	}
        	if (mPlayTime != 0) {
                // Formats seconds as mm:ss; 125 gives "02:05".
                txtPlayTime.setText(
                		String.format("%02d", mPlayTime/60)
                        + ":"
                        + String.format("%02d", mPlayTime%60));
        	} else {
                txtPlayTime.setText("00:00");
        	}
        	
            int musicTime = AppApi.getInstance().getMusicLength();
        	if (musicTime != 0) {
            	// A total above one hour is shown as "00:00" instead of mm:ss.
            	if (musicTime > 3600) {
                    txtMusicTime.setText("00:00");
            	} else {
                    txtMusicTime.setText(String.format("%02d", musicTime/60)
                            + ":"
                            + String.format("%02d", musicTime%60));
            	}
			} else {
	            txtMusicTime.setText("00:00");
			}
        	
        	FrameLayout.LayoutParams lp_f = (FrameLayout.LayoutParams) playbar_front.getLayoutParams();
 			// The filled width is the share played of the full bar; if dip2px returns 360 px for
 			// 180 dp, then 60 s of 240 s gives 360/240*60 = 90 px.
 			lp_f.width = (int) ((double)AndroidUtils.dip2px(this, 180) / musicTime * mPlayTime);
	        lp_f.height = AndroidUtils.dip2px(this, 4);
	        // Until the start is captured, the spot stays at its laid-out place for updateTimeView to record.
	        if (UserManager.getInstance().mSpotFirstPos != 0) {
	        	imgPlaySpot.setX(UserManager.getInstance().mSpotFirstPos + lp_f.width);
	        }
	        playbar_front.setLayoutParams(lp_f);
        	
			// Max and progress are both in seconds, the same units the seek listener expects.
			playBar.setMax(musicTime);
			playBar.setProgress(mPlayTime);
        }
        
		// Shows a notice while the player is not yet playing.
		if (!UserManager.getInstance().getMediaPlayer(ActivityPlayMusic.this).isPlaying()) {
			AndroidUtils.showMsg(this, "\u52a0\u8f7d\u6b4c\u66f2\u4e2d\uff0c\u8bf7\u7a0d\u7b49");
		}
		// initData runs about half a second after setup, through FINISH_SHOW_ACTIVITY on the
		// Handler.
		mHandler.postDelayed(new Runnable(){
		 public void run() {
			 sendMessage(FINISH_SHOW_ACTIVITY);
		  }
		}, 500);
    }
    
    /**
     * Any thread can call this; the message is handled on the thread that created mHandler.
     */
    public void sendMessage(int message) {
         mHandler.sendEmptyMessage(message);
    }

    public void initData() {
    	db = new AppInitInfoDb(this);
    	
    	// Refreshes the views once before playback changes, so the labels show something before
    	// the first tick.
    	updateTimeView();
		// 音乐播放
		if (mIsNew == 1) { // 新的歌曲
			// Stops the current track before track mIndex starts, so two starts never overlap.
			if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
				UserManager.getInstance().getMediaPlayer(this).pause();
			}
			UserManager.getInstance().getMediaPlayer(this).playAudios(mIndex);
			UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
			UserManager.getInstance().setPlayMusic(true);
		} else if (mIsNew == 2) {
			// Music type 2 is played from AppApi's URL, and any other type from the album list by
			// index.
			if (AppApi.getInstance().getMusicType() == 2) {
				UserManager.getInstance().getMediaPlayer(this).playNewMusicAppStart(AppApi.getInstance().getMusicurl());
			} else {
				UserManager.getInstance().getMediaPlayer(this).playAudioAppStart(mIndex);
			}
			UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
			UserManager.getInstance().setPlayMusic(true);
		}
		
		// The pause icon appears only if the shared play flag is set and the player reports that
		// it is playing; otherwise the play icon shows.
		if (UserManager.getInstance().getPlayMusic() && UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
			imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
		} else {
			imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
		}
    }
    
    private void updateTimeView() {

		try {
	    	// Records the spot's x the first time it is seen, so the other layout code has a start
	    	// to offset from.
	    	if (UserManager.getInstance().mSpotFirstPos == 0) {
				UserManager.getInstance().mSpotFirstPos = imgPlaySpot.getX();
	    	}
	    	if (UserManager.getInstance().getMediaPlayer(this) != null && UserManager.getInstance().getMediaPlayer(this).mMediaPlayer != null) {
	        	// Milliseconds become whole seconds by integer division; 75400 gives 75.
	        	if (UserManager.getInstance().getMediaPlayer(this).mMediaPlayer.getCurrentPosition() == 0) {
					currentPos = 0;
	        	} else {
	                currentPos = UserManager.getInstance().getMediaPlayer(this).mMediaPlayer.getCurrentPosition() / 1000;
	        	}
			}
            // The duration is treated as seconds: it is compared with 3600 and formatted with the
            // same mm:ss rule.
            int musicTime = UserManager.getInstance().getMediaPlayer(this).getmDuration();
            if (musicTime != 0) {
            	if (musicTime > 3600) {
                    txtMusicTime.setText("00:00");
            	} else {
                    txtMusicTime.setText(String.format("%02d", musicTime/60)
                            + ":"
                            + String.format("%02d", musicTime%60));
            	}
			} else {
	            txtMusicTime.setText("00:00");
			}
            
            if (currentPos != 0) {
                txtPlayTime.setText(
                		String.format("%02d", currentPos/60)
                        + ":"
                        + String.format("%02d", currentPos%60));
        	} else {
                txtPlayTime.setText("00:00");
        	}
            
			FrameLayout.LayoutParams lp_f = (FrameLayout.LayoutParams) playbar_front.getLayoutParams();
 			lp_f.width = (int) ((double)AndroidUtils.dip2px(this, 180) / musicTime * currentPos);
	        lp_f.height = AndroidUtils.dip2px(this, 4);
	        // The spot sits at the start plus the filled width, so it stays at the end of the
	        // filled bar.
	        imgPlaySpot.setX(UserManager.getInstance().mSpotFirstPos + lp_f.width);
	        playbar_front.setLayoutParams(lp_f);
	        
			playBar.setMax(musicTime);
			playBar.setProgress(currentPos);
			if (UserManager.getInstance().getAlbumMusicItems() != null) {
				// The title follows the current track only for music types other than 2, and only
				// when the index is not -1 and lies inside the album list.
				if (AppApi.getInstance().getMusicType() != 2 && UserManager.getInstance().getAlbumMusicItems().size() > UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex && UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex != -1) {
					setTitle(((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex)).getTitle());
				}
			}
		} catch (Exception e) {
		}
    }

	private AppInitInfoDb db;
	public void onClick(View v) {
		AppInitInfoDb db = new AppInitInfoDb(ActivityPlayMusic.this);
		switch (v.getId()) {
		case R.id.imgPlay:
			if (UserManager.getInstance().getMediaPlayer(this) == null) {
				return;
			}
			// Toggles playback and keeps the icon, the shared play flag and the stored pause state
			// (1 paused, 0 playing) in the database and AppApi in step.
			if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
				UserManager.getInstance().getMediaPlayer(this).pause();

				UserManager.getInstance().setPlayMusic(false);
				imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
				db.updateMusicPause(1);
				AppApi.getInstance().setMusicIsPause(1);
			} else {
				db.updateMusicPause(0);
				AppApi.getInstance().setMusicIsPause(0);
				// A position above zero means the track was paused partway, so it resumes;
				// otherwise the current index is started from the beginning.
				if (UserManager.getInstance().getMediaPlayer(this).mMediaPlayer.getCurrentPosition() > 0) {
					UserManager.getInstance().getMediaPlayer(this).resume();
				} else {
					UserManager.getInstance().getMediaPlayer(this).playAudios(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex);
					UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
				}
				imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
				UserManager.getInstance().setPlayMusic(true);
			}
			break;
		case R.id.imgPrev:
			// Previous and next act only for music type 1; other types ignore these buttons.
			if (AppApi.getInstance().getMusicType() == 1) {
				// Index 0 is the first track, so stepping back there shows a message instead.
				if (UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex > 0) {
					setTitle(((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex - 1)).getTitle());
					UserManager.getInstance().getMediaPlayer(this).playAudios(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex - 1);
					imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
					UserManager.getInstance().setPlayMusic(true);
				} else {
					AndroidUtils.showMsg(this, getResources().getString(R.string.STR_FIRST_MUSIC));
				}
			}
			break;
		case R.id.imgNext:
			if (AppApi.getInstance().getMusicType() == 1) {
				// The next index must be inside the list; with 5 tracks and index 4, 5 > 5 fails
				// and the last-track message shows.
				if (UserManager.getInstance().getAlbumMusicItems().size() > UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex + 1) {
					setTitle(((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex + 1)).getTitle());
					UserManager.getInstance().getMediaPlayer(this).playAudios(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex + 1);
					imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
					UserManager.getInstance().setPlayMusic(true);
				} else {
					AndroidUtils.showMsg(this, getResources().getString(R.string.STR_LAST_MUSIC));
				}
			}
			break;
		case R.id.imgReturnAlbum:
			// New music (type 2) opens its group directly; album music looks up the album by its
			// image name.
			if (AppApi.getInstance().getMusicType() == 2) {
				startActivity(ActivityAlbumDetail.intentWithParams(this, UserManager.getInstance().getNewMusicItem().getGroupId(), 0));
			} else {
				int callbackInt = 0;
				if (UserManager.getInstance().getAlbumItems() != null) {
					for (int i = 0; i < UserManager.getInstance().getAlbumItems().size(); i++) {
						AlbumItem aitem = (AlbumItem) UserManager.getInstance().getAlbumItems().get(i);
						// The first album whose image name equals this screen's image supplies the
						// id.
						if (aitem.getImgUrl().equals(mImgUrl)) {
							callbackInt = (int) aitem.getId();
							break;
						}
					}
				}
				// An id of 0 means no album matched, so no screen is opened.
				if (callbackInt != 0) {
					startActivity(ActivityAlbumDetail.intentWithParams(this, callbackInt, 0));
				}
			}
        	setResult(RESULT_CANCELED);
		    break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Interrupting the ticker while it sleeps makes it return; the field is cleared so it
			// is not reused.
			if( timeThread != null ) {
				timeThread.interrupt();
				timeThread = null;
			}
		} catch(Exception e) {
			Log.e("timeThread close ", e.getMessage());
		}
		//电话监听关闭
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Stops call-state updates so the listener no longer touches the player after the screen
		// is gone.
		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	public void startPlayProgressUpdater() {
		if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
				}
			};
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_musicplay;
	}
}
