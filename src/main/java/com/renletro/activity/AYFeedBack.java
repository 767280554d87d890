/*
 * Runs a feedback form where the user enters a title and content, attaches up to five photos, and
 * can record a voice clip by holding a button. A clip is recorded to a local AMR file, kept only
 * if longer than one second, and uploaded at once. mRecordState then decides which voice controls
 * updateViewRecordState shows, and the play and reset buttons move it between states. Publishing
 * uploads the photos one after another, joining their server file names with commas in
 * mUploadString, then posts the form as JSON to "NewOpinion". On success it shows a toast and
 * closes the screen half a second later.
 */
package com.renletro.activity;

import android.content.Context;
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

import com.renletro.adapters.PhotosGridAdapter;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.PhotoUtilsDoneListener;
import com.renletro.manager.UserManager;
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

public class AYFeedBack extends BasePhotosGridActivity2 {

    /**
     * Voice clip states: RECORDED means a clip exists locally and is not playing, and PLAYPING
     * means the clip is being played back.
     */
    enum ERecordState {
        NOT_RECORDED,
        RECORDING,
        RECORDED,
        PLAYPING
    }

    public static Intent intentWithParams(Context context) {
        return new Intent(context, AYFeedBack.class);
    }

    protected OkHttpPostTask mHttpTask;
    private EditText mEvTitle, mEvContent;
    private StickyButton mPublish;

    @Override
    public EUploadPhotoType getUploadPhotoType() {
        return EUploadPhotoType.FEEDBACK_IMAGE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.feedback);
        disableActionBarRightButton(false);

