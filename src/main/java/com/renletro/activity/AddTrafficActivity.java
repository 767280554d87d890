/*
 * Collects a traffic report made of typed text or a short voice clip, up to six grid photos and
 * the current location, then posts it to the server. A single location fix fills the address line
 * and puts a static map image into photo slot 0. Pressing and holding the voice button records
 * audio, with a one-second timer counting down through mHandler. On release, a clip longer than
 * one second is uploaded at once. ERecordState decides which voice controls and whether the text
 * box are enabled. Publishing uploads the local photos one at a time, with each result coming back
 * through mHandler, and then sends a JSON form field.
 */
package com.renletro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renletro.adapters.PhotosGridAdapter;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.PhotoUtilsDoneListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.GeoLocation;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.views.StickyButton;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTrafficActivity extends BasePhotosGridActivity2 implements AMapLocationListener, Handler.Callback {
	public static Intent intentWithParams(Context context) {
		return new Intent(context, AddTrafficActivity.class);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_traffic;
	}
	
	@Override
	public EUploadPhotoType getUploadPhotoType() {
		return EUploadPhotoType.TRAFFIC;
	}
    
    /**
     * Recording limit in seconds. It is also the starting value of the countdown, so MAX_TIME -
     * mMaxTime is the number of whole seconds recorded.
     */
    private int MAX_TIME = 30;
	private Timer mTimer;
	/**
	 * Seconds left in the current recording. Each timer tick lowers it by one and sends it to
	 * mHandler as the message's what value.
	 */
	private int mMaxTime;
	private String mVoiceFileName = null;
    
    //说话animation
    private AnimationDrawable mAnimationDrawable = null;  
    private MediaRecorder mRecorder = null;
    private GeoLocation mCurLocation;
 
    /**
     * NOT_RECORDED and RECORDING show the record button; RECORDED and PLAYPING show the play and
     * reset controls and lock the text box.
     */
    enum ERecordState { NOT_RECORDED, RECORDING, RECORDED, PLAYPING };
    private ERecordState mRecordState;
    
    private TextView mTvCurrentAddress;
    private View mLayViewLoadingAddress;
    private EditText mEvContent;
    private StickyButton mPublish;
    /**
     * The value 0 is also the what value of the last timer tick (mMaxTime reaches 0), so a full
     * 30-second recording ends through the same branch of handleMessage as an early release.
     */
    private static final int MSG_RECORD_END = 0;
    private static final int MSG_LOCATION_UPDATE_FINISH = 10001;
    private static final int MSG_UPDATE_PHOTO = 2001;
    /**
     * The client stops after its first fix in onGPSLocationChanged, so this interval only matters
     * until the first result arrives.
     */
    private static final int LOCATION_UPDATE_INTERVAL = 2000;
    
    private View mRecordGroup;
    private View mRecordVoice;
    
    private ProgressBar mPbRecordVoice;
    
    private View mVoicePlay;
    private ImageView mIvVoicePlayState;
    
    private Button mVoiceReset;
    private FrameLayout mVoiceView;
    private Handler mHandler;
	private ImageView mVoiceAnim;
    private MediaPlayer mPlayer;
    /**
     * True while photo slot 0 holds a map URL, so updateViewAddress clears that slot once when the
     * location is lost, not on every call.
     */
    private boolean mInited;
    /**
     * Time of the last accepted press on the record button, used to ignore presses that come less
     * than a second apart.
     */
    private long mTimeTryRecord;
    private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	/**
	 * Kept so onDestroy can cancel a publish request that is still running.
	 */
	protected OkHttpPostTask mHttpTask;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.add_traffic);
		
        disableActionBarRightButton(false);
        mRecordState = ERecordState.NOT_RECORDED;

 		
        // Lets the photo zoom screen opened from the grid edit the photos.
        mEditable = true;
        
        mHandler = new Handler(this);
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = new AMapLocationClientOption();
	
		locationOption.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
		locationOption.setInterval(LOCATION_UPDATE_INTERVAL);// 设置定位间隔,单位毫秒,最小间隔为1000毫秒 
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);// 设置定位模式
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		
        mTvCurrentAddress = (TextView) findViewById(R.id.txt_address_content);
        mLayViewLoadingAddress = findViewById(R.id.lay_loading_address);
        
        mEvContent = (EditText) findViewById(R.id.ev_content);
        mEvContent.addTextChangedListener(mTxtWatcherTitle);
        
        mPublish = (StickyButton) findViewById(R.id.btn_publish);
    	
    	mRecordGroup = findViewById(R.id.ll_record_group);
		mRecordVoice = findViewById(R.id.lay_btn_voice);
		mVoicePlay = findViewById(R.id.lay_btn_voice_play);
		mIvVoicePlayState = (ImageView) findViewById(R.id.iv_play_state);
		mVoiceReset = (Button) findViewById(R.id.btn_reset_record);
		
		mVoiceView = (FrameLayout) findViewById(R.id.c1_publish_order_voice_view);
		mPbRecordVoice = (ProgressBar) findViewById(R.id.pb_record_voice);
		mVoiceAnim = (ImageView) findViewById(R.id.c1_publish_order_voice_anim);
		mAnimationDrawable = (AnimationDrawable) mVoiceAnim.getDrawable();
		// Makes the talking animation loop until it is stopped, instead of playing once.
		mAnimationDrawable.setOneShot(false);
 
		mInited = false;
	}
	
	
	@Override
	public void onCompleteLoadInstance(boolean successful) {
		super.onCompleteLoadInstance(successful);
		
		// At most six grid entries, counting slot 0, which updateViewAddress fills with the map
		// image.
		mPhotosAdapter.setLimitCount(6);
		
		mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MiscUtils.hideKeyboard(AddTrafficActivity.this);
				
				PhotosGridAdapter adapter = null;
				if (parent.getAdapter() instanceof PhotosGridAdapter)
					adapter = (PhotosGridAdapter) parent.getAdapter();
				
				if (adapter != null) {
					// Tapping an existing photo opens the zoom screen on that position. Tapping
					// the remaining cell starts picking a new photo.
					if (adapter.isPhoto(position)) {
						Intent intent = UnableRemoveFirstPhotoZoomActivity.intentWithPhotos(AddTrafficActivity.this, (ArrayList<String>) mPhotoFilePaths, position, mEditable);
		                startActivityForResult(intent, 950);
					}
					else {
						popupDialogObtainPhoto();
					}
				}
				
			}
		});
		
        // With GPS off, the address line is shown empty and no location is requested. The dialog
        // offers the system GPS settings.
        if (!AndroidUtils.isOPenGPS(this)) {
        	updateViewAddress(false, null);
        	
        	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.reveal_data)
            	.setMessage(R.string.msg_not_opened_gps)
                .setCancelable(true)
                .setNegativeButton(R.string.msg_gps_ok,
                    new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        // 打开GPS设置 
                    	GPSLocationHelper.openGPS(AddTrafficActivity.this);
                    }
                })
                .setPositiveButton(R.string.msg_gps_cancel, null);
             
            AlertDialog alertDialog = dialog.create();
            alertDialog.show();
        }
        
        
        mPublish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	doUploadTraffic();
            }
        });
        
    	
		// 点击语音维修按钮 开始录音
		mRecordVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false for every action, including ACTION_DOWN, so this listener never
				// consumes the touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) { 
					// 用户按下按钮操作   
					MiscUtils.hideKeyboard(AddTrafficActivity.this);
					
					// 保持户屏幕常亮  
					mRecordVoice.setKeepScreenOn(true); 
					if (mRecordState == ERecordState.NOT_RECORDED) {
						long cur = DateTimeUtils.getCurrentClientTime().getTime();
						// Example: a second press 600 ms after the last accepted one is ignored,
						// while a press 1000 ms or more later starts a recording.
						if (Math.abs(cur - mTimeTryRecord) < 1000)
							return false;
						mTimeTryRecord = cur;
						
						// Resets the countdown before each recording so that the timer ticks and
						// SoundLen start from 30.
						mMaxTime = MAX_TIME;
			        	if (startRecording()) {
			        		mVoiceView.setVisibility(View.VISIBLE);
							mAnimationDrawable.start();
			        	}
					}
		        } else if (event.getAction() == MotionEvent.ACTION_UP  
		                || event.getAction() == MotionEvent.ACTION_CANCEL) {
		        	// 可能是CANCEL事件  
		        	mRecordVoice.setKeepScreenOn(false);
		        	
		        	// Releasing outside the button cancels. With a width of 200 px (right - left),
		        	// an x of 230 or -5 counts as outside, as does a y outside 0 to the height.
		        	if (event.getX() < 0 || event.getX() > (mRecordVoice.getRight() - mRecordVoice.getLeft()) 
		        			|| 
		        			event.getY() < 0 || event.getY() > (mRecordVoice.getBottom() - mRecordVoice.getTop())) {
		        		AndroidUtils.showMsg(AddTrafficActivity.this, R.string.record_cancel);
		        		// Cancelling throws the clip away instead of uploading it: the timer is
		        		// stopped, the recorder is freed and the file is deleted.
		        		if (mRecordState == ERecordState.RECORDING) {
		        			mVoiceView.setVisibility(View.GONE);
		        			mAnimationDrawable.stop();
		        			
		        			if (mTimer != null)
		        				mTimer.cancel();
		        			
		        			mTimer = null;
		        			if (mRecorder != null)
		        			{
		        				// MediaRecorder.stop() throws a RuntimeException when no audio was
		        				// captured yet, so the catch still releases the native recorder.
		        				try {
			        				mRecorder.stop();
                                    mRecorder.reset();
                                    mRecorder.release();
		        				}
		        				catch (RuntimeException e) {
									e.printStackTrace();
									mRecorder.release();
								}
		        			}
		        			
		        			mRecorder = null;
		        			mRecordState = ERecordState.NOT_RECORDED;
		        			clearRecordedVoiceFile();
		        		}
		        	}
		        	else {
		        		// A normal release inside the button finishes the recording.
		        		if (mRecordState == ERecordState.RECORDING) {
		        			mVoiceView.setVisibility(View.GONE);
		        			mAnimationDrawable.stop();
		        			
		        			// mMaxTime is 30 or 29 during the first two seconds. In that case
		        			// stopping is delayed 500 ms through MSG_RECORD_END and the button is
		        			// disabled until handleMessage turns it back on.
		        			if (mMaxTime > 28){
		        				mRecordVoice.setEnabled(false);
		        				mHandler.sendEmptyMessageDelayed(MSG_RECORD_END, 500);
		        			}
		        			else
		        				stopRecording();
		        		}
		        	}
		        }
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Stops parent views from taking over the gesture while the finger moves, so
					// UP or CANCEL still reaches this listener.
					mRecordVoice.getParent().requestDisallowInterceptTouchEvent(true);
				}
				
				return false;
			}
		});
		
		mVoicePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The play button toggles: with no player it starts playback, and with a player it
				// stops playback and returns to RECORDED.
				if (mPlayer == null) {
					File fileDebug = new File(mVoiceFileName);
					if (fileDebug.exists()){
						mPlayer = new MediaPlayer();
						AudioManager audioManager = (AudioManager) AddTrafficActivity.this.getSystemService(Context.AUDIO_SERVICE);      
						audioManager.setSpeakerphoneOn(false);//使用听筒播放
						// Playback goes through the earpiece in call mode. restoreAudioMode puts
						// the mode back to normal wherever the player is dropped.
						audioManager.setMode(AudioManager.MODE_IN_CALL);
						mPlayer.setAudioStreamType(0);
						mRecordState = ERecordState.PLAYPING;
						
						try {
							mPlayer.setDataSource(mVoiceFileName);
							mPlayer.prepare();
	                        mPlayer.start();
	                        
	                        // When playback ends on its own, the state returns to RECORDED and the
	                        // play icon goes back from pause to play.
	                        mPlayer .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                        @Override
		                        public void onCompletion(MediaPlayer mp) {
		                                mp.reset();
		                                mPlayer = null;
		                                restoreAudioMode();
		                                mRecordState = ERecordState.RECORDED;
		                                updateViewRecordState();
		                        }
	                        });
							
						} catch (IOException e) {
							e.printStackTrace();
							// On a failed prepare the state falls back to RECORDED, and
							// updateViewRecordState at the end of onClick redraws the controls.
							mRecordState = ERecordState.RECORDED;
						}
					}
					else {
						MiscUtils.toShowToast(AddTrafficActivity.this, R.string.file_does_not_exist);
						mRecordState = ERecordState.NOT_RECORDED;
						updateViewRecordState();
					}
				}
				else {
					// Stopping by tap releases the player right away, so the next tap starts over
					// from the beginning of the file.
					mPlayer.release();
					mPlayer = null;
					restoreAudioMode();
					mRecordState = ERecordState.RECORDED;
				}
				
				updateViewRecordState();
			}
		});
		
		mVoiceReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reset stops any playback, deletes the clip and unlocks the text box, so the user
				// can record again or type instead.
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
					restoreAudioMode();
				}
				
				clearRecordedVoiceFile();
				mRecordState = ERecordState.NOT_RECORDED;
				updateViewRecordState();
			}
		});
        
        updateViewRecordState();
	}
	
	
	private boolean startRecording() {
		// Each recording gets a new file name, and mVoiceFileName then points to that file for
		// playback, the upload and the SoundUri parameter.
		mVoiceFileName = FileNameUtils.newSoundFileName();
		boolean ret = false;
	
		try {
		    mRecorder = new MediaRecorder();
		    //Audio采集源（麦克）
		    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    //音频输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            
            mRecorder.setAudioSamplingRate(8000);//设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
            //音频编码格式
            mRecorder.setAudioEncodingBitRate(16);//设置编码频率，音质差点，文件容量也比较小
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            
		    //文件全名
		    mRecorder.setOutputFile(mVoiceFileName);
		    
		    // Any exception during setup shows the same toast and leaves ret false, so the touch
		    // handler shows no animation and no timer starts.
		    mRecorder.prepare();
		    mRecorder.start();
		    
		    mRecordState = ERecordState.RECORDING;
		    updateViewRecordState();
		    
		    mPbRecordVoice.setProgress(0);
		    
		    ret = true;
		} 
		catch (IOException e) {
		    e.printStackTrace();
		    toShowToast(R.string.error_msg_not_open_record_audio);
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
			toShowToast(R.string.error_msg_not_open_record_audio);
		} 
		catch (Exception e) { 
			e.printStackTrace();
		   	toShowToast(R.string.error_msg_not_open_record_audio);
		} 
		
		if (ret) {
			mTimer = new Timer();
			
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread and only posts the new count to mHandler, so the
					// views are updated on the thread that owns mHandler.
					mMaxTime--;
					Message message = new Message();
					message.what = mMaxTime;
					mHandler.sendMessage(message);
				}
			};
			
			// The first tick comes after one second and then one per second. The 30th tick carries
			// 0 and ends the recording.
			mTimer.schedule(task, 1000, 1000);
		}
		
		return ret;
	}
	
	/**
	 * The clip is accepted only after its length has been measured. The state goes to NOT_RECORDED
	 * here and becomes RECORDED only when uploadVoiceRecord succeeds.
	 */
	private void stopRecording() {
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
		
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				mRecorder.reset();
				mRecorder.release();
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		mRecorder = null;
		mRecordState = ERecordState.NOT_RECORDED;
		
		// The clip is measured by opening it as a player. If create returns null, the clip is
		// neither uploaded nor deleted, and the state stays NOT_RECORDED.
		MediaPlayer player = MediaPlayer.create(AddTrafficActivity.this, Uri.parse(mVoiceFileName));
		if (player != null){
			// Example: a clip of 800 ms shows the too-short message and is deleted, while one of
			// 1500 ms is uploaded.
			if (player.getDuration() > 1000){
				uploadVoiceRecord();
			}
			else{
				MiscUtils.toShowToast(this, R.string.record_time_too_short);
				clearRecordedVoiceFile();
			}
			
			player.release();
		}
		
		mVoiceView.setVisibility(View.GONE);
		mRecordVoice.setKeepScreenOn(false);
		updateViewRecordState();
	}
	 
	
	@Override
	public boolean handleMessage(Message message) {
		// While recording, every message is treated as a timer tick and consumed here, including
		// location and photo messages that arrive during that time.
		if (mRecordState == ERecordState.RECORDING) {
			if (message.what < 0) {
				stopRecording();
				if (mTimer != null)
					mTimer.cancel();
				
				mTimer = null;
				mAnimationDrawable.stop();
			}
			else if (message.what == MSG_RECORD_END) {
				stopRecording();
				mRecordVoice.setEnabled(true);
			}
			
			// The progress shows seconds used: a tick carrying 25 gives 30 - 25 = 5, and the final
			// 0 gives 30.
			int time = message.what > 0? message.what: 0;
			time = MAX_TIME - time;
			mPbRecordVoice.setProgress(time);
			return true;
		}
		else if (message.what == MSG_LOCATION_UPDATE_FINISH) {
			onGPSLocationChanged((AMapLocation)message.obj);
		}
		else if (message.what == MSG_UPDATE_PHOTO) {
			String photoPath = (String) message.obj;
			if (photoPath != null && photoPath instanceof String) {
				if (GPSLocationHelper.isOPen(this)) {
					// The first name gets no leading comma. Only file names are kept, so
					// "/a/p1.jpg" then "/a/p2.jpg" give "p1.jpg,p2.jpg".
					if (mUploadString == null) {
						mUploadString = photoPath.substring(photoPath.lastIndexOf(File.separator) + 1);
					}
					else {
						mUploadString += "," + photoPath.substring(photoPath.lastIndexOf(File.separator) + 1);
					}
				}
				else {
					if (mUploadString == null) {
						mUploadString = photoPath.substring(photoPath.lastIndexOf(File.separator) + 1);
					}
					else {
						mUploadString += "," + photoPath.substring(photoPath.lastIndexOf(File.separator) + 1);
					}
				}
			}
			
			// The index advances even when the result is not a String, so a photo whose upload
			// failed is left out of Images rather than retried.
			mUploadIndex++;
			uploadPhoto();
		}
		return false;
	}
	
	/**
	 * Keeps only the first fix: the client is stopped after it, and onResume starts it again.
	 */
	private void onGPSLocationChanged(AMapLocation location){
		mCurLocation = new GeoLocation(location);
		mCurLocation.init();
		
		updateViewAddress(false, mCurLocation);
		
		if (locationClient != null) {
			locationClient.stopLocation();
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Passes the fix through mHandler instead of handling it here, so it is processed by
		// handleMessage.
		Message message = mHandler.obtainMessage();
        message.obj = amapLocation;
        message.what = MSG_LOCATION_UPDATE_FINISH;
        mHandler.sendMessage(message);
	}
	
	private TextWatcher mTxtWatcherTitle = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The voice controls are hidden as soon as any text is typed. updateViewRecordState
			// locks the text box once a clip exists, so a report carries either text or voice from
			// the UI.
			if (TextUtils.isEmpty(s.toString())) {
				mRecordGroup.setVisibility(View.VISIBLE);
			}
			else {
				mRecordGroup.setVisibility(View.GONE);
			}
		}
	};
	
	protected void updateViewRecordState() {
		// RECORDING shows the same controls as NOT_RECORDED, because the record button must stay
		// visible while it is held.
		if (mRecordState == ERecordState.NOT_RECORDED || mRecordState == ERecordState.RECORDING) {
			mRecordVoice.setVisibility(View.VISIBLE);
			mVoicePlay.setVisibility(View.GONE);
			mEvContent.setEnabled(true);
			
			mVoiceReset.setEnabled(false);
		}
		else if (mRecordState == ERecordState.RECORDED) {
			mRecordVoice.setVisibility(View.GONE);
			mVoicePlay.setVisibility(View.VISIBLE);
			mEvContent.setEnabled(false);
			
			mIvVoicePlayState.setImageResource(R.drawable.play_white);
			
			mVoiceReset.setEnabled(true);
		}
		else if (mRecordState == ERecordState.PLAYPING) {
			mRecordVoice.setVisibility(View.GONE);
			mVoicePlay.setVisibility(View.VISIBLE);
			mEvContent.setEnabled(false);
			
			mIvVoicePlayState.setImageResource(R.drawable.pause_white);
			mVoiceReset.setEnabled(true);
		}
	}
	
	/**
	 * With loading true, only the spinner is shown. Otherwise the address line is shown and photo
	 * slot 0 follows the location.
	 */
	protected void updateViewAddress(boolean loading, GeoLocation geoLocation) {
		if (loading) {
			mTvCurrentAddress.setVisibility(View.GONE);
			mLayViewLoadingAddress.setVisibility(View.VISIBLE);
		}
		else {
			mTvCurrentAddress.setVisibility(View.VISIBLE);
			mLayViewLoadingAddress.setVisibility(View.GONE);
			
			
			if (geoLocation != null) {
				mInited = true;
				
				mTvCurrentAddress.setText(geoLocation.getAddress());
				
				// The static map URL puts longitude before latitude in both location and markers.
				// For example, %f prints a longitude of 116.4 as 116.400000.
				String restMapUrl = "http://restapi.amap.com/v3/staticmap?location=%f,%f&zoom=14&size=400*300&markers=mid,,:%f,%f&key=%s";
				restMapUrl = String.format(restMapUrl,  geoLocation.getLongitude(), geoLocation.getLatitude(), geoLocation.getLongitude(), geoLocation.getLatitude(), "YOUR_AMAP_KEY");
				
				getPhotosAdapter().setPhoto(0, restMapUrl);
				
				System.out.println(restMapUrl);
			}
			else {
				mTvCurrentAddress.setText(null);
				
				// Slot 0 is blanked only if a map was placed there earlier.
				if (mInited) {
					mInited = false;
					
					getPhotosAdapter().setPhoto(0, "");
				}
			}
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Each resume asks for a fresh fix while showing the spinner. With GPS off, the address is
		// cleared instead.
		if (locationClient != null && AndroidUtils.isOPenGPS(this)) {
			updateViewAddress(true, null);
			
			locationClient.startLocation();
		}
		else {
			// 没有开启GPS功能
			updateViewAddress(false, null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (locationClient != null) {
			if (locationClient.isStarted())
				locationClient.stopLocation();
		}
		
		// Playback is paused, not released, so mPlayer stays set and the state stays PLAYPING.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The timer is cancelled before the queue is cleared, so no new tick is posted after
		// removeCallbacksAndMessages.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// A null token removes every pending message and callback, including a delayed
		// MSG_RECORD_END.
		mHandler.removeCallbacksAndMessages(null);
		
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
		mRecordState = ERecordState.NOT_RECORDED;
		
		// Deletes any clip that was recorded or uploaded, whether or not the report was published.
		clearRecordedVoiceFile();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			restoreAudioMode();
		}
		
		if (mHttpTask != null) {
			mHttpTask.doCancel();
		}
		
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * Undoes the in-call mode set for earpiece playback.
	 */
	private void restoreAudioMode() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}
	
	/**
	 * Does nothing when no file name is set. Clearing the name makes doUploadTraffic and
	 * getHttpParams treat the report as having no voice.
	 */
	private void clearRecordedVoiceFile() {
		if (!TextUtils.isEmpty(mVoiceFileName)) {
			File file = new File(mVoiceFileName);
			if (file.exists()) {
				file.delete();
			}
			
			mVoiceFileName = null;
		}
	}
	
	
	/*************网络请求**************/
    private void doUploadTraffic(){
		// A report needs trimmed text or an existing voice file. Whitespace alone counts as no
		// content.
		String content = mEvContent.getText().toString().trim();
		boolean existValidContent = false;
		if (!TextUtils.isEmpty(content))
			existValidContent = true;
		
		boolean existValidVoiceRecord = false;
		if (!TextUtils.isEmpty(mVoiceFileName))
			existValidVoiceRecord = new File(mVoiceFileName).exists();
		
		if (!existValidContent && !existValidVoiceRecord) {
			this.toShowToast(R.string.msg_warning_no_content_record);
			return ;
		}
		
		showLoader(true, false);
		
		// With GPS on, slot 0 holds the map URL rather than a local photo, so the upload starts at
		// index 1.
		if (GPSLocationHelper.isOPen(this)) {
			mUploadIndex = 1;
		}
		else {
			mUploadIndex = 0;
		}	
		mUploadString = null;
		
		// Starts the upload chain: uploadPhoto and handleMessage take turns until the index passes
		// the end of the list, and then the report is sent.
		uploadPhoto();
	}    
    
    /**
     * Position in getPhotoFilePaths() of the next photo to upload. It is set past the end once the
     * report has been sent.
     */
    private int mUploadIndex;
    /**
     * Comma-separated file names of the uploaded photos, or null when none were uploaded.
     */
    private String mUploadString;
    
    /**
     * Builds the JSON sent as the data field. It returns null, after showing a toast, when there
     * is neither text nor voice.
     */
    private JSONObject getHttpParams() {
    	String content = mEvContent.getText().toString().trim();
		boolean existValidContent = false;
		if (!TextUtils.isEmpty(content))
			existValidContent = true;
		
		boolean existValidVoiceRecord = false;
		if (!TextUtils.isEmpty(mVoiceFileName))
			existValidVoiceRecord = new File(mVoiceFileName).exists();
		
		if (!existValidContent && !existValidVoiceRecord) {
			this.toShowToast(R.string.msg_warning_no_content_record);
			return null;
		}
    	
		AreaItem area = null;
		String areaName = null;
		int cityId = -1;
		// The city is the parent of the located area. Example: if the area has a name but
		// AreaUtils finds no parent, cityId stays -1 and the fallback below is used.
		if (mCurLocation != null && (area = mCurLocation.getArea()) != null) {
			areaName = area.getAreaName();
			AreaItem city = AreaUtils.getArea(area.getParentAreaId());
			if (city != null)
				cityId = city.getAreaId();
		}
		// The user's current city and an empty area name are used whenever either value is
		// missing.
		if (cityId <= 0 || TextUtils.isEmpty(areaName)){
			cityId = AppApi.getInstance().getCurrentCityId();
			areaName = "";
		}
		
    	JSONObject ret = new JSONObject();
    	try {
			// org.json drops a key that is put with a null value, so Images is left out when no
			// photo was uploaded.
			ret.put("Images", mUploadString);
			if (mCurLocation != null){
				ret.put("Latitude", mCurLocation.getLatitude());
				ret.put("Longitude", mCurLocation.getLongitude());
			}
			else{
				// Without a fix, 0 is sent for both coordinates.
				ret.put("Latitude", 0);
				ret.put("Longitude", 0);
			}
			
			
			ret.put("Contents", content);
			ret.put("CityId", cityId);
			ret.put("AreaName", areaName);
			
			// The preference value is used only when UserManager has no current chat id.
			String chatId = UserManager.getInstance().getCurrentChatId();
			if (TextUtils.isEmpty(chatId))
				chatId = PreferenceHelper.getStringValue("chatId", "");
			ret.put("ChatId", chatId);
			
			if (existValidVoiceRecord) {
				ret.put("SoundUri", mVoiceFileName.substring(mVoiceFileName.lastIndexOf(File.separator) + 1));
    			// Whole seconds recorded, from the countdown: stopping with mMaxTime at 18 gives
    			// 12, and a clip that ran the full 30 seconds gives 30.
    			ret.put("SoundLen", MAX_TIME - mMaxTime);
    		}
    		else {
    			ret.put("SoundUri", "");
    			ret.put("SoundLen", 0);
    		}
			
			ret.put("UserId", UserManager.getInstance().getCurrentUserId());
			
		} catch (JSONException e) {
			Log.e("YouTu", "AddTrafficActivity::getHttpParams() -> " + e.getMessage());
			return null;
		}
    	return ret;
    }
    
    /**
     * Uploads the clip right after recording. A String result marks it RECORDED, and any other
     * result deletes the file and resets the state.
     */
    public void uploadVoiceRecord() {
    	showLoader(true, false);
    	
    	mPhotoUtils.uploadPhoto(mVoiceFileName, EUploadPhotoType.TRAFFIC_SOUND, new PhotoUtilsDoneListener() {
			@Override
			public void onPostDone(Object obj) {
				showLoader(false);
				if (obj != null && obj instanceof String) {
					// 上传成功
					mRecordState = ERecordState.RECORDED;
				}
				else {
					clearRecordedVoiceFile();
					// 上传失败 
					mRecordState = ERecordState.NOT_RECORDED;
				}
				
				updateViewRecordState();
			}
		});
    }
    
	/**
	 * Uploads one photo per call. The callback posts MSG_UPDATE_PHOTO, and handleMessage advances
	 * mUploadIndex and calls this method again.
	 */
	private void uploadPhoto() {
		if (mUploadIndex < getPhotoFilePaths().size()) {
			mPhotoUtils.compressAndUpload(getPhotoFilePaths().get(mUploadIndex), EUploadPhotoType.TRAFFIC, new PhotoUtilsDoneListener() {
				@Override
				public void onPostDone(Object obj) {
					Message message = mHandler.obtainMessage(MSG_UPDATE_PHOTO);
					message.what = MSG_UPDATE_PHOTO;
					message.obj = obj;
					mHandler.sendMessage(message);
				}
			});
		}
		
		// Moving the index to size + 1 keeps both checks false on any later call, so the report is
		// sent once. Example: with GPS on and only the map in the list (size 1), the start index 1
		// equals size and the report is sent with no images.
		if (mUploadIndex == getPhotoFilePaths().size()) {
			mUploadIndex++;
			
			tryUploadTraffic();
		}
	}
    
	/**
	 * Sends the JSON as one form field named data.
	 */
	private void tryUploadTraffic() {
		FormBody body = new FormBody.Builder()
	        .add("data", getHttpParams().toString())
	        .build();
		
		if (body != null) {
			mHttpTask= OkHttpPostTask.newInstance("UploadTrafficInfo2");
			mHttpTask.doRequest(this, body, new HttpCallListener() {
				@Override
				public void onReceived(String response) {
					showLoader(false);
	
					boolean success = false;
					try {
						// A null result from checkValidHttpResponse, or a missing errCode or
						// errMsg, leaves success false.
						JSONObject jobj = MiscUtils.checkValidHttpResponse(AddTrafficActivity.this, response);
						if (jobj != null) {
							int code = jobj.getInt("errCode");
							String msg = jobj.getString("errMsg");
							
							// errCode 0 means success. Any other code shows the server's errMsg.
							if (code == 0) {
								success = true;
							}
							else {
								toShowToast(msg);
							}
						}
					} catch (JSONException e) {
						Log.e("YouTu", "AddTrafficActivity::tryUploadTraffic() -> " + e.getMessage());
					}
					
					onResponseUploadTraffic(success);
				}
			});
		}
	}
	
	/**
	 * On failure nothing more happens here, because the loader was already hidden in onReceived,
	 * so the user can press publish again.
	 */
	private void onResponseUploadTraffic(boolean success) {
		if (success) {
			// The first success message is used only for a logged-in user with a location fix.
			// Otherwise the second one is shown.
			if (UserManager.getInstance().isLogined() && mCurLocation != null)
				AndroidUtils.showLongMsg(this, R.string.msg_success_update_traffic_0);
			else
				AndroidUtils.showLongMsg(this, R.string.msg_success_update_traffic_1);
			
			// finish() runs 500 ms after the success message is shown.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}
		
		return;
	}
     
}
