/*
 * Runs the nearby-traffic map screen, which has a hold-to-record voice report button, a navigation
 * button, a road-video entry and a bottom tab bar. Holding the add button for 400 ms starts an AMR
 * recording. A one-second timer counts the recording down from 30 through the handler. Releasing
 * inside the button stops and uploads it, and releasing outside abandons it, while a tap released
 * within 200 ms opens the add-traffic screen instead. A kept recording longer than one second is
 * uploaded as a sound file, and then its name and metadata are posted as JSON. At start the
 * current city is geocoded to centre the map, and the right-hand buttons are repositioned on
 * resume and in onEndProcess.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.fragments.TrafficVideoFragment;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnChangeGPSLocationListener;
import com.renletro.interfaces.PhotoUtilsDoneListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumItem;
import com.renletro.models.AlbumMusicItem;
import com.renletro.models.AreaItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.AreaUtils;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.FileNameUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the handler callback for the recording start, countdown and delayed stop messages, and
 * as the listener for the city geocode started in onCreate.
 */
public class NearTrafficActivity extends MapSlideDrawActivity implements
        Handler.Callback, OnChangeGPSLocationListener, AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener {
    private static final String TAG = NearTrafficActivity.class
            .getSimpleName();
    /**
     * Longest recording in seconds and the countdown's start value, so the seconds recorded equal
     * MAX_TIME - mMaxTime.
     */
    private int MAX_TIME = 30;
    private GeocodeSearch mGeocoderSearch;
    private Button vBtnNavigation;
    private Button vBtnAddTraffic;
    private FrameLayout mVoiceView;
    private ProgressBar mPbRecordVoice;

    // enum
    enum ERecordState {
        /**
         * Only NOT_RECORDED and RECORDING are ever assigned in this class; the touch and handler
         * code branch on those two.
         */
        NOT_RECORDED, RECORDING, RECORDED, PLAYING;
    }

    private ERecordState mRecordState;
    private Handler mHandler;
    private Timer mTimer;
    /**
     * Lies far above the countdown values 29 down to 0, so a start message can never be mistaken
     * for a tick.
     */
    private static final int MSG_RECORD_START = 10000;
    /**
     * Equals the last countdown value, so a timed-out recording and a delayed stop after release
     * both reach the same what == 0 branch in handleMessage.
     */
    private static final int MSG_RECORD_END = 0;

    private String mVoiceFileName = null;// the record file name

    private ImageView mVoiceAnim;
    private AnimationDrawable mAnimationDrawable = null;

    private MediaRecorder mRecorder = null;

    /**
     * Seconds left before the 30-second limit; the timer thread decrements it and sends the new
     * value as the message code.
     */
    private int mMaxTime;
    /**
     * Client time of the last press that could start a recording; the release compares against it
     * to tell a tap from a hold.
     */
    private long mTimeTryRecord;

    protected int mScreenHeight, mScreenWidth;
    private int mDelayTime;

    private Rect mRtView;
    private long mPreviousUpdateTime;

    // photo utils
    protected PhotosUtils mPhotoUtils;

    /**
     * Coordinates of the geocoded city; starts at 0,0 and is set back to 0,0 on every failed
     * lookup.
     */
    private LatLonPoint mLatLonPoint;

    // key part
    private View mGoSettingPart;
    private View mGoRoadVideoList;//路况视频列表
    private View mVBtnGoAddTraffic;
    private View mVBtnGoNavigate;
    private View mVBtnGoTrafficBroadcast;
    private View mVBtnGoService;
    private ImageView tab_1;
    private ImageView tab_2;
    private ImageView tab_3;
    private ImageView tab_4;
    private TextView tab_1_text;
    private TextView tab_2_text;
    private TextView tab_3_text;
    private TextView tab_4_text;

    /**
     * Carries no extras; gotoTrafficBroadcast uses it to open another instance of this screen.
     */
    public static Intent intentWithParams(final Context context) {
        Intent intent = new Intent(context, NearTrafficActivity.class);

        return intent;
    }

    @Override
    protected ETrafficBigKind getTrafficBigKind() {
        return ETrafficBigKind.GENERAL;
    }

    @Override
    protected Fragment getSliderDrawerFragment(FragmentManager fragmentManager) {
        return TrafficVideoFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTitle(R.string.near_traffics);
        disableActionBarLeftButton(false);
        // Created on the main thread, so ticks posted from the Timer thread are handled on the UI
        // thread, where views can be touched.
        mHandler = new Handler(this);

        mPhotoUtils = new PhotosUtils(this);

        mVoiceView = (FrameLayout) findViewById(R.id.c1_publish_order_voice_view);
        mPbRecordVoice = (ProgressBar) findViewById(R.id.pb_record_voice);

        mVoiceAnim = (ImageView) findViewById(R.id.c1_publish_order_voice_anim);
        // Casting assumes the voice image's drawable is an AnimationDrawable; setting it not
        // one-shot keeps it looping for as long as the recording runs.
        mAnimationDrawable = (AnimationDrawable) mVoiceAnim.getDrawable();
        mAnimationDrawable.setOneShot(false);
        mRecordState = ERecordState.NOT_RECORDED;

        // road video list 路况视频
        mGoRoadVideoList = findViewById(R.id.ll_road_video_more);
        mGoRoadVideoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AYDistrictCamera.intentDefault(NearTrafficActivity.this);
                startActivity(intent);
            }
        });

        // key part
        vBtnNavigation = (Button) findViewById(R.id.btn_navigation);
        vBtnAddTraffic = (Button) findViewById(R.id.lay_btn_reveal);

        mRtView = new Rect(
                vBtnAddTraffic.getLeft(),
                vBtnAddTraffic.getTop(),
                vBtnAddTraffic.getRight(),
                vBtnAddTraffic.getBottom()
        );
        vBtnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = SearchNaviActivity.intentWithParams(NearTrafficActivity.this);
                startActivity(intent);
            }
        });
        // Implements press-to-talk: a press schedules the recording start, a release either stops
        // it, abandons it or counts as a tap, and a move keeps the parent from taking over the
        // gesture.
        vBtnAddTraffic.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //在200毫秒内如果没有长按产生，那么就会触发onClick事件
                long curTime = DateTimeUtils.getCurrentClientTime().getTime();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.i(TAG, "Width:" + String.valueOf(vBtnAddTraffic.getRight() - vBtnAddTraffic.getLeft()));
                    Log.i(TAG, "Height: " + String.valueOf(vBtnAddTraffic.getBottom() - vBtnAddTraffic.getTop()));
                    vBtnAddTraffic.setKeepScreenOn(true);
                    // A new press only arms a recording when none is running, so a second touch
                    // during recording does not reset the press time or the countdown.
                    if (mRecordState == ERecordState.NOT_RECORDED) {
                        mTimeTryRecord = curTime;
                        vBtnAddTraffic.setPressed(true);
                        mMaxTime = MAX_TIME;
                        // The start is only scheduled; handleMessage checks isPressed, and a
                        // release clears the pressed flag before the 400 ms pass, which cancels
                        // the start.
                        mHandler.sendEmptyMessageDelayed(MSG_RECORD_START, 400);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    vBtnAddTraffic.setKeepScreenOn(false);
                    vBtnAddTraffic.setPressed(false);

                    // released outside the button: cancel the recording
                    if (event.getX() < 0 || (event.getX() > vBtnAddTraffic.getWidth())
                            || (event.getY() < 0) || event.getY() > vBtnAddTraffic.getHeight()) {
                        AndroidUtils.showMsg(NearTrafficActivity.this, R.string.record_cancel);
                        // Tears down only a recording that actually started: it stops the recorder
                        // without running stopRecording's upload path, and if stop fails it still
                        // releases the recorder.
                        if (mRecordState == ERecordState.RECORDING) {
                            mVoiceView.setVisibility(View.GONE);
                            mAnimationDrawable.stop();

                            if (mTimer != null) {
                                mTimer.cancel();
                            }

                            mTimer = null;
                            if (mRecorder != null) {
                                try {
                                    mRecorder.stop();
                                    mRecorder.reset();
                                    mRecorder.release();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    mRecorder.release();
                                }
                            }
                            mRecorder = null;
                            mRecordState = ERecordState.NOT_RECORDED;
                        }
                    } else {
                        //make sure the click operation exists and create add content
                        if (Math.abs(curTime - mTimeTryRecord) <= 200) {
                            // A release within 200 ms of the press is a tap and opens the
                            // add-traffic screen; the pending start still fires at 400 ms but
                            // finds the button unpressed. A release between 200 and 400 ms neither
                            // opens the screen nor records.
                            gotoAddTraffic();
                            mRecordState = ERecordState.NOT_RECORDED;
                            return false;//NOT CONSUMED
                        }
                        if (mRecordState == ERecordState.RECORDING) {
                            mVoiceView.setVisibility(View.GONE);
                            mAnimationDrawable.stop();

                            // Fewer than two timer ticks have passed. For example, a release 1.5 s
                            // after start leaves mMaxTime at 29, which is above 28, so the button
                            // is disabled and MSG_RECORD_END stops the recording 500 ms later; the
                            // handler re-enables the button.
                            if (mMaxTime > MAX_TIME - 2) {
                                vBtnAddTraffic.setEnabled(false);
                                mHandler.sendEmptyMessageDelayed(MSG_RECORD_END, 500);
                            } else {
                                stopRecording();
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Stops a scrolling or sliding parent from intercepting the drag, so the
                    // release is still delivered to this button and can be tested against its
                    // bounds.
                    vBtnAddTraffic.getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Not consuming the event lets the button's own touch handling also run, including
                // its pressed-state drawing.
                return false;
            }
        });

        // Placeholder coordinates until onGeocodeSearched reports the city position.
        mLatLonPoint = new LatLonPoint(0, 0);
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(this);

        // Starts the asynchronous city lookup; the map only moves once onGeocodeSearched receives
        // a result.
        addressToGPS(AppApi.getInstance().getCurrentCityName());

        initView();
    }

    /**
     * Ends a recording and decides whether to keep it. It cancels the countdown and stops the
     * recorder, then measures the file through MediaPlayer. Clips over 1000 ms go to
     * uploadVoiceRecord, and shorter ones are deleted with a too-short message. If the player
     * cannot be created, the file is neither uploaded nor deleted.
     */
    private void stopRecording() {

        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = null;

        if (mRecorder != null) {
            // Only IllegalStateException is caught here, and it can come from stopping a recorder
            // that never captured data; the reference is dropped either way.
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

        if (!TextUtils.isEmpty(mVoiceFileName)) {
            MediaPlayer player = MediaPlayer.create(this,
                    Uri.parse(mVoiceFileName));
            if (null != player) {
                // The recorder's 30-second countdown cannot tell a very short hold from a real
                // clip, so the decoded duration is used as the one-second threshold.
                if (player.getDuration() > 1000) {
                    uploadVoiceRecord();
                } else {
                    MiscUtils.toShowToast(this,
                            R.string.record_time_too_short);
                    clearRecordedVoiceFile();
                }

                // Released in both branches because MediaPlayer.create returns a prepared player
                // that holds decoder resources.
                player.release();
            }
        }

        mVoiceView.setVisibility(View.GONE);
        vBtnAddTraffic.setKeepScreenOn(false);
    }

    /**
     * Deletes the recorded file if it exists and always forgets its name when one was set, so
     * later checks on mVoiceFileName treat the recording as gone.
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

    /**
     * First stage of the report: uploads the sound file with the traffic-sound type while the
     * loader is shown. The file is kept on success because getShareSoundHttpParams checks that it
     * still exists before building the second-stage request.
     */
    public void uploadVoiceRecord() {
        showLoader(true, false);
        mPhotoUtils.uploadPhoto(mVoiceFileName,
                EUploadPhotoType.TRAFFIC_SOUND,
                new PhotoUtilsDoneListener() {
                    @Override
                    public void onPostDone(Object data) {
                        // The uploader signals success by passing a String; any other result,
                        // including null, discards the recording and hides the loader.
                        if (data != null && data instanceof String) {
                            mRecordState = ERecordState.NOT_RECORDED;
                            tryUploadTraffic();
                        } else {
                            clearRecordedVoiceFile();
                            mRecordState = ERecordState.NOT_RECORDED;
                            showLoader(false);
                        }
                    }
                });

    }

    // http post params
    private JSONObject getShareSoundHttpParams() {
        // Builds the JSON for the traffic post, or returns null when the recorded file is missing,
        // in which case the caller hides the loader and nothing is sent.
        boolean isValid = (!TextUtils.isEmpty(mVoiceFileName) && new File(mVoiceFileName)
                .exists());

        if (!isValid) {
            AndroidUtils.showMsg(this,
                    R.string.msg_warning_no_content_record);
            return null;
        }

        // Searches the area list for an area named like the current district whose parent area is
        // named like the current city, and takes the parent's id. For example, a district under
        // the current city yields that city's id. When nothing matches, the id stays -1 and the
        // next step replaces it.
        int areaId = -1;
        if (!TextUtils.isEmpty(mDistrictName)) {
            SparseArray<AreaItem> listItems = AppApi.getInstance()
                    .getAreaLists();
            for (int i = 0; i < listItems.size(); i++) {
                AreaItem item = listItems.valueAt(i);
                if (mDistrictName.equals(item.getAreaName())) {
                    if (item.getParentAreaId() > 0) {
                        AreaItem parent = AreaUtils.getArea(item
                                .getParentAreaId());
                        if (null != parent
                                && mCityName.equals(parent.getAreaName())) {
                            areaId = parent.getAreaId();
                            break;
                        }
                    }
                }
            }
        }

        // Any non-positive id, including the -1 start value, falls back to the app's current city
        // id.
        if (areaId <= 0) {
            areaId = AppApi.getInstance().getCurrentCityId();
        }

        // http request params -> json string
        JSONObject httpParams = new JSONObject();
        try {
            httpParams.put("Images", "");// the name of image
            // Coordinates are sent only when GPS is on and a location is known; otherwise they are
            // 0,0 and the district name is cleared. The area id was computed before the clearing,
            // so it can still reflect the district while AreaName goes out empty.
            if (GPSLocationHelper.isOPen(this)) {
                if (mCurLocation != null) {
                    httpParams.put("Latitude", mCurLocation.getLatitude());
                    httpParams.put("Longitude", mCurLocation.getLongitude());
                } else {
                    httpParams.put("Latitude", 0);
                    httpParams.put("Longitude", 0);
                    mDistrictName = "";
                }
            } else {
                httpParams.put("Latitude", 0);
                httpParams.put("Longitude", 0);
                mDistrictName = "";
            }

            httpParams.put("Contents", "");// the content of traffic

            httpParams.put("CityId", areaId);
            httpParams.put("AreaName", mDistrictName);

            // Prefers the logged-in chat id and falls back to the stored "chatId" preference, or
            // to an empty string.
            String senderId = UserManager.getInstance().getCurrentChatId();
            httpParams.put(
                    "ChatId",
                    TextUtils.isEmpty(senderId) ? PreferenceHelper
                            .getStringValue("chatId", "") : senderId);// the
            // traffic
            // sender
            // id
            if (isValid) {
                // Sends only the file name after the last separator, matching the file uploaded in
                // the first stage.
                httpParams.put(
                        "SoundUri",
                        mVoiceFileName.substring(mVoiceFileName
                                .lastIndexOf(File.separator) + 1));// the
                // traffic
                // content
            } else {
                httpParams.put("SoundUri", "");// the traffic content
            }
            httpParams.put("UserId", UserManager.getInstance()
                    .getCurrentUserId());
            // For example, a recording stopped when mMaxTime was 22 reports 30 - 22 = 8 seconds.
            httpParams.put("SoundLen", MAX_TIME - mMaxTime);// the recorded length in seconds
        } catch (JSONException e) {
            Log.e("YouTu",
                    "AddTrafficActivity::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return httpParams;
    }

    /**
     *try to upload the recorded voice traffic
     */
    private void tryUploadTraffic() {
        // Second stage: posts the JSON as a single "data" form field to UploadTrafficInfo2 and
        // reports the outcome with a message.
        JSONObject params = this.getShareSoundHttpParams();
        if (params == null) {
            // Hides the loader shown by uploadVoiceRecord, which would otherwise stay visible
            // after a missing file.
            showLoader(false);
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("data", params.toString()).build();
        if (body != null) {
            showLoader(true, false);
            mHttpTask = OkHttpPostTask.newInstance("UploadTrafficInfo2");
            mHttpTask.doRequest(this, body, new HttpCallListener() {

                @Override
                public void onReceived(String result) {
                    showLoader(false);
                    try {
                        // A null result means the response was not valid, and no message is shown
                        // from here.
                        JSONObject responseObj = MiscUtils.checkValidHttpResponse(NearTrafficActivity.this, result);
                        if (null != responseObj) {
                            String msg = responseObj.getString("errMsg");

                            // errCode 0 is success, and the message shown depends on whether a
                            // district was sent and the user is logged in; any other code shows
                            // the server's errMsg.
                            if (responseObj.getInt("errCode") == 0) {
                                if (!TextUtils.isEmpty(mDistrictName)
                                        && UserManager.getInstance().isLogined()) {
                                    AndroidUtils.showLongMsg(
                                            NearTrafficActivity.this,
                                            R.string.msg_success_update_traffic_0);
                                } else {
                                    AndroidUtils.showLongMsg(
                                            NearTrafficActivity.this,
                                            R.string.msg_success_update_traffic_1);
                                }

                            } else {
                                AndroidUtils.showMsg(NearTrafficActivity.this, msg);
                            }

                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "HomeFragment::tryUploadTraffic() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Screen size can change between visits, so the buttons are placed again on every resume.
        alignControlButtons();
    }

    // align the control
    @Override
    protected void onEndProcess() {
        super.onEndProcess();
        // Re-runs the button placement after the base class finishes its processing.
        alignControlButtons();
    }

    // dynamic align control buttons
    private void alignControlButtons() {
        // Places the filter, navigation and add buttons in one column near the right edge,
        // splitting the free height evenly between them.
        Point pt = MiscUtils.getScreenSize();
        this.mScreenWidth = pt.x;
        int iLeftMargin = DensityHelper.dip2px(this, 20f);
        int iHalfButtonWidth = DensityHelper.dip2px(this, 50f);
        // For example, with a 1080 px wide screen at density 3, 50 dp = 150 px and 20 dp = 60 px,
        // so the left margin is 1080 - 150 - 30 = 900 px.
        iLeftMargin = mScreenWidth - iHalfButtonWidth - (iLeftMargin / 2);
        this.mScreenHeight -= MiscUtils.getNavigationHeight(this);

        int iTopMargin;
        // When blnIsUp is false, the top margin is 50 dp and the height is the screen minus the
        // status bar and twice min_area_action. When it is true, the top margin is 20 dp and a
        // further third of the screen height is removed, which packs the column closer together.
        if (!blnIsUp) {
            iTopMargin = DensityHelper.dip2px(this, 50f);
            mScreenHeight = pt.y - DensityHelper.getStatusBarHeight(this)
                    - (int) (getResources().getDimension(R.dimen.min_area_action) * 2);
        } else {
            iTopMargin = DensityHelper.dip2px(this, 20f);
            mScreenHeight = pt.y
                    - DensityHelper.getStatusBarHeight(this)
                    - (int) (getResources().getDimension(R.dimen.min_area_action) * 2)
                    - (pt.y / 3);
        }

        // Each gap is half the height left after both top margins and three 50dp slots. The filter,
        // navigation and add buttons sit at top, top + 50dp + gap, and top + 100dp + 2 × gap.
        int iRemainedHeight = (mScreenHeight - iTopMargin * 2 - iHalfButtonWidth
                * 3) / 2;

        // set the set filter button align
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vBtnSetFilters
                .getLayoutParams();
        params.leftMargin = iLeftMargin;
        params.topMargin = iTopMargin;
        vBtnSetFilters.setLayoutParams(params);

        // set the navigation button align
        params = (RelativeLayout.LayoutParams) vBtnNavigation.getLayoutParams();
        params.leftMargin = iLeftMargin;
        // Second slot: one button height plus one gap below the top margin.
        params.topMargin = iTopMargin + iHalfButtonWidth + iRemainedHeight;
        vBtnNavigation.setLayoutParams(params);

        // set the traffic button align
        params = (RelativeLayout.LayoutParams) vBtnAddTraffic.getLayoutParams();
        params.leftMargin = iLeftMargin;
        // Third slot: two button heights plus two gaps below the top margin.
        params.topMargin = iTopMargin + 2 * iHalfButtonWidth + 2
                * iRemainedHeight;
        vBtnAddTraffic.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_near_traffic;
    }

    @Override
    protected void onCompleteLoadInstance(boolean blnOK) {
        super.onCompleteLoadInstance(blnOK);

    }

    /**
     * goto the add traffic activity
     */
    private void gotoAddTraffic() {
        startActivity(AddTrafficActivity.intentWithParams(this));
    }

    // start record
    private boolean startRecording() {
        // Creates a new output file name for every attempt, so an earlier recording's file is not
        // overwritten.
        mVoiceFileName = FileNameUtils.newSoundFileName();

        boolean startSucc = false;
        try {
            // MediaRecorder accepts its settings only in this order: source, then format, then
            // encoder options, then output file, then prepare, then start. Any other order throws
            // IllegalStateException, which the catch blocks report as a failure to open the
            // recorder.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setAudioEncodingBitRate(16);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFileName);
            mRecorder.prepare();
            mRecorder.start();
            // The state is set only after start succeeds, so a failed start leaves NOT_RECORDED
            // and the handler ignores its messages.
            mRecordState = ERecordState.RECORDING;
            mPbRecordVoice.setProgress(0);
            startSucc = true;
        } catch (IOException e) {
            e.printStackTrace();
            AndroidUtils.showMsg(this,
                    R.string.error_msg_not_open_record_audio);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            AndroidUtils.showMsg(this,
                    R.string.error_msg_not_open_record_audio);
        } catch (Exception e) {
            e.printStackTrace();
            AndroidUtils.showMsg(this,
                    R.string.error_msg_not_open_record_audio);
        }

        if (startSucc) {
            // Ticks once per second after a one-second delay and sends the remaining seconds as
            // the message code; after 30 ticks the code is 0, which stops the recording as
            // MSG_RECORD_END does.
            mTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mMaxTime--;
                    Message message = new Message();
                    message.what = mMaxTime;
                    mHandler.sendMessage(message);
                }
            };
            // schedule the task, delay 1000ms execute the task, then execute
            // per 1000ms
            mTimer.schedule(task, 1000, 1000);
        }

        return startSucc;
    }

    // handle message
    @Override
    public boolean handleMessage(Message msg) {
        // The start message records only while the button is still held, and the voice overlay and
        // animation appear only when the recorder really started.
        if (msg.what == MSG_RECORD_START) {
            if (vBtnAddTraffic.isPressed()) {
                if (startRecording()) {
                    mVoiceView.setVisibility(View.VISIBLE);
                    mAnimationDrawable.start();
                }
            }
        } else {
            if (mRecordState == ERecordState.RECORDING) {
                // A negative code stops the recording and then falls through to the progress
                // update, which sets the bar to MAX_TIME.
                if (msg.what < 0) {// the record time out
                    stopRecording();
                    if (mTimer != null) {
                        mTimer.cancel();
                    }

                    mTimer = null;
                    mAnimationDrawable.stop();
                } else if (msg.what == 0) {
                    // Code 0 comes either from the last timer tick or from the delayed stop after
                    // a short hold; both stop the recording and re-enable the button that the
                    // delayed path disabled.
                    stopRecording();
                    vBtnAddTraffic.setEnabled(true);

                    return true;
                }

                int iRecordTime = 0;

                if (msg.what > 0) {
                    iRecordTime = msg.what;
                }

                // Turns the remaining seconds into elapsed ones for the bar; for example, code 25
                // sets progress to 30 - 25 = 5.
                iRecordTime = MAX_TIME - iRecordTime;
                mPbRecordVoice.setProgress(iRecordTime);
            }
        }

        return true;
    }

    private String init() {
        String url = "http://restapi.amap.com/v3/geocode/geo?key=<key>&s=rsv3&address=<address>";
        url = url.replaceAll("<key>", "YOUR_AMAP_WEB_KEY");
        return url;
    }

    /**
     * 响应地理编码
     */
    public void addressToGPS(String strCityName) {
        // Uses the city name as both the address and the city of the query; the answer arrives
        // later in onGeocodeSearched.
        GeocodeQuery query = new GeocodeQuery(strCityName, strCityName);
        mGeocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Code 1000 is the only branch that reads results. Only the first address is used: its
        // point is copied into mLatLonPoint, and the map animates there at zoom 15. Code 27 shows
        // the network message, code 32 shows the key message, and any other code shows the generic
        // message with the code appended.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                mLatLonPoint.setLongitude(address.getLatLonPoint().getLongitude());
                mLatLonPoint.setLatitude(address.getLatLonPoint().getLatitude());
                //转换到地图位置
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MiscUtils.convertToLatLng(address.getLatLonPoint()),15));

            } else {
                toShowToast(R.string.no_result);
                mLatLonPoint.setLongitude(0);
                mLatLonPoint.setLatitude(0);
            }
        } else if (rCode == 27) {
            toShowToast(R.string.error_network);
            mLatLonPoint.setLongitude(0);
            mLatLonPoint.setLatitude(0);
        } else if (rCode == 32) {
            toShowToast(R.string.error_key);
            mLatLonPoint.setLongitude(0);
            mLatLonPoint.setLatitude(0);
        } else {
            toShowToast(getString(R.string.error_other) + rCode);
            mLatLonPoint.setLongitude(0);
            mLatLonPoint.setLatitude(0);
        }
        // Runs after every branch, so a loader shown by the base class is hidden whatever the
        // lookup result.
        showLoader(false);

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    /**
     * Wires the bottom tab bar, where this screen is the second tab. Its own tab does nothing, the
     * navigation tab just finishes this screen, and the service and settings tabs open their
     * screen and then finish this one.
     */
    public void initView() {
        // you need to navi part
        mVBtnGoNavigate = this.findViewById(R.id.lay_tab_navi);
        mVBtnGoNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // you broadcast part
        mVBtnGoTrafficBroadcast = this.findViewById(R.id.lay_tab_traffic);
        mVBtnGoTrafficBroadcast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // you add traffic part
        mVBtnGoAddTraffic = this.findViewById(R.id.lay_tab_reveal);
        mVBtnGoAddTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the position of the album whose id matches the previously played album id,
                // and falls back to the first album when none matches.
                int currentItem = 0;
                //先根据专辑系列的播放id,检索出来"当前专辑ID"
                for (int i = 0; i < UserManager.getInstance().getAlbumItems().size(); i++) {
                    if (((AlbumItem) UserManager.getInstance().getAlbumItems().get(i)).getId() == UserManager.getInstance().getPrevAlbumId()) {
                        currentItem = i;
                        break;
                    }
                }

                // A playing index of -1 means nothing is playing, so a message is shown instead of
                // opening the player. Otherwise the player screen opens with that track's title
                // and sound URL and the matched album's image.
                if (UserManager.getInstance().getMediaPlayer(NearTrafficActivity.this).mCurPlayingIndex != -1) {
                    Intent intent = ActivityPlayMusic.intentWithParams(
                            NearTrafficActivity.this,
                            ((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(NearTrafficActivity.this).mCurPlayingIndex)).getTitle(),
                            ((AlbumMusicItem) UserManager.getInstance().getAlbumMusicItems().get(UserManager.getInstance().getMediaPlayer(NearTrafficActivity.this).mCurPlayingIndex)).getSoundUrl(),
                            ((AlbumItem) UserManager.getInstance().getAlbumItems().get(currentItem)).getImgUrl(), 0,
                            UserManager.getInstance().getMediaPlayer(NearTrafficActivity.this).mCurPlayingIndex);
                    startActivity(intent);
                } else {
                    AndroidUtils.showMsg(NearTrafficActivity.this, getResources().getString(R.string.STR_NOT_PLAY_CONTENT));
                }
            }
        });
        // you service part
        mVBtnGoService = this.findViewById(R.id.lay_tab_service);
        mVBtnGoService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = ServiceActivity.intentWithParams(NearTrafficActivity.this);
                startActivity(intent);
                finish();
            }
        });
        // you setting part
        mGoSettingPart = this.findViewById(R.id.lay_tab_personal);
        mGoSettingPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AYSetting.intentNewTask(NearTrafficActivity.this);
                startActivity(intent);
                finish();
            }
        });
        tab_1 = (ImageView) findViewById(R.id.tab_1);
        tab_2 = (ImageView) findViewById(R.id.tab_2);
        tab_3 = (ImageView) findViewById(R.id.tab_3);
        tab_4 = (ImageView) findViewById(R.id.tab_4);

        // Only the second tab gets the selected icon and blue label; the other three keep their
        // normal icons and grey label colour.
        tab_1.setImageDrawable(getResources().getDrawable(R.drawable.tab_1));
        tab_2.setImageDrawable(getResources().getDrawable(R.drawable.ic_traffic_sel));
        tab_3.setImageDrawable(getResources().getDrawable(R.drawable.tab_3));
        tab_4.setImageDrawable(getResources().getDrawable(R.drawable.tab_4));

        tab_1_text = (TextView) findViewById(R.id.tab_1_text);
        tab_2_text = (TextView) findViewById(R.id.tab_2_text);
        tab_3_text = (TextView) findViewById(R.id.tab_3_text);
        tab_4_text = (TextView) findViewById(R.id.tab_4_text);

        tab_1_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
        tab_2_text.setTextColor(getResources().getColor(R.color.common_blue_bg));
        tab_3_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
        tab_4_text.setTextColor(getResources().getColor(com.amap.api.navi.R.color.f_c_17));
    }

    /**
     * Opens a fresh instance of this screen through intentWithParams.
     */
    protected void gotoTrafficBroadcast() {
        Intent intent = intentWithParams(this);
        startActivity(intent);
    }

    /**
     * Map taps are deliberately ignored on this screen.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }
}
