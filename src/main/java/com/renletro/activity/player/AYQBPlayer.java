/*
 * Plays a live camera stream inside the video page. After the base activity finishes loading
 * (message 10), it builds the views and picks a stream type from the network type. A worker thread
 * then fetches camera and device info through VMSNetSDK and posts message 11 to start playback.
 * startRealPlay builds an RTSP URL with RtspClient and hands it, with the device login, to
 * LiveControl, whose codes come back through onMessageCallback into handleMessage. Once the stream
 * plays, a background thread grabs a frame as the cover, uploads it (13) and reports it to the
 * server (12); an RTSP failure triggers one re-login, and a successful UpdateQBDataEvent reloads
 * data (15).
 */
package com.renletro.activity.player;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.hik.mcrsdk.rtsp.LiveInfo;
import com.hik.mcrsdk.rtsp.RtspClient;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.squareup.otto.Subscribe;
import com.renletro.activity.player.data.Config;
import com.renletro.activity.player.data.TempData;
import com.renletro.enums.EUploadPhotoType;
import com.renletro.events.AppBus;
import com.renletro.events.UpdateQBDataEvent;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.PhotoUtilsDoneListener;
import com.renletro.interfaces.ScreenOrientationHelper;
import com.renletro.manager.UserManager;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.Const;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.NetworkUtils;
import com.renletro.utils.PhotosUtils;
import com.renletro.views.LoaderFrame;
import com.renletro.widget.CheckTextButton;
import com.renletro.widget.CustomRect;
import com.renletro.widget.CustomTouchListener;
import com.renletro.widget.TitleBar;
import com.renletro.youtu.R;

import java.io.File;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LiveCallBack so the playback library can report numeric state codes,
 * View.OnClickListener for the play and quality buttons, and SurfaceHolder.Callback to keep the
 * surface holder current.
 */
