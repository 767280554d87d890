/*
 * Runs a screen for composing and publishing an individual request made of text, up to five
 * photos, an optional voice note and the device's current location. onCompleteLoadInstance binds
 * the views, starts a one-shot location lookup and wires the listeners. A press-and-hold on the
 * record button records audio for up to 30 seconds; releasing it stops the recording and uploads
 * the clip. Publishing checks the text, uploads the photos one at a time while collecting their
 * file names, and then posts a JSON form. mRecordState is shared by the recorder, the player and
 * the request builder: it drives which voice controls are shown and whether a SoundUri is sent.
 */
package com.renletro.activity.id;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.renletro.activity.BasePhotosGridActivity2;
import com.renletro.activity.UnableRemoveFirstPhotoZoomActivity;
import com.renletro.adapters.PhotosGridAdapter;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnReceiveGeoLocation;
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
import com.renletro.views.StickyButton;
import com.renletro.youtu.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AYAddIndividualRequest extends BasePhotosGridActivity2 {

    /**
     * Builds a plain launch intent that carries no extras.
     */
    public static Intent intentWithParams(Context context) {
        return new Intent(context, AYAddIndividualRequest.class);
    }

    @Override
    public EUploadPhotoType getUploadPhotoType() {
        return EUploadPhotoType.INDIVIDUAL_REQUEST;
    }

    /**
     * Address text and the loading layout swap visibility in updateViewAddress while a location
     * fix is pending.
     */
    private TextView mTvCurrentAddress;
    private View mLayViewLoadingAddress;
    private EditText mEvMainContent, mEvSubContent;
    private StickyButton mPublish;
    private View mRecordVoice, mVoicePlay;
    private ImageView mIvVoicePlayState;
    private Button mVoiceReset;

    /**
     * Tips about recording voice time
     */
    private FrameLayout mVoiceView;
    private ProgressBar mPbRecordVoice;
    /**
     * Client time of the last accepted record press. Presses within 1000 ms of it are ignored.
     */
    private long mTimeTryRecord;
    private ImageView mVoiceAnim;
    /**
     * Fires once per second while recording. It is created in startRecording and cancelled in
     * stopRecording, in the countdown handler and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Seconds left in the current recording. It counts down from MAX_TIME on the timer thread and
     * can reach -1.
     */
    private int mMaxTime;
    /**
     * Recording limit in seconds. It is also the progress bar's full scale.
     */
    private int MAX_TIME = 30;
    /**
     * Path of the current recording, or null when none is kept. A new name is made on each start,
     * and clearRecordedVoiceFile deletes the file and nulls the path.
     */
    private String mVoiceFileName = null;
    private AnimationDrawable mAnimationDrawable = null;

    private MediaRecorder mRecorder = null;
    private MediaPlayer mPlayer;
    /**
     * Current voice state. It picks the visible controls in updateViewRecordState and decides in
     * getHttpParams whether SoundUri is sent.
     */
    private ERecordState mRecordState;

    /**
     * Kept so that onDestroy can cancel a request that is still in flight.
     */
    protected OkHttpPostTask mHttpTask;
    /**
     * Last location fix. It stays null until the lookup answers, and getHttpParams then falls back
     * to zero coordinates and cityId 0.
     */
    private GeoLocation mCurLocation;

    /**
     * Created while the activity is constructed on the main thread, so it binds to that Looper and
     * runs the Timer's countdown messages on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A negative count means the timer ran past zero, so the limit was hit. The recording
            // is stopped here without waiting for the finger to lift. Because stopRecording sets
            // NOT_RECORDED, the later ACTION_UP does nothing.
            if (msg.what < 0) {
                stopRecording();
                if (mTimer != null) mTimer.cancel();
                mTimer = null;
                mVoiceView.setVisibility(View.GONE);
                mAnimationDrawable.stop();
            }

            // Progress is elapsed seconds, clamped at the limit. For example, msg.what 25 gives
            // progress 30 - 25 = 5, and msg.what -1 is clamped to 0, which gives 30.
            int nRealTime = msg.what > 0 ? msg.what : 0;
            int nProgressTime = MAX_TIME - nRealTime;
            mPbRecordVoice.setProgress(nProgressTime);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.individual_label);
		disableActionBarRightButton(false);
        // The screen starts with no voice note. mEditable is passed to the photo zoom screen so it
        // allows editing.
        mRecordState = ERecordState.NOT_RECORDED;
        mEditable = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_add_individual;
    }

    @Override
    public void onCompleteLoadInstance(boolean isSavedInstanceNull) {
        super.onCompleteLoadInstance(isSavedInstanceNull);
        // The grid takes at most five photos.
        mPhotosAdapter.setLimitCount(5);
        mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                MiscUtils.hideKeyboard(AYAddIndividualRequest.this);
                PhotosGridAdapter adapter = null;
                // The adapter is checked before the cast. A click from any other adapter is
                // ignored.
                if (adapterView.getAdapter() instanceof PhotosGridAdapter) {
                    adapter = (PhotosGridAdapter) adapterView.getAdapter();
                }
                if (adapter != null) {
                    boolean isPhoto = adapter.isPhoto(position);
                    // A photo cell opens the zoom screen with request code 950. Any other cell,
                    // the add cell, opens the photo picker dialog.
                    if (isPhoto) {
                        Intent intent = UnableRemoveFirstPhotoZoomActivity.intentWithPhotos(AYAddIndividualRequest.this, (ArrayList<String>) mPhotoFilePaths, position, mEditable);
                        startActivityForResult(intent, 950);
                    } else {
                        popupDialogObtainPhoto();
                    }
                }
            }
        });

        mTvCurrentAddress = (TextView) this.findViewById(R.id.txt_address_content);
        mLayViewLoadingAddress = this.findViewById(R.id.lay_loading_address);
        mEvMainContent = (EditText) this.findViewById(R.id.ev_title);
        mEvSubContent = (EditText) this.findViewById(R.id.ev_content);
        mPublish = (StickyButton) this.findViewById(R.id.btn_publish);
        mRecordVoice = this.findViewById(R.id.lay_btn_voice);
        mVoicePlay = this.findViewById(R.id.lay_btn_voice_play);
        mIvVoicePlayState = (ImageView) this.findViewById(R.id.iv_play_state);
        mVoiceReset = (Button) this.findViewById(R.id.btn_reset_record);
        mVoiceView = (FrameLayout) this.findViewById(R.id.c1_publish_order_voice_view);
        mPbRecordVoice = (ProgressBar) this.findViewById(R.id.pb_record_voice);
        mVoiceAnim = (ImageView) this.findViewById(R.id.c1_publish_order_voice_anim);

        mAnimationDrawable = (AnimationDrawable) mVoiceAnim.getDrawable();
        mAnimationDrawable.setOneShot(false);

        // When GPS is on, the address shows a loading state until the first fix arrives. Location
        // updates are then stopped, so only one fix is used.
        if (GPSLocationHelper.isOPen(this)) {
            updateViewAddress(true, null);
            GPSLocationHelper.getInstance().getCurrentLocation(false, true, new OnReceiveGeoLocation() {
                @Override
                public void onReceivedLocation(GeoLocation location) {
                    mCurLocation = location;
                    updateViewAddress(false, location);
                    GPSLocationHelper.getInstance().stopLocation();
                }
            });
        } else {
            // Without GPS the address stays empty. The dialog's negative button, labelled
            // msg_gps_ok, opens the GPS settings, and the positive button only dismisses it.
            updateViewAddress(false, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getTitle()).setMessage(R.string.msg_not_opened_gps)
                    .setCancelable(true)
                    .setNegativeButton(R.string.msg_gps_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GPSLocationHelper.openGPS(AYAddIndividualRequest.this);
                                }
                            }).setPositiveButton(R.string.msg_gps_cancel, null);
            builder.create().show();
        }

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doUploadTraffic();
            }
        });

        mRecordVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MiscUtils.hideKeyboard(AYAddIndividualRequest.this);
                    mRecordVoice.setKeepScreenOn(true);
                    // Recording starts only from NOT_RECORDED. A kept or playing note must be
                    // reset first, and the 1000 ms gap blocks quick repeated presses.
                    if (mRecordState == ERecordState.NOT_RECORDED) {
                        long timeMillSeconds = DateTimeUtils.getCurrentClientTime().getTime();
                        if (Math.abs(timeMillSeconds - mTimeTryRecord) >= 1000) {
                            mTimeTryRecord = timeMillSeconds;
                            // The countdown is reset before startRecording schedules the timer
                            // that decrements it.
                            mMaxTime = MAX_TIME;
                            if (startRecording()) {
                                mVoiceView.setVisibility(View.VISIBLE);
                                mAnimationDrawable.start();
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mRecordVoice.setKeepScreenOn(false);
                    // Only an active recording is stopped. If the limit already stopped it, the
                    // state is NOT_RECORDED and the release is ignored.
                    if (mRecordState == ERecordState.RECORDING) {
                        mVoiceView.setVisibility(View.GONE);
                        mAnimationDrawable.stop();
                        // mMaxTime above 28 means fewer than two ticks have fired, so the press
                        // lasted under about two seconds. The button is disabled until the delayed
                        // stop runs, so it cannot be pressed again before the stop.
                        if (mMaxTime > MAX_TIME - 2) {
                            mRecordVoice.setEnabled(false);
                            // Very short recording: stop it after a 500ms delay.
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    stopRecording();
                                    mRecordVoice.setEnabled(true);
                                }
                            }.sendEmptyMessageDelayed(0, 500);
                        } else {
                            stopRecording();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Keeps a parent such as a scroll container from taking over the gesture while
                    // the finger moves, since that would cancel the hold mid-recording.
                    mRecordVoice.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        mVoicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play toggles. With no player, playback starts from the saved file. With a
                // player, it is released and the state goes back to RECORDED.
                if (mPlayer == null) {
                    if ((new File(mVoiceFileName)).exists()) {
                        mPlayer = new MediaPlayer();
                        mRecordState = ERecordState.PLAYING;
                        try {
                            mPlayer.setDataSource(mVoiceFileName);
                            mPlayer.prepare();
                            mPlayer.start();
                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    // On natural completion the player is reset and dropped, so
                                    // the next click starts a fresh player.
                                    mediaPlayer.reset();
                                    mPlayer = null;
                                    mRecordState = ERecordState.RECORDED;
                                    updateViewRecordState();
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            mRecordState = ERecordState.RECORDED;
                        }
                    } else {
                        MiscUtils.toShowToast(AYAddIndividualRequest.this, R.string.file_does_not_exist);
                        mRecordState = ERecordState.NOT_RECORDED;
                        updateViewRecordState();
                    }
                } else {
                    mPlayer.release();
                    mPlayer = null;
                    mRecordState = ERecordState.RECORDED;
                }
                updateViewRecordState();
            }
        });

        mVoiceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset stops any playback, deletes the file and returns to the record button.
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                clearRecordedVoiceFile();
                mRecordState = ERecordState.NOT_RECORDED;
                updateViewRecordState();
            }
        });

        updateViewRecordState();
    }

    /**
     * Starts microphone capture into a new AMR narrowband file at 8000 Hz. On success it switches
     * to RECORDING and starts a one-second countdown timer. On any exception it shows a toast and
     * returns false, and the state and timer stay unchanged.
     */
    private boolean startRecording() {
        mVoiceFileName = FileNameUtils.newSoundFileName();
        boolean isStartOK = false;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFileName);

            mRecorder.prepare();
            mRecorder.start();
            mRecordState = ERecordState.RECORDING;
            updateViewRecordState();
            mPbRecordVoice.setProgress(0);
            isStartOK = true;
        } catch (IOException e) {
            e.printStackTrace();
            toShowToast(R.string.error_msg_not_open_record_audio);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            toShowToast(R.string.error_msg_not_open_record_audio);
        } catch (Exception e) {
            e.printStackTrace();
            toShowToast(R.string.error_msg_not_open_record_audio);
        }

        if (isStartOK) {
            mTimer = new Timer();
            TimerTask timeTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread. The count is passed through the handler so
                    // the UI is only updated on the main thread. The first tick comes after one
                    // second, so 30 ticks bring the count to 0 and the 31st sends -1.
                    mMaxTime--;
                    Message meMessage = new Message();
                    meMessage.what = mMaxTime;
                    handler.sendMessage(meMessage);
                }
            };
            mTimer.schedule(timeTask, 1000, 1000);
        }

        return isStartOK;
    }

    /**
     * Cancels the timer, stops and releases the recorder, and then measures the saved file. A clip
     * over 1000 ms is uploaded, and a shorter one is deleted with a toast. The state is
     * NOT_RECORDED until the upload callback sets RECORDED.
     */
    private void stopRecording() {
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        mRecorder = null;
        mRecordState = ERecordState.NOT_RECORDED;

        // Opening the file with MediaPlayer.create gives the actual clip length. If it returns
        // null, the file is neither uploaded nor deleted here.
        MediaPlayer mp = MediaPlayer.create(this, Uri.parse(mVoiceFileName));
        if (mp != null) {
            if (mp.getDuration() > 1000) {
                uploadVoiceRecord();
            } else {
                MiscUtils.toShowToast(this, R.string.record_time_too_short);
                clearRecordedVoiceFile();
            }
            mp.release();
        }
        mRecordVoice.setKeepScreenOn(false);
        updateViewRecordState();
    }

    /**
     * NOT_RECORDED and RECORDING show the record button with reset disabled. RECORDED and PLAYING
     * show the play button with a play or pause icon and reset enabled.
     */
    protected void updateViewRecordState() {
        if (mRecordState == ERecordState.NOT_RECORDED || mRecordState == ERecordState.RECORDING) {
            mRecordVoice.setVisibility(View.VISIBLE);
            mVoicePlay.setVisibility(View.GONE);
            mVoiceReset.setEnabled(false);
        } else if (mRecordState == ERecordState.RECORDED) {
            mRecordVoice.setVisibility(View.GONE);
            mVoicePlay.setVisibility(View.VISIBLE);
            mIvVoicePlayState.setImageResource(R.drawable.play_white);
            mVoiceReset.setEnabled(true);
        } else if (mRecordState == ERecordState.PLAYING) {
            mRecordVoice.setVisibility(View.GONE);
            mVoicePlay.setVisibility(View.VISIBLE);
            mIvVoicePlayState.setImageResource(R.drawable.pause_white);
            mVoiceReset.setEnabled(true);
        }
    }

    /**
     * isUpdating shows the loading layout. Otherwise the address text is shown with the fix's
     * address, or cleared when location is null.
     */
    protected void updateViewAddress(boolean isUpdating, GeoLocation location) {
        if (isUpdating) {
            mTvCurrentAddress.setVisibility(View.GONE);
            mLayViewLoadingAddress.setVisibility(View.VISIBLE);
        } else {
            mTvCurrentAddress.setVisibility(View.VISIBLE);
            mLayViewLoadingAddress.setVisibility(View.GONE);
            if (location != null) {
                mTvCurrentAddress.setText(location.getAddress());
            } else {
                mTvCurrentAddress.setText(null);
            }
        }
    }

    enum ERecordState {
        NOT_RECORDED, RECORDING, RECORDED, PLAYING;
    }

    /**
     * Uploads the clip as TRAFFIC_SOUND behind a loader. A String result keeps the note as
     * RECORDED, so getHttpParams later sends its base name. Any other result deletes the file and
     * returns to NOT_RECORDED.
     */
    public void uploadVoiceRecord() {
        showLoader(true, false);
        mPhotoUtils.uploadPhoto(mVoiceFileName, EUploadPhotoType.TRAFFIC_SOUND, new PhotoUtilsDoneListener() {
            @Override
            public void onPostDone(Object result) {
                showLoader(false);
                if (result != null && result instanceof String) {
                    mRecordState = ERecordState.RECORDED;
                } else {
                    clearRecordedVoiceFile();
                    mRecordState = ERecordState.NOT_RECORDED;
                }
                updateViewRecordState();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is started again on every resume and stopped on pause, so lookups do not run
        // while the screen is in the background.
        GPSLocationHelper.getInstance().startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GPSLocationHelper.getInstance().stopLocation();
        // Playback is only paused, and mRecordState stays PLAYING. The next click on play releases
        // the player.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the timer, recorder, player and any pending request before the activity goes.
        // The local voice file is deleted here whether or not the request was posted.
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        clearRecordedVoiceFile();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mHttpTask != null) mHttpTask.doCancel();
        super.onDestroy();
    }

    /**
     * Does nothing when no path is held. Otherwise it deletes the file if it exists and forgets
     * the path.
     */
    private void clearRecordedVoiceFile() {
        if (!TextUtils.isEmpty(mVoiceFileName)) {
            File file = new File(mVoiceFileName);
            if (file.exists()) file.delete();
            mVoiceFileName = null;
        }
    }

    /**
     * Checks the trimmed main text: it must not be empty and must be at most 500 characters. It
     * then resets the photo chain to index -1 with no names and starts it under a loader.
     */
    private void doUploadTraffic() {
        String contents = mEvMainContent.getText().toString().trim();
        if(!!TextUtils.isEmpty(contents)){
			toShowToast(R.string.msg_warning_no_content);
			return;
		}
        if (contents.length() > 500) {
            AndroidUtils.showMsg(this, String.format(getString(R.string.individual_limit), 500));
            return;
        }

        mUploadIndex = -1;
        mUploadString = null;

        showLoader(true, false);
        uploadPhoto();
    }

    /**
     * Position in the photo list during the upload chain. It starts at -1 because uploadPhoto
     * increments before use.
     */
    private int mUploadIndex;
    /**
     * Comma-joined base names of the uploaded photos, or null when none succeeded.
     */
    private String mUploadString;

    /**
     * Uploads one photo per call and re-enters from its callback until every index is done, then
     * sends the request. With no photos it sends right away.
     */
    private void uploadPhoto() {
        mUploadIndex++;
        if (getPhotoFilePaths().size() > 0) {
            if (mUploadIndex < getPhotoFilePaths().size()) {
                mPhotoUtils.compressAndUpload(getPhotoFilePaths().get(mUploadIndex), EUploadPhotoType.INDIVIDUAL_REQUEST, new PhotoUtilsDoneListener() {
                    @Override
                    public void onPostDone(Object result) {
                        // Only String results are recorded. A failed photo is skipped and the
                        // chain goes on. For example, results ".../a.jpg" and ".../b.jpg" give
                        // "a.jpg,b.jpg".
                        if (result != null && result instanceof String) {
                            String retPhotoUrl = (String) result;
                            if (mUploadString == null) {
                                mUploadString = retPhotoUrl.substring(retPhotoUrl.lastIndexOf(File.separator) + 1);
                            } else {
                                mUploadString += "," + retPhotoUrl.substring(retPhotoUrl.lastIndexOf(File.separator) + 1);
                            }
                        }
                        // The next step is posted to the main looper instead of being called
                        // inside the upload callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                uploadPhoto();
                            }
                        });
                    }
                });
            } else if (mUploadIndex == getPhotoFilePaths().size()) {
                // Moving the index past the list size makes any further call fall through both
                // branches, so the request is sent only once for this chain.
                mUploadIndex++;
                tryUploadTraffic();
            }
        } else {
            tryUploadTraffic();
        }
    }
	
	/**
	 * Builds the request JSON. It returns null when the text is empty or a JSON error occurs, and
	 * the caller then just hides the loader.
	 */
	private JSONObject getHttpParams() {
        // cityId is the area ID of the parent of the fix's area. It stays 0 when the location, the
        // area or the parent lookup is missing.
        int cityId = 0;
        if (mCurLocation != null) {
            AreaItem area = mCurLocation.getArea();
            if (area != null) {
                area.getAreaName();
                AreaItem subArea = AreaUtils.getArea(area.getParentAreaId());
                if (subArea != null) {
                    cityId = subArea.getAreaId();
                }
            }
        }

        String contents = mEvMainContent.getText().toString().trim();
		if(!!TextUtils.isEmpty(contents)){
			toShowToast(R.string.msg_warning_no_content);
			return null;
		}
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Images", mUploadString);
            // Without a fix the request still goes out, with 0 for both coordinates and an empty
            // address.
            if (mCurLocation != null) {
                jsonObject.put("Latitude", mCurLocation.getLatitude());
                jsonObject.put("Longitude", mCurLocation.getLongitude());
                jsonObject.put("Address", mCurLocation.getAddress());
            } else {
                jsonObject.put("Latitude", 0);
                jsonObject.put("Longitude", 0);
                jsonObject.put("Address", "");
            }
            jsonObject.put("Contents", contents);
            // An uploaded voice note goes by the base name of its file, as in AddTrafficActivity.
            if (mRecordState == ERecordState.RECORDED || mRecordState == ERecordState.PLAYING) {
                jsonObject.put("SoundUri", mVoiceFileName.substring(mVoiceFileName.lastIndexOf(File.separator) + 1));
            }
            jsonObject.put("CityId", cityId);
            jsonObject.put("UserId", UserManager.getInstance().getCurrentUserId());
            jsonObject.put("sn", UserManager.getInstance().getCurrentUserSN());
            jsonObject.put("ReqKind", 0);
            return jsonObject;
        } catch (JSONException e) {
            Log.e("YouTu", "AddTrafficActivity::getHttpParams() -> " + e.getMessage());
        }
        return null;
    }

    /**
     * Wraps the JSON string in a single "data" form field and posts it to AddIndividualRequest.
     * Success means a response that passes checkValidHttpResponse with errCode 0. A nonzero code
     * shows errMsg as a toast.
     */
    private void tryUploadTraffic() {
        JSONObject params = getHttpParams();
        if (params == null) {
            showLoader(false);
            return;
        }
        FormBody formBody = new FormBody.Builder().add("data", params.toString()).build();
        if (formBody != null) {
            showLoader(true, false);
            mHttpTask = OkHttpPostTask.newInstance("AddIndividualRequest");
            mHttpTask.doRequest(AYAddIndividualRequest.this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    showLoader(false);
                    boolean isOk = false;
                    try {
                        JSONObject root = MiscUtils.checkValidHttpResponse(AYAddIndividualRequest.this, result);
                        if (root != null) {
                            int errCode = root.getInt("errCode");
                            String errMsg = root.getString("errMsg");
                            if (errCode == 0) {
                                isOk = true;
                            } else {
                                toShowToast(errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "AddTrafficActivity::tryUploadTraffic() -> " + e.getMessage());
                    }
                    // Called on every response. The loader was already hidden above, so a failure
                    // leaves the form open for another try.
                    onResponseUploadTraffic(isOk);
                }
            });
        }
    }

    /**
     * On success it shows a toast and then, 500 ms later, returns RESULT_OK and closes the screen,
     * so the toast is seen before the screen finishes.
     */
    private void onResponseUploadTraffic(boolean isSuccess) {
        if (isSuccess) {
            toShowToast(R.string.individual_request_success);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    AYAddIndividualRequest.this.finish();
                }
            }, 500);
        }
    }
}