        mEvTitle = (EditText) findViewById(R.id.ev_title);
        // The zoom screen opened from the photo grid receives mEditable.
        mRecordState = ERecordState.NOT_RECORDED;
        mEditable = true;
    }

    @Override
    public void onCompleteLoadInstance(boolean isNewInstance) {
        super.onCompleteLoadInstance(isNewInstance);

        // Caps the photo grid at five entries.
        mPhotosAdapter.setLimitCount(5);
        mGridPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MiscUtils.hideKeyboard(AYFeedBack.this);

                PhotosGridAdapter adapter = parent.getAdapter() instanceof PhotosGridAdapter
                        ? (PhotosGridAdapter) parent.getAdapter() : null;
                if (adapter != null) {
                    // A photo cell opens the zoom screen with request code 950, and the other cell
                    // type opens the dialog for adding a photo.
                    if (adapter.isPhoto(position)) {
                        Intent intent = UnableRemoveFirstPhotoZoomActivity.intentWithPhotos(AYFeedBack.this,
                                (ArrayList) mPhotoFilePaths, position, AYFeedBack.this.mEditable);
                        startActivityForResult(intent, 950);
                    } else {
                        // add a new photo
                        popupDialogObtainPhoto();
                    }
                }
            }
        });
        mEvContent = (EditText) findViewById(R.id.ev_content);
        mPublish = (StickyButton) findViewById(R.id.btn_publish);
        mRecordVoice = findViewById(R.id.lay_btn_voice);

        mVoicePlay = findViewById(R.id.lay_btn_voice_play);
        mIvVoicePlayState = (ImageView) findViewById(R.id.iv_play_state);
        mVoiceReset = (Button) findViewById(R.id.btn_reset_record);

        mVoiceView = (FrameLayout) findViewById(R.id.c1_publish_order_voice_view);
        mPbRecordVoice = (ProgressBar) findViewById(R.id.pb_record_voice);
        mVoiceAnim = (ImageView) findViewById(R.id.c1_publish_order_voice_anim);
        // The layout must give this ImageView an AnimationDrawable, or this cast throws;
        // setOneShot(false) makes it loop while recording.
        mAnimationDrawable = (AnimationDrawable) mVoiceAnim.getDrawable();
        mAnimationDrawable.setOneShot(false);

        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doUploadTraffic();
            }
        });

        mRecordVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MiscUtils.hideKeyboard(AYFeedBack.this);
                    mRecordVoice.setKeepScreenOn(true);
                    // A press starts recording only from NOT_RECORDED and only if at least 1000 ms
                    // have passed since the last attempt; for example, a press at 5000 ms after an
                    // attempt at 4500 ms is ignored.
                    if (mRecordState == ERecordState.NOT_RECORDED) {
                        long time = DateTimeUtils.getCurrentClientTime().getTime();
                        if (Math.abs(time - mTimeTryRecord) >= 1000) {
                            mTimeTryRecord = time;
                            // Resets the countdown to 30 seconds; the timer started in
                            // startRecording decrements it once per second.
                            mMaxTime = MAX_TIME;
                            if (startRecording()) {
                                mVoiceView.setVisibility(View.VISIBLE);
                                mAnimationDrawable.start();
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mRecordVoice.setKeepScreenOn(false);

                    if (mRecordState == ERecordState.RECORDING) {
                        mVoiceView.setVisibility(View.GONE);
                        mAnimationDrawable.stop();
                        // mMaxTime starts at 30 and reaches 29 after the first tick and 28 after
                        // the second, so above 28 means the release came within about two seconds.
                        // In that case the stop is deferred by 500 ms with the button disabled, so
                        // recording continues briefly and the button cannot be pressed again
                        // meanwhile.
                        if (mMaxTime > 28) {
                            mRecordVoice.setEnabled(false);
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);

                                    stopRecording();
                                    mRecordVoice.setEnabled(true);
                                }
                            }.sendEmptyMessageDelayed(0, 500);
                        } else stopRecording();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) mRecordVoice.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mVoicePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback. With no player it plays the clip and enters PLAYPING, and
                // completion resets the player and returns to RECORDED. With a player it releases
                // it and returns to RECORDED. A missing file shows a toast and falls back to
                // NOT_RECORDED.
                if (mPlayer == null) {
                    File file = new File(mVoiceFileName);
                    if (file.exists()) {
                        mPlayer = new MediaPlayer();
                        mRecordState = ERecordState.PLAYPING;
                        try {
                            mPlayer.setDataSource(mVoiceFileName);
                            mPlayer.prepare();
                            mPlayer.start();
                            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.reset();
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
                        MiscUtils.toShowToast(AYFeedBack.this, R.string.file_does_not_exist);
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

        // Reset releases any player, deletes the local clip and returns to NOT_RECORDED so a new
        // clip can be recorded.
        mVoiceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    private MediaRecorder mRecorder = null;
    /**
     * Each attempt uses a fresh file name and records narrow-band AMR from the microphone at 8000
     * Hz. Any exception shows a toast and returns false without starting the timer. On success the
     * state becomes RECORDING and the progress bar is zeroed.
     */
    private boolean startRecording() {
        boolean startSuccess = false;

        mVoiceFileName = FileNameUtils.newSoundFileName();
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

            startSuccess = true;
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

        if (startSuccess) {
            // The TimerTask runs on the timer's own thread, so it only decrements the countdown
            // and passes the new value to the main-thread handler through message.what. The first
            // tick comes after one second and the rest follow every second.
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mMaxTime--;
                    Message message = new Message();
                    message.what = mMaxTime;
                    handler.sendMessage(message);
                }
            };

            timer.schedule(task, 1000, 1000);
        }

        return startSuccess;
    }

    /**
     * Cancels the countdown and stops and releases the recorder, ignoring IllegalStateException
     * from stop. It then reads the clip's length with MediaPlayer.create. Over 1000 ms triggers
     * uploadVoiceRecord, which decides the final state. Otherwise a toast is shown and the file is
     * deleted. If create returns null, neither happens and the state stays NOT_RECORDED.
     */
    private void stopRecording() {
        if (timer != null) timer.cancel();
        timer = null;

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

        MediaPlayer mp = MediaPlayer.create(AYFeedBack.this, Uri.parse(mVoiceFileName));
        if (mp != null) {
            int time = mp.getDuration();
            if (time > 1000) uploadVoiceRecord();
            else {
                MiscUtils.toShowToast(AYFeedBack.this, R.string.record_time_too_short);
                clearRecordedVoiceFile();
            }

            mp.release();
        }

        mRecordVoice.setKeepScreenOn(false);
        updateViewRecordState();
    }

    /**
     * Deletes the local clip and clears its name, so later checks in doUploadTraffic and
     * getHttpParams see no voice record; does nothing when no name is set.
     */
    private void clearRecordedVoiceFile() {
        if (!TextUtils.isEmpty(mVoiceFileName)) {
            File file = new File(mVoiceFileName);
            if (file.exists()) file.delete();
            mVoiceFileName = null;
        }
    }

    private MediaPlayer mPlayer;
    private ERecordState mRecordState;
    private Timer timer;
    private long mTimeTryRecord;

    private View mRecordVoice, mVoicePlay;
    private ImageView mIvVoicePlayState;
    private Button mVoiceReset;

    private FrameLayout mVoiceView;
    private ProgressBar mPbRecordVoice;
    private ImageView mVoiceAnim;
    /**
     * Seconds left in the recording countdown, decremented by the timer thread and read by the
     * handler.
     */
    private int mMaxTime;
    private int MAX_TIME = 30;
    private String mVoiceFileName = null;
    private AnimationDrawable mAnimationDrawable = null;
    /**
     * Created at field initialisation, so it handles messages on the main thread. The countdown
     * reaches 0 on the thirtieth tick and -1 on the thirty-first, which stops recording at about
     * 31 seconds and hides the animation. Progress is 30 minus the remaining seconds, clamped at
     * zero; for example, 20 seconds left gives 10.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what < 0) {
                stopRecording();
                if (timer != null) timer.cancel();
                timer = null;
                mVoiceView.setVisibility(View.GONE);
                mAnimationDrawable.stop();
            }
            int time = msg.what > 0 ? msg.what : 0;
            int value = (int) (MAX_TIME - time);
            mPbRecordVoice.setProgress(value);
        }
    };

    /**
     * RECORDING shows the same controls as NOT_RECORDED, so the record button stays visible while
     * held; reset is enabled only once a clip exists.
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
        } else if (mRecordState == ERecordState.PLAYPING) {
            mRecordVoice.setVisibility(View.GONE);
            mVoicePlay.setVisibility(View.VISIBLE);
            mIvVoicePlayState.setImageResource(R.drawable.pause_white);

            mVoiceReset.setEnabled(true);
        }
    }

    /**
     * Uploads the clip through the photo utilities as FEEDBACK_SOUND. A String result counts as
     * success and moves to RECORDED; any other result deletes the local file and returns to
     * NOT_RECORDED.
     */
    public void uploadVoiceRecord() {
        showLoader(true, false);
        mPhotoUtils.uploadPhoto(mVoiceFileName, EUploadPhotoType.FEEDBACK_SOUND, new PhotoUtilsDoneListener() {
            @Override
            public void onPostDone(Object obj) {
                showLoader(false);
                if (obj != null && obj instanceof String) // success
                    AYFeedBack.this.mRecordState = ERecordState.RECORDED;
                else {
                    clearRecordedVoiceFile();
                    AYFeedBack.this.mRecordState = ERecordState.NOT_RECORDED;
                }

                updateViewRecordState();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses playback without releasing the player, so the next tap on play releases it and
        // returns to RECORDED.
        if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // Deletes the local clip, frees the player and cancels any pending request before the
        // activity goes away.
        clearRecordedVoiceFile();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mHttpTask != null) mHttpTask.doCancel();

        super.onDestroy();
    }

    /**
     * Publishing requires non-blank content or an existing voice file. The photo chain starts at
     * index -1 because uploadPhoto increments before use, and the joined names are cleared so a
     * retry does not append to an earlier list.
     */
    private void doUploadTraffic() {
        boolean hasTextContent = !TextUtils.isEmpty(mEvContent.getText().toString().trim());
        boolean hasVoiceRecord = !TextUtils.isEmpty(mVoiceFileName) ? new File(mVoiceFileName).exists() : false;

        if (!hasTextContent && !hasVoiceRecord) toShowToast(R.string.msg_warning_no_content_record);
        else {
            mUploadIndex = -1;
            mUploadString = null;

            showLoader(true, false);
            uploadPhoto();
        }
    }

    private int mUploadIndex;
    private String mUploadString;

    /**
     * Each call advances mUploadIndex and compresses and uploads that photo. Its callback appends
     * the server name after the last separator, giving "a.jpg" and then "a.jpg,b.jpg", and posts
     * the next call instead of recursing. A failed upload is left out of the list while the chain
     * continues. Past the last photo the index is bumped beyond size, so a stray extra call does
     * nothing, and the form is sent. With no photos the form is sent at once.
     */
    private void uploadPhoto() {
        mUploadIndex++;
        if (getPhotoFilePaths().size() > 0) {
            if (mUploadIndex < getPhotoFilePaths().size()) mPhotoUtils.compressAndUpload(getPhotoFilePaths().get(mUploadIndex),
                    EUploadPhotoType.FEEDBACK_IMAGE, new PhotoUtilsDoneListener() {
                @Override
                public void onPostDone(Object obj) {
                    if (obj != null && obj instanceof String) {
                        String serverFileName = (String) obj;

                        if (mUploadString == null)
                            mUploadString = serverFileName.substring(serverFileName.lastIndexOf(File.separator) + 1);
                        else
                            mUploadString += "," + serverFileName.substring(serverFileName.lastIndexOf(File.separator) + 1);
                    }

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            uploadPhoto();
                        }
                    });

                }
            });
            else if (mUploadIndex == getPhotoFilePaths().size()) {
                mUploadIndex++;
                tryUploadTraffic();
            }
        } else tryUploadTraffic();
    }

    /**
     * Returns null when checkValidContentInfo rejects the title or content, or when there is
     * neither text nor a voice file. With no photo uploaded, mUploadString is null, and org.json's
     * put with a null value leaves the "Images" key out.
     */
    private JSONObject getHttpParams() {
        String title = mEvTitle.getText().toString().trim();
        String text = mEvContent.getText().toString().trim();

        if (!MiscUtils.checkValidContentInfo(this, title, R.string.title)) return null;
        if (!MiscUtils.checkValidContentInfo(this, text, R.string.content)) return null;

        boolean hasTextContent = !TextUtils.isEmpty(text);
        boolean hasVoiceRecord = !TextUtils.isEmpty(mVoiceFileName) ? new File(mVoiceFileName).exists() : false;
        if (!hasTextContent && !hasVoiceRecord) {
            toShowToast(R.string.msg_warning_no_content_record);

            return null;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("Title", title);
            jsonObj.put("Images", mUploadString);
            jsonObj.put("Contents", text);
            if (hasVoiceRecord) {
                // Takes the local file name and swaps everything after its first dot for "mp3";
                // for example, "abc.amr" becomes "abc.mp3".
                String name = mVoiceFileName.substring(mVoiceFileName.lastIndexOf(File.separator) + 1);
                name = name.substring(0, name.indexOf(".") + 1);
                name += "mp3";
                jsonObj.put("SoundUri", name);
            } else {
                jsonObj.put("SoundUri", "");
            }
            jsonObj.put("UserId", UserManager.getInstance().getCurrentUserId());
        } catch (JSONException e) {
            Log.e("YouTu", "AddTrafficActivity::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return jsonObj;
    }

    /**
     * Sends one form field, "data", holding the JSON text. A null parameter set only hides the
     * loader. A response with errCode 0 counts as success; any other code shows errMsg as a toast,
     * and a JSON parse error is logged and treated as failure.
     */
    private void tryUploadTraffic() {
        JSONObject jsonObj = getHttpParams();
        FormBody params = jsonObj != null ? new FormBody.Builder().add("data", jsonObj.toString()).build() : null;
        if (params != null) {
            mHttpTask = OkHttpPostTask.newInstance("NewOpinion");
            mHttpTask.doRequest(AYFeedBack.this, params, new HttpCallListener() {
                @Override
                public void onReceived(String httpResponse) {
                    showLoader(false);
                    boolean result = false;
                    try {
                        JSONObject jsonObject = MiscUtils.checkValidHttpResponse(AYFeedBack.this, httpResponse);
                        if (jsonObject != null) {
                            int errCode = jsonObject.getInt("errCode");
                            String errMsg = jsonObject.getString("errMsg");

                            if (errCode == 0) result = true;
                            else AYFeedBack.this.toShowToast(errMsg);
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "AddTrafficActivity::tryUploadTraffic() -> " + e.getMessage());
                    }

                    onResponseUploadTraffic(result);
                }
            });
        }
        else showLoader(false);
    }

    /**
     * On failure the loader is already hidden and the screen stays open for another try; success
     * closes it after 500 ms so the toast can appear first.
     */
    private void onResponseUploadTraffic(boolean isSuccess) {
        if (isSuccess) {
            toShowToast(R.string.msg_submit_success);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ay_feedback;
    }
}