public class AYQBPlayer extends BaseVideoActivity
        implements LiveCallBack, View.OnClickListener, SurfaceHolder.Callback {
    
    private static final String  TAG = "AYQBPlayer";

    /**
     * Shown as a non-cancelable dialog while a quality switch is pending;
     * handleSetVideoModeSuccess hides it again.
     */
    private WaitDialog           mWaitDialog                       = null;
    private LinearLayout         mRealPlayPageLy                   = null;

    private TitleBar             mLandscapeTitleBar                = null;
    private Button               mTiletRightBtn                    = null;
    protected PhotosUtils        mPhotoUtils;

    private RelativeLayout       mRealPlayLoadingRl;
    private TextView             mRealPlayTipTv;
    private LoaderFrame          mRealPlayPlayLoading;
    private LinearLayout         mRealPlayPlayPrivacyLy;
    private ImageView            mRealPlayPlayIv;

    private RelativeLayout       mRealPlayControlRl                = null;

    private Button               mRealPlayQualityBtn;
    private ImageButton          mRealPlayBtn;

    /**
     * Holds the quality popup while it is open and null otherwise; closeQualityPopupWindow
     * dismisses it and clears the field.
     */
    private PopupWindow          mQualityPopupWindow               = null;
    private CheckTextButton      mFullScreenTitleBarBackBtn;
    private RelativeLayout       mRealPlayFullOperateBar           = null;
    private ImageButton          mRealPlayFullPlayBtn              = null;
    private ImageButton          mRealPlayFullSoundBtn             = null;
    private ImageButton          mRealPlayFullTalkBtn              = null;
    private ImageButton          mRealPlayFullCaptureBtn           = null;
    private ImageButton          mRealPlayFullPtzBtn               = null;
    private ImageButton          mRealPlayFullRecordBtn            = null;
    private ImageButton          mRealPlayFullRecordStartBtn       = null;
    private View                 mRealPlayFullRecordContainer      = null;
    private LinearLayout         mRealPlayFullFlowLy               = null;
    private TextView             mRealPlayFullRateTv               = null;
    private TextView             mRealPlayFullFlowTv               = null;
    private TextView             mRealPlayRatioTv                  = null;
    private RelativeLayout       mRealPlayPlayRl                   = null;
    private SurfaceView          mRealPlaySv                       = null;
    private SurfaceHolder        mRealPlaySh                       = null;
    private CustomTouchListener  mRealPlayTouchListener            = null;
    private RelativeLayout       mRealPlayPromptRl;
    private CheckTextButton      mFullscreenButton;
    private CheckTextButton      mFullscreenLargeButton;

    /**
     * Last known configuration orientation; it decides the surface size and whether the inline
     * control bar or the full operate bar is shown.
     */
    private int                  mOrientation                      = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Stream quality index: 0 is HD, 1 balanced and 2 fluent, as setVideoLevel labels them. Type 2
     * also selects the transcoded URL when one exists. initData sets 0 on wifi and 1 on 3g.
     */
    private int                  mStreamType                       = 0;
    
    private CameraInfoEx         mCameraInfoEx;
    private ServInfo             mServInfo;
    private VMSNetSDK            mVmsNetSDK;
    private RtspClient           mRtspHandle;

    /**
     * Created in initData, so it is null before the first load; state 0 is treated as idle
     * (startLive only runs then) and state 2 as playing.
     */
    private LiveControl mLiveControl;
    private String               mToken;

    /* 设备摄像头id */
    private String               mDeviceID;
    private DeviceInfo           mDeviceInfo;
    /**
     * Both results are written by the worker thread in getCameraDetailInfo and read on the handler
     * side; onOrientationChanged relayouts only once camera info has succeeded.
     */
    private boolean              getCameraDetailInfoResult         = false;
    private boolean              getDeviceInfoResult               = false;
    /**
     * False when the network was neither wifi nor 3g at init, or offline on a later resume; it
     * gates every start of playback and every quality change.
     */
    private boolean              mEnablePlayQB;
    private RealPlayURL          mRealPlayURL;
    /**
     * Static flag, set in onResume and cleared in onPause; the cover-capture loop stops polling
     * once it reads false.
     */
    public static boolean        isReady;
    /**
     * Device login handed to LiveControl.setLiveParams. getCameraDetailInfo falls back to
     * Const.qb_id and qb_pw when the device lookup fails, and getPlayUrl forces them for cascaded
     * cameras.
     */
    private String               mName;
    private String               mPassword;

    private ScreenOrientationHelper mScreenOrientationHelper;

    /**
     * True only after initData or reLoadData obtained both SDK singletons; onStop and
     * onOrientationChanged skip their stream handling until then.
     */
    private boolean mInitData;
    /**
     * Stays true until startRealPlay first reaches startLive; onResume refetches camera info only
     * once it is false.
     */
    boolean mFirst = true;
    /**
     * Counts re-logins after RTSP failure. It is reset on every resume and on a successful play,
     * and message 10006 allows a single retry.
     */
    private int mRetryCount;
    /**
     * Set once playback has succeeded; it decides whether setResultData returns a result and
     * whether a back press sets mIsCounted.
     */
    private boolean mSuccessPlayed;
    /**
     * Makes reInitData run once per RTSP failure; each 10006 clears it again.
     */
    private boolean mRequestReload = false;
    /**
     * True while a capture or its upload is in flight; it refuses manual captures and keeps
     * onResume from starting another cover thread.
     */
    private boolean mCaptureProcess;
    /**
     * Path of the manual snapshot, replaced by the string the upload listener returns before it is
     * passed to the comment page.
     */
    private String mFileName;
    /**
     * Local cover path after capture, then the value returned by the cover upload; it is sent to
     * the server, returned in setResultData and used as the share image.
     */
    String mCoverName;

    @Override
    protected int getLayoutId() {
        return R.layout.ay_ys_page;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to UpdateQBDataEvent; onDestroy unregisters before the activity is torn down.
        AppBus.main.register(this);
        // Only the title bar and orientation helper are set up here; the other views and data come
        // from message 10 after onCompleteLoadInstance.
        mInitData = false;
        initTitleBar();

        mFullscreenButton = (CheckTextButton)findViewById(R.id.fullscreen_button);
        mFullscreenLargeButton = (CheckTextButton)findViewById(R.id.fullscreen_full_button);
        // The helper switches between sensor and fixed orientation, using the two fullscreen
        // buttons; setOrientation drives it.
        mScreenOrientationHelper = new ScreenOrientationHelper(this, mFullscreenButton, mFullscreenLargeButton);
        
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mSuccessPlayed = false;
        mCaptureProcess = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes the orientation helper; postOnStop in onStop is its counterpart.
        mScreenOrientationHelper.postOnStart();
    }

    @Override
    public void onDestroy() {
        AppBus.main.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReady = false;
    }

    /**
     * In landscape, while the surface is still shown, the page keeps the current stream and only
     * starts the cover capture again. On later resumes (mFirst
     * false) the login data and camera info are fetched again, because onStop stopped playback.
     */
    protected void onResume() {
        super.onResume();
        // Read before the surface is made visible, so it reflects whether onStop hid it. If onStop
        // ran after init, the surface is INVISIBLE here, keepStream is false and camera info is
        // fetched again even in landscape.
        boolean keepStream = mOrientation == Configuration.ORIENTATION_LANDSCAPE && mRealPlaySv != null
                && mRealPlaySv.getVisibility() == View.VISIBLE;
        if(mRealPlaySv != null){
            mRealPlaySv.setVisibility(View.VISIBLE);
        }
        if(!mFirst && !keepStream) {
            mServInfo = TempData.getIns().getLoginData();
            String serAddr = Config.getIns().getServerAddr();
            String sessionid = mServInfo.getSessionID();
            // Unlike initData, this only checks that the device is online, not wifi versus 3g, and
            // it keeps the previous mStreamType.
            mEnablePlayQB = NetworkUtils.isOnline(this); 
            if (mEnablePlayQB) {
                getCameraDetailInfo(serAddr, sessionid);
            } else {
                setRealPlayStopUI();
            }
        }
        
        // Gives the RTSP-failure path its single retry again after every resume.
        mRetryCount = 0;
        // isReady is cleared in onPause and set only here, before the capture thread starts. The
        // thread gives up once it is cleared.
        isReady = true;
        if (!mCaptureProcess) {
            // 播放成功后自动抓拍一帧作为封面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The name is user id, underscore, current milliseconds and .jpg, e.g.
                    // 42_1000.jpg, stored in the photo folder under the cache path.
                    final String fileName = UserManager.getInstance().getCurrentUserId() + "_" +
                            DateTimeUtils.getCurrentMilliSeconds() + ".jpg";

                    boolean result = false;
                    do {
                        if (!mCaptureProcess) {
                            // 状态 2 表示正在播放
                            if (mLiveControl != null &&
                                    mLiveControl.getLiveState() == 2) {
                                result = mLiveControl.capture(
                                        Const.YOUTU_CACHEFILEPATH + "photo/", fileName);
                            }
                            // An attempt that captured nothing, for example because the stream is
                            // not yet in state 2, waits 100 ms before the loop checks isReady
                            // again.
                            if (!result) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } while (!result && isReady);

                    // Marks a capture in flight so manual captures are refused, then posts 13 so
                    // the upload starts from the handler; upLoadCoverImage clears the flag again.
                    if (result) {
                        mCaptureProcess = true;
                        mCoverName = Const.YOUTU_CACHEFILEPATH + "photo/" + fileName;
                        mHandler.obtainMessage(13).sendToTarget();
                    }
                }
            }).start();
        }
        
    }

    protected void onStop() {
        super.onStop();
        mScreenOrientationHelper.postOnStop();
        // Without initialized data, mLiveControl may still be null and the views unbound, so only
        // the helper is stopped.
        if (!mInitData) {
            return;
        }
        // Any non-idle state is stopped so the stream does not run in the background; a later
        // onResume fetches camera info again and restarts it.
        if (mLiveControl.getLiveState() != 0) {
            stopRealPlay();
            setRealPlayStopUI();
        } else {
            setStopLoading();
        }
        // Hiding the surface is what makes keepStream false in the next onResume.
        mRealPlaySv.setVisibility(View.INVISIBLE);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is stored before onOrientationChanged, because that method reads
        // mOrientation to size the surface.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs from message 10 before initData, because initData and playback use the views bound
     * here.
     */
    protected void initLocalViews() {
        super.initLocalViews();
        initTabViews();
        
        // mRequestCapture comes from the base activity; here it triggers a manual snapshot.
        mRequestCapture.setVisibility(View.VISIBLE);
        mRequestCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCapturePicBtnClick();
            }
        });
        
        // Non-cancelable, so the user cannot dismiss it while message 9 is still pending.
        mWaitDialog = new WaitDialog(this, R.style.DialogTransparent);
        mWaitDialog.setCancelable(false);
        initLoadingUI();
        initControlUI();
        initPromptUI();
        
        mRealPlayPlayRl = (RelativeLayout) findViewById(R.id.realplay_play_rl);
        
        // The play area fills the width and wraps its height; setRealPlaySvLayout later sets the
        // surface size inside it.
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        para.gravity = Gravity.CENTER;
        mRealPlayPlayRl.setLayoutParams(para);
        mRealPlayPlayRl.setBackgroundColor(getResources().getColor(R.color.common_bg));
        mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
        
        // Registers this activity so surfaceCreated and surfaceDestroyed keep mRealPlaySh current.
        mRealPlaySv.getHolder().addCallback(this);
        // Zoom and drag are refused because canZoom and canDrag return false; only single taps are
        // forwarded, to onRealPlaySvClick.
        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public void onZoom(float scale) {
                
            }

            @Override
            public void onDrag(int direction, float xOffset, float yOffset) {
                
            }

            @Override
            public boolean canZoom(float scale) {
                return false;
            }

            @Override
            public boolean canDrag(int direction) {
                return false;
            }

            @Override
            public void onEnd(int direction) {
                
            }

            @Override
            public void onSingleClick() {
                onRealPlaySvClick();
            }

            @Override
            public void onDoubleClick(MotionEvent motionEvent) {
                
            }

            @Override
            public void onZoomChange(float interValue, CustomRect oriRect,
                    CustomRect curRect) {
                
            }
        };
        mRealPlaySv.setOnTouchListener(mRealPlayTouchListener);
    }

    /**
     * Manual capture is refused while a cover capture or upload is pending, and it only runs in
     * live state 2. mCaptureProcess stays true until the upload callback resets it, or until the
     * capture fails.
     */
    private void onCapturePicBtnClick() {
        if (mCaptureProcess) {
            toShowToast("请稍候，视频播放时可使用");
            return;
        }

        // Outside live state 2 the tap does nothing and shows no message.
        if (mLiveControl != null &&
                mLiveControl.getLiveState() == 2) {
            // Set before the capture so the cover thread makes no attempt in the meantime.
            mCaptureProcess = true;

            final String fileName = UserManager.getInstance().getCurrentUserId() + "_" +
                    DateTimeUtils.getCurrentMilliSeconds() + ".jpg";
            
            if (mLiveControl.capture(Const.YOUTU_CACHEFILEPATH + "photo/", fileName)) {
                toShowToast("抓拍成功");
                // The upload leads to the comment page; the flag stays set until the upload
                // listener runs.
                uploadCaptureImage(Const.YOUTU_CACHEFILEPATH + "photo/" + fileName);
            } else {
                mCaptureProcess = false;
                toShowToast("抓拍失败");
            }
        }
    }

    /**
     * Compresses and uploads the captured cover as VIDEO_COVER. On a String result, mCoverName
     * takes that value and message 12 reports it to the server; any other result only clears the
     * flag.
     */
    public void upLoadCoverImage() {
        mPhotoUtils.compressAndUpload(mCoverName, EUploadPhotoType.VIDEO_COVER,
                new PhotoUtilsDoneListener() {
            @Override
            public void onPostDone(Object obj) {
                // Cleared in every callback, whatever the result, so another capture can run.
                mCaptureProcess = false;
                if (obj != null && obj instanceof String) {
                    mCoverName = (String)obj;
                    mHandler.obtainMessage(12).sendToTarget();
                }
            }
        });
    }

    /**
     * Uploads a manual snapshot as a COMMENT photo. On a String result it opens the comment page
     * with the video type, video id and returned file value, using request code 150.
     */
    public void uploadCaptureImage(String filePath) {
        mFileName = filePath;
        mPhotoUtils.compressAndUpload(mFileName, EUploadPhotoType.COMMENT,
                new PhotoUtilsDoneListener() {
            @Override
            public void onPostDone(Object obj) {
                mCaptureProcess = false;
                if (obj != null && obj instanceof String) {
                    mFileName = (String)obj;

                    // The listener's thread is not fixed by this code, so the activity start is
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = AYAddComment.intentForDefault(AYQBPlayer.this);
                            intent.putExtra("e_video_type", mVideoType);
                            intent.putExtra("e_video_id", mYTId);
                            intent.putExtra("e_localefile", mFileName);
                            startActivityForResult(intent, 150);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化全屏操作栏
     */
    private void initFullOperateBarUI() {
        mRealPlayFullOperateBar = (RelativeLayout) findViewById(R.id.realplay_full_operate_layout);
        mRealPlayFullPlayBtn = (ImageButton) findViewById(R.id.realplay_full_play_btn);
        mRealPlayFullSoundBtn = (ImageButton) findViewById(R.id.realplay_full_sound_btn);
        mRealPlayFullTalkBtn = (ImageButton) findViewById(R.id.realplay_full_talk_btn);
        mRealPlayFullCaptureBtn = (ImageButton) findViewById(R.id.realplay_full_previously_btn);
        mRealPlayFullPtzBtn = (ImageButton) findViewById(R.id.realplay_full_ptz_btn);

        mRealPlayFullRecordContainer = findViewById(R.id.realplay_full_video_container);
        mRealPlayFullRecordBtn = (ImageButton) findViewById(R.id.realplay_full_video_btn);
        mRealPlayFullRecordStartBtn = (ImageButton) findViewById(R.id.realplay_full_video_start_btn);
        
    }

    /**
     * Portrait uses the full width and a 16:9 height (width * 0.5625), e.g. 1080 px wide gives 607
     * px; landscape uses the whole screen. The touch listener's scale rectangle takes the same
     * size, then the scale UI is reset to 1.
     */
    private void setRealPlaySvLayout() {
        int width, height;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            width = MiscUtils.getScreenSize().x;
            height = (int) (width * 0.5625f);
        } else {
            width = MiscUtils.getScreenSize().x;
            height = MiscUtils.getScreenSize().y;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        mRealPlaySv.setLayoutParams(layoutParams);
        mRealPlayTouchListener.setSacaleRect(4.0f, 0, 0, width, height);
        setPlayScaleUI(1.0f, null, null);
    }

    /**
     * 全屏或半屏
     * 
     * @param enable 是否全屏
     */
    private void fullScreen(boolean enable) {
        if (enable) {
            // Hides the action bar and sets both window flags so the video can use the whole
            // screen; the else branch reverses each step.
            getActionBar().hide();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            getActionBar().show();
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Only SENSOR enables rotation; any other value, portrait included, disables sensor
     * orientation and leaves the screen fixed.
     */
    private void setOrientation(int oo) {
        if (oo == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mScreenOrientationHelper.enableSensorOrientation();
        } else {
            mScreenOrientationHelper.disableSensorOrientation();
        }
    }

    /**
     * While playing (state 2) the user may rotate. Otherwise portrait stays fixed, and landscape
     * keeps sensor rotation so the user can turn back.
     */
    private void updateOrientation() {
        if(mLiveControl.getLiveState() == 2) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
    
    /**
     * 更新按钮UI
     */
    private void updateOperatorUI() {

        // Portrait shows the action bar and inline control bar; landscape goes fullscreen with the
        // full operate bar and a dark page background. The landscape title bar stays hidden in
        // both.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen(false);
            updateOrientation();
            mLandscapeTitleBar.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.VISIBLE);
            mRealPlayPageLy.setBackgroundColor(getResources().getColor(R.color.common_bg));
            mRealPlayFullOperateBar.setVisibility(View.GONE);
        } else {
            fullScreen(true);
            updateOrientation();
            mLandscapeTitleBar.setVisibility(View.GONE);
            mRealPlayControlRl.setVisibility(View.GONE);
            mRealPlayPageLy.setBackgroundColor(getResources()
                    .getColor(com.amap.api.navi.R.color.amap_navi_colorPrimaryDark));
            mRealPlayFullOperateBar.setVisibility(View.VISIBLE);
        }

        // The quality popup is anchored to the portrait control bar, so any layout change closes
        // it.
        closeQualityPopupWindow();
    }

    /**
     * 屏幕方向改变时根据播放状态更新UI
     */
    private void onOrientationChanged() {
        // Does nothing until init, camera info and network permission all hold. The surface is
        // hidden while it is resized, and a playing stream is restarted through startRealPlay,
        // which stops it and starts it again with the current stream type.
        if (mInitData && getCameraDetailInfoResult &&
                mEnablePlayQB) {
            mRealPlaySv.setVisibility(View.INVISIBLE);
            setRealPlaySvLayout();
            mRealPlaySv.setVisibility(View.VISIBLE);
            updateOperatorUI();
            if(mLiveControl.getLiveState() == 2) {
                startRealPlay();
            }
        }
    }

    private void initPromptUI() {
        mRealPlayPromptRl = (RelativeLayout)findViewById(R.id.realplay_prompt_rl);
    }

    /**
     * Builds the landscape title bar with a back button and keeps it hidden. It runs from
     * onCreate, so mRealPlayPageLy is bound before initLocalViews.
     */
    private void initTitleBar() {
        mLandscapeTitleBar = (TitleBar) findViewById(R.id.title_bar_landscape);

        mLandscapeTitleBar.setStyle(Color.rgb(255, 255, 255),
                getResources().getDrawable(R.color.dark_bg_70p),
                getResources().getDrawable(R.drawable.message_back_selector));

        mFullScreenTitleBarBackBtn = new CheckTextButton(AYQBPlayer.this);
        mFullScreenTitleBarBackBtn.setBackgroundResource(R.drawable.yt_back_100);

        mLandscapeTitleBar.addLeftView(mFullScreenTitleBarBackBtn);
        mLandscapeTitleBar.setVisibility(View.GONE);
        mRealPlayPageLy = (LinearLayout) findViewById(R.id.realplay_page_ly);
    }

    private void initLoadingUI() {
        mRealPlayLoadingRl = (RelativeLayout) findViewById(R.id.realplay_loading_rl);
        mRealPlayTipTv = (TextView) findViewById(R.id.realplay_tip_tv);
        mRealPlayPlayIv = (ImageView) findViewById(R.id.realplay_play_iv);
        mRealPlayPlayLoading = (LoaderFrame) findViewById(R.id.realplay_loading);
        mRealPlayPlayPrivacyLy = (LinearLayout) findViewById(R.id.realplay_privacy_ly);
        // The centre play icon shares onClick with the play buttons, so tapping it toggles
        // playback.
        mRealPlayPlayIv.setOnClickListener(this);
    }

    /**
     * 初始化控制条
     */
    private void initControlUI() {
        mRealPlayControlRl = (RelativeLayout) findViewById(R.id.realplay_control_rl);
        mRealPlayQualityBtn = (Button) findViewById(R.id.realplay_quality_btn);
        mRealPlayBtn = (ImageButton) findViewById(R.id.realplay_play_btn);
        initFullOperateBarUI();
    }

    /**
     * Records success for setResultData and onBackPressed; updateOrientation then reads the live
     * state to choose rotation.
     */
    private void setRealPlaySuccessUI() {
        mSuccessPlayed = true;
        updateOrientation();
        setLoadingSuccess();
    }

    /**
     * Hides the loading overlay, its tip text, spinner and play icon so only the video shows.
     */
    private void setLoadingSuccess() {
        mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.finish();
        mRealPlayPlayIv.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        mFirst = true;
        mVideoType = 1;
        disableActionBarRightButton(false);
        mPhotoUtils = new PhotosUtils(this);
        mLandscapeTitleBar.setTitle("");
        mServInfo = TempData.getIns().getLoginData();
        mRealPlayURL = new RealPlayURL();
        mLiveControl = new LiveControl();
        mLiveControl.setLiveCallBack(this);
        mCameraInfoEx = new CameraInfoEx();
        // mVideoId serves as the camera id for the info lookup and for URL generation.
        mCameraInfoEx.setId(mVideoId);
        mVmsNetSDK = VMSNetSDK.getInstance();
        if (mVmsNetSDK == null) {
            Log.e(TAG, "mVmsNetSDK is null");
            mInitData = false;
            return;
        }
        mRtspHandle = RtspClient.getInstance();
        if (mRtspHandle == null) {
            Log.e(TAG, "initialize:RealPlay mRtspHandle is null!");
            mInitData = false;
            return;
        }
        
        String serAddr = Config.getIns().getServerAddr();
        String sessionid = mServInfo.getSessionID();
        
        mEnablePlayQB = true;
        // Wifi gives stream type 0 (HD) and 3g gives 1 (balanced). Any other network type string
        // disables playback and shows the stopped UI.
        if (!"wifi".equals(NetworkUtils.getCurrentNetworkType(this))) {
            if ("3g".equals(NetworkUtils.getCurrentNetworkType(this))) {
                mStreamType = 1;
            } else {
                mEnablePlayQB = false;
            }
        } else {
            mStreamType = 0;
        }
        
        if (mEnablePlayQB) {
            getCameraDetailInfo(serAddr, sessionid);
        } else {
            setRealPlayStopUI();
        }

        // Set even when playback is disabled, so onStop still manages the UI.
        mInitData = true;
    }

    @Override
    public void onClickActionBarLeft(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A back press before any successful play sets mIsCounted, a base-class field.
        if(!mSuccessPlayed) {
            mIsCounted = true;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCompleteLoadInstance(boolean success) {
        super.onCompleteLoadInstance(success);
        // When the base activity finishes loading, message 10 is posted so views and data are
        // built from the handler.
        mHandler.obtainMessage(10).sendToTarget();
    }

    /**
     * Maps mStreamType 0, 1 and 2 to the HD, balanced and fluent labels; any other value leaves
     * the text unchanged.
     */
    private void setVideoLevel() {
        if (mStreamType == 2) {
            mRealPlayQualityBtn.setText(R.string.quality_flunet);
        } else if (mStreamType == 1) {
            mRealPlayQualityBtn.setText(R.string.quality_balanced);
        } else if (mStreamType == 0) {
            mRealPlayQualityBtn.setText(R.string.quality_hd);
        }
    }

    /**
     * Runs on message 9 after setQualityMode stored the new type. A playing stream restarts so
     * getPlayUrl uses it, and a stopped one picks it up on its next start. Dialog errors are
     * caught so the switch still completes.
     */
    private void handleSetVideoModeSuccess() {
        closeQualityPopupWindow();
        setVideoLevel();
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mLiveControl.getLiveState() == 2) {
            startRealPlay();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes below 10000 are posted by this class; codes from 10000 come from LiveControl
        // through onMessageCallback. Unhandled codes return false.
        switch(msg.what) {
        case 10:
            initLocalViews();
            initData();
            break;
        case 9:
            handleSetVideoModeSuccess();
            break;
        case 11:
            if(mEnablePlayQB) {
                startRealPlay();
            }
            break;
        case 12:
            uploadCover();
            break;
        case 13:
            upLoadCoverImage();
            break;
        case 14:
            reInitData();
            break;
        case 15:
            reLoadData();
            break;
        // 以下为播放库回调消息
        case 10000:
            setVideoLevel();
            break;
        case 10001:
            setFailUI("开启播放库失败");
            break;
        case 10002:
            // A successful start resets the retry budget.
            mRetryCount = 0;
            setRealPlaySuccessUI();
            break;
        case 10003:
            break;
        case 10006:
            // Stops playback and shows the error. Only the first failure posts 14 to log out and
            // refresh the login: the count goes from 0 to 1 and a retry runs, while the next
            // failure sees 1 and only shows the error.
            setFailUI("RTSP链接失败");
            // Cleared so reInitData may run again for this failure.
            mRequestReload = false;
            if(mRetryCount < 1) {
                mRetryCount ++;
                mHandler.obtainMessage(14).sendToTarget();
            }
            break;
        case 10007:
            toShowToast("获取OSD时间失败");
            break;
        case 10008:
            toShowToast("SD卡不可用");
            break;
        case 10009:
            toShowToast("SD卡空间不足");
            break;
        case 10010:
            toShowToast("非播放状态不能抓拍");
            break;
        case 10011:
            toShowToast("非播放状态不能录像");
            break;
        case 10012:
            toShowToast("非播放状态不能开启音频");
            break;
        default :
            return false;
        }
        
        return true;
    }

    private JSONObject getHttpParams() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("VideoId", mYTId);
            // Images carries only the file name after the last separator of mCoverName, e.g.
            // a/b/c.jpg gives c.jpg; a JSON error returns null.
            jsonObj.put("Images", mCoverName.substring(mCoverName.lastIndexOf(File.separator) + 1));
        } catch (JSONException e) {
            Log.e("YouTu", TAG + "::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return jsonObj;
    }

    private void uploadCover() {
        // Posts the cover JSON as the form field data to UpdateVideoCover; the reply is only
        // logged.
        FormBody params = new FormBody.Builder()
                .add("data", getHttpParams().toString())
                .build();
        
        if (params != null) {
            OkHttpPostTask.newInstance("UpdateVideoCover").doRequest(AYQBPlayer.this,
                    params, new HttpCallListener() {
                        @Override
                        public void onReceived(String json) {
                            Log.i(TAG, json);
                        }
            });
        }
    }

    private void setFailUI(String errorstr) {
        // Stops the stream first, then shows the overlay with the error text, no spinner and no
        // play icon, and resets both play buttons to their play image.
        stopRealPlay();
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(errorstr);
        mRealPlayPlayLoading.finish();
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_play_selector);
    }

    /**
     * 播放库消息回调
     * 
     * @param what
     *            消息类型
     */
    public void onMessageCallback(int what) {
        // Library codes go into handleMessage unchanged, so they must not clash with the local
        // codes 9 to 15.
        mHandler.sendEmptyMessage(what);
    }
    
    /**
     * Clears both results, then on a worker thread fills mCameraInfoEx and a new DeviceInfo.
     * Message 11 is posted in every case, so playback is attempted even when a lookup failed.
     */
    private void getCameraDetailInfo(final String serAddr, final String sessionid) {
        getCameraDetailInfoResult = false;
        getDeviceInfoResult = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getCameraDetailInfoResult = mVmsNetSDK.getCameraInfoEx(serAddr, 
                        sessionid, mVideoId, mCameraInfoEx);
                Log.i(TAG, "result is :" + getCameraDetailInfoResult);
                // The device id comes from the camera info just fetched and is the key for the
                // device lookup.
                mDeviceID = mCameraInfoEx.getDeviceId();
                Log.i("YouTu", "mDeviceID is :" + mDeviceID);
                mDeviceInfo = new DeviceInfo();
                getDeviceInfoResult = mVmsNetSDK.getDeviceInfo(serAddr, sessionid, mDeviceID,
                        mDeviceInfo);
                
                // When the device lookup fails, the built-in account is used for the login.
                if (!getDeviceInfoResult || mDeviceInfo == null || mDeviceInfo.equals("")) {
                    mDeviceInfo.setLoginName(Const.qb_id);
                    mDeviceInfo.setLoginPsw(Const.qb_pw);
                }
                
                mName = mDeviceInfo.getLoginName();
                mPassword = mDeviceInfo.getLoginPsw();

                Log.i("YouTu", "ret is :" + getDeviceInfoResult
                        + "----------------" + mDeviceInfo.getDeviceName()
                        + "--------deviceLoginName is " + mName
                        + "-----deviceID is " + mDeviceID);

                mHandler.obtainMessage(11).sendToTarget();
            }
        }).start();
    }
    
    /**
     * Stopped state: the overlay shows the play icon and both buttons show their play image.
     */
    private void setRealPlayStopUI() {
        setStopLoading();
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_play_selector);
    }

    public void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.finish();
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    private void stopRealPlay() {
        // Covers calls made before initData created LiveControl, e.g. from an early
        // UpdateQBDataEvent.
        if (mLiveControl != null) {
            mLiveControl.stop();
        }
    }

    private void setStartLoading() {
        // Shows the spinner and hides the tip, icon and privacy layer while connecting.
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.startAnimation();
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    private void setRealPlayLoadingUI() {
        setStartLoading();
        // Both play buttons switch to the stop image so a tap during loading stops the attempt.
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
        mRealPlayFullPlayBtn.setBackgroundResource(R.drawable.play_full_stop_selector);
    }
    
    /**
     * Fetches a fresh play token on each call and builds LiveInfo from the login data and camera
     * info. Internet logins get a direct URL and a transcoded one; other logins get only the
     * direct URL and an empty second. Type 2 prefers the transcoded URL when it is non-empty, so
     * type 2 on a non-internet login falls back to url1.
     */
    private String getPlayUrl(int streamargin) {
        if (mRealPlayURL == null) {
            return null;
        }
        String url;
        mToken = mVmsNetSDK.getPlayToken(mServInfo.getSessionID());
        Log.d("YouTu", "generateLiveUrl MagStreamSerAddr:" + mServInfo.getMagServer().getMagStreamSerAddr());
        Log.d("YouTu", "generateLiveUrl MagStreamSerPort:" + mServInfo.getMagServer().getMagStreamSerPort());
        Log.d("YouTu", "generateLiveUrl cameraId:" + mVideoId);
        Log.d("YouTu", "generateLiveUrl streamType:" + streamargin);
        Log.d("YouTu", "generateLiveUrl appNetId:" + mServInfo.getAppNetId());
        Log.d("YouTu", "generateLiveUrl deviceNetID:" + mCameraInfoEx.getDeviceNetId());
        Log.d("YouTu", "generateLiveUrl userAuthority:" + mServInfo.getUserAuthority());
        Log.d("YouTu", "generateLiveUrl cascadeFlag:" + mCameraInfoEx.getCascadeFlag());
        Log.d("YouTu", "generateLiveUrl internet:" + mServInfo.isInternet());

        LiveInfo liveInfo = new LiveInfo();
        liveInfo.setMagIp(mServInfo.getMagServer().getMagStreamSerAddr());
        liveInfo.setMagPort(mServInfo.getMagServer().getMagStreamSerPort());
        liveInfo.setCameraIndexCode(mCameraInfoEx.getId());
        liveInfo.setToken(mToken);
        liveInfo.setStreamType(streamargin);
        liveInfo.setMcuNetID(mServInfo.getAppNetId());
        liveInfo.setDeviceNetID(mCameraInfoEx.getDeviceNetId());
        liveInfo.setiPriority(mServInfo.getUserAuthority());
        liveInfo.setCascadeFlag(mCameraInfoEx.getCascadeFlag());

        // Cascaded cameras (flag 1) log in with the built-in account, overriding what the device
        // lookup returned.
        if (mDeviceInfo != null && mCameraInfoEx.getCascadeFlag() == 1) {
            mDeviceInfo.setLoginName(Const.qb_id);
            mDeviceInfo.setLoginPsw(Const.qb_pw);
            mName = Const.qb_id;
            mPassword = Const.qb_pw;
        }
        
        if (mServInfo.isInternet()) {
            liveInfo.setIsInternet(1);
            liveInfo.setbTranscode(false);
            mRealPlayURL.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
            liveInfo.setbTranscode(true);
            mRealPlayURL.setUrl2(mRtspHandle.generateLiveUrl(liveInfo));
        } else {
            liveInfo.setIsInternet(0);
            liveInfo.setbTranscode(false);
            mRealPlayURL.setUrl1(mRtspHandle.generateLiveUrl(liveInfo));
            mRealPlayURL.setUrl2("");
        }
        
        Log.d(TAG, "url1:" + mRealPlayURL.getUrl1());
        Log.d(TAG, "url2:" + mRealPlayURL.getUrl2());

        url = mRealPlayURL.getUrl1();
        if (streamargin == 2 && mRealPlayURL.getUrl2() != null
                && mRealPlayURL.getUrl2().length() > 0) {
            url = mRealPlayURL.getUrl2();
        }
        Log.i(TAG, "mRTSPUrl" + url);
        return url;
    }

    /**
     * Shows the loading UI on the calling thread. A worker then builds the URL, stops a playing
     * stream so the new URL applies, and starts only from state 0; mFirst is cleared only when
     * startLive is reached.
     */
    private void startRealPlay() {
        Log.i(TAG, "startRealPlay");
        setRealPlayLoadingUI();
        new Thread() {
            @Override
            public void run() {
                super.run();
                mLiveControl.setLiveParams(getPlayUrl(mStreamType), mName, mPassword);
                if(2 == mLiveControl.getLiveState()) {
                    mLiveControl.stop();
                }
                if (mLiveControl.getLiveState() == 0) {
                    mLiveControl.startLive(mRealPlaySv);
                    mFirst = false;
                }
            }
        }.start();
    }

    /**
     * Skips the dismissal while the activity is finishing and swallows dismissal errors, because
     * the window may already be gone.
     */
    private void dismissPopWindow(PopupWindow pw) {
        if(pw!=null && !isFinishing()){
            try{
                pw.dismiss();
            }catch (Exception e) {
            }
        }
    }

    private void closeQualityPopupWindow() {
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * Shows the wait dialog, stores the new type on a worker thread and posts 9;
     * handleSetVideoModeSuccess restarts the stream.
     */
    private void setQualityMode(final int screenmode) {
        mWaitDialog.setWaitText(getString(R.string.setting_video_level));
        mWaitDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                mStreamType = screenmode;
                mHandler.obtainMessage(9).sendToTarget();
            };
        }.start();
    }

    /**
     * Ignores taps while playback is disabled; the three popup buttons map to stream types 0, 1
     * and 2.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!mEnablePlayQB){
                return ;
            }
            switch (v.getId()) {
            case R.id.quality_hd_btn:
                setQualityMode(0);
                break;
            case R.id.quality_balanced_btn:
                setQualityMode(1);
                break;
            case R.id.quality_flunet_btn:
                setQualityMode(2);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 打开清晰度切换弹框
     * 
     * @param v 弹框依附的控件
     */
    private void openQualityPopupWindow(View v) {
        closeQualityPopupWindow();
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.realplay_quality_items, null, true);
        Button hdBtn = (Button) layout.findViewById(R.id.quality_hd_btn);
        hdBtn.setOnClickListener(mOnPopWndClickListener);
        Button balancedBtn = (Button) layout.findViewById(R.id.quality_balanced_btn);
        balancedBtn.setOnClickListener(mOnPopWndClickListener);
        Button flunetBts = (Button) layout.findViewById(R.id.quality_flunet_btn);
        flunetBts.setOnClickListener(mOnPopWndClickListener);
        flunetBts.setVisibility(View.VISIBLE);
        balancedBtn.setVisibility(View.VISIBLE);
        hdBtn.setVisibility(View.VISIBLE);
        
        // The popup is 105 dp high. The y offset lifts it by that height, the anchor height and 8
        // dp, so it sits 8 dp above the anchor, shifted 5 dp left.
        int height = AndroidUtils.getPixelByDp(this, 105);
    
        mQualityPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
        // A background drawable lets outside touches and the back key dismiss the focusable popup.
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                Log.i(TAG,"KEYCODE_BACK DOWN");
                // Nulling the field first makes the following close call a no-op, so dismiss is
                // not entered again.
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });
        try {
            mQualityPopupWindow.showAsDropDown(v, -AndroidUtils.getPixelByDp(this, 5),
                    -(height + v.getHeight() + AndroidUtils.getPixelByDp(this, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            closeQualityPopupWindow();
        }
    }

    /**
     * 监听用户点击事件
     * 
     * @param v
     *            用户点击的控件
     */
    @Override
    public void onClick(View v) {
        // Any non-idle state switches to stopped; from idle, playback starts only when the network
        // allowed it.
        switch (v.getId()) {
        case R.id.realplay_play_iv:
        case R.id.realplay_play_btn:
        case R.id.realplay_full_play_btn:
            if (mLiveControl.getLiveState() != 0) {
                stopRealPlay();
                setRealPlayStopUI();
            } else {
                if (mEnablePlayQB) {
                    startRealPlay();
                }
            }
            break;
        case R.id.realplay_quality_btn:
            openQualityPopupWindow(mRealPlayQualityBtn);
            break;
        default:
            break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int heigh) {
    }

    private void onRealPlaySvClick() {

    }

    /**
     * 显示控件创建时保存 holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mRealPlaySh = holder;
    }

    private void setPlayScaleUI(float scale, CustomRect oriRect, CustomRect curRect) {

    }

    /**
     * 显示控件销毁时释放 holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mRealPlaySh = null;
    }

    @Override
    protected void setResultData() {
        if (mSuccessPlayed) {
            requestCount();

            Intent it = new Intent();
            it.putExtra("e_id", mYTId);
            it.putExtra("e_data", mCoverName);

            setResult(RESULT_OK, it);
        }
    }

    /**
     * Runs on message 15 after a login refresh. It rereads the login data, reuses or reacquires
     * the SDK singletons and refetches camera info, which restarts playback through message 11.
     * Unlike initData, it does not check the network again.
     */
    private void reLoadData() {
        Log.d(TAG, "reLoadData()");
        mServInfo = TempData.getIns().getLoginData();
        mCameraInfoEx.setId(mVideoId);
        if (mVmsNetSDK == null) {
            mVmsNetSDK = VMSNetSDK.getInstance();
        }
        if (mVmsNetSDK == null) {
            Log.d(TAG, "mVmsNetSDK is null");
            mInitData = false;
            return;
        }
        if (mRtspHandle == null) {
            mRtspHandle = RtspClient.getInstance();
        }
        if (mRtspHandle == null) {
            Log.e(TAG, "initialize:RealPlay mRtspHandle is null!");
            mInitData = false;
            return;
        }

        String serAddr = Config.getIns().getServerAddr();
        String sessionid = mServInfo.getSessionID();
        getCameraDetailInfo(serAddr, sessionid);

        mInitData = true;
    }

    private void reInitData() {
        Log.d(TAG, "reInitData()");
        // Returns at once if a logout is already pending for the current failure.
        if (mRequestReload) {
            return;
        }
        mRequestReload = true;
        mServInfo = TempData.getIns().getLoginData();
        // Logs out the current session and sends the broadcast; a later successful
        // UpdateQBDataEvent then reloads through message 15.
        VMSNetSDK.getInstance().logout("203.0.113.12", mServInfo.getSessionID(),
                AndroidUtils.getMacAddr(this));
        Intent intent = new Intent();
        intent.setAction("com.renletro.ServiceEventReceiver");
        sendBroadcast(intent);
    }

    @Subscribe
    public void onFinishLoadingList(UpdateQBDataEvent event) {
        if (event.isSuccess()) {
            stopRealPlay();
            mHandler.sendEmptyMessage(15);
        }
    }

    @Override
    protected void requestShare() {
        if (!TextUtils.isEmpty(mVideoId)) {
            StringBuilder sb = new StringBuilder(
                    String.format("http://www.media.example:9005/share/APP/hkVid_web.html?video_url=%s&osVer=android",
                            mVideoId));

            if (!TextUtils.isEmpty(mCoverImageUrl)) {
                String fileName = mCoverImageUrl.substring(
                        mCoverImageUrl.lastIndexOf(File.separator) + 1);

                if (!TextUtils.isEmpty(fileName)) {
                    sb.append("&imgurl=").append(fileName);
                } else {
                    sb.append("&imgurl=").append("share_default.jpg");
                }
            } else {
                sb.append("&imgurl=").append("share_default.jpg");
            }

            sb.append("&title=").append(mVideoName);
            String url = sb.toString();

            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(mVideoName);
            oks.setTitleUrl(url);
            oks.setText(getString(R.string.app_brief_intro));

            if (!TextUtils.isEmpty(mCoverName)) {
                oks.setImagePath(mCoverName);
            } else if (!TextUtils.isEmpty(mCoverImageUrl)) {
                String fileName = mCoverImageUrl.substring(
                        mCoverImageUrl.lastIndexOf(File.separator) + 1);
                if (!TextUtils.isEmpty(fileName)) {
                    oks.setImageUrl("http://www.media.example:9005/share/images/video/" + fileName);
                } else {
                    oks.setImageUrl("http://www.media.example:9005/share/APP/share_default.jpg");
                }
            } else {
                oks.setImageUrl("http://www.media.example:9005/share/APP/share_default.jpg");
            }

            oks.setUrl(url);
            oks.setSite(getString(R.string.app_name));
            oks.setSiteUrl(url);

            StringBuilder sbmsg = new StringBuilder();
            sbmsg.append("【").append(mVideoName).append("】").append("\n")
                .append(getString(R.string.app_brief_intro)).append(url);

            // Opens the share panel with the title, link, text and image chosen above.
            oks.show(this);
        }
    }
}
