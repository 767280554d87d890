/*
 * Drives a radio playback screen around a shared media player fetched from UserManager, showing
 * play/pause state, elapsed and total time, a seek bar, a scrolling notice line and a share
 * action. onCreate builds a main-thread Handler and then calls initView, which posts
 * FINISH_SHOW_ACTIVITY 300 ms later; initData then starts a worker that posts UPDATE_TIME every
 * second while audio plays, and may start a track depending on the "isNew" extra. A call-state
 * listener pauses the player during ringing or an active call and resumes it at idle. Bus notices
 * are shown in the scrolling text and spoken aloud, pausing the player meanwhile and resuming it
 * only if the notice did the pausing.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.squareup.otto.Subscribe;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.audios.TextSpeecher;
import com.renletro.events.AppBus;
import com.renletro.events.GongGaoReceiveEvent;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.manager.UserManager;
import com.renletro.models.GonggaoItem;
import com.renletro.utils.DensityHelper;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.views.AutoScrollTextView;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DiantaiActivity extends BaseCustomLoaderActivity implements View.OnClickListener {

    /**
     * Set to the fixed external-storage JPEG path by onShare, or by the background copy's
     * onPostExecute, which stores null when the download or the write failed.
     */
    public String mSharePhotoPath = "";
    private Handler mHandler;
    /**
     * Copied from the "isNew" extra, default 0; in initData, 1 restarts via playAudios(0), 2 via
     * playAudioAppStart(0), and any other value leaves the player untouched.
     */
    private int mIsNew;

    private LinearLayout btnMoreDiantai;
    private BaseImageView btnPlay;
    /**
     * Screen-side copy of the player state used to pick the button icon; seeded in initView,
     * flipped by the play button and set true in initData, but not changed by the call listener or
     * by notice pauses.
     */
    private boolean isPlaying;
    /**
     * Elapsed time in seconds, shown as mm:ss and used directly as seek bar progress.
     */
    private int currentPos;

    private TextView txtPlayTime, txtMusicTime;
    private SeekBar playBar;

    private AutoScrollTextView mEmergencyNotice;
    public static final int UPDATE_TIME = 100;

    public static final int FINISH_SHOW_ACTIVITY = 0x65;
    private Thread timeThread;
    private int mNoticeWidth;

    public boolean isPauseByText = false;
    /**
     * The int is stored under "isNew" and read back in onCreate with 0 as the default.
     */
    public static Intent intentWithParams(Context context, int newInfo) {
        Intent intent = new Intent(context, DiantaiActivity.class);
        intent.putExtra("isNew",newInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.STR_DIANTAI);
        setActionBarRightImage(R.drawable.ic_share);
        setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        mIsNew = getIntent().getIntExtra("isNew", 0);
        // Registration lets onReceiveGonggaoEvent receive notices; onDestroy unregisters before
        // the activity goes away.
        AppBus.main.register(this);

        mHandler = new Handler(new Handler.Callback() {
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
        initView();

        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state updates go to mPhoneStateListener until onDestroy switches it to LISTEN_NONE.
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onDestroy() {
        AppBus.main.unregister(this);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Dropping queued messages and the delayed Runnable keeps initData and updateTimeView from
        // running after destroy; interrupting makes the worker's sleep throw, which returns from
        // its loop.
        mHandler.removeCallbacksAndMessages(null);
        if (timeThread != null) {
            timeThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_diantai;
    }

    private void initView() {
        //init display mEmergencyNotice
        Point point = MiscUtils.getScreenSize();
        mEmergencyNotice = (AutoScrollTextView) findViewById(R.id.tv_emergent_notice);
        // Notice width is the screen width minus 100 dp, e.g. 1080 px at density 3 gives 1080 -
        // 300 = 780 px, applied both to the layout params and to the scroller.
        mNoticeWidth = point.x - DensityHelper.dip2px(this, 100);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmergencyNotice.getLayoutParams();
        params.width = mNoticeWidth;
        mEmergencyNotice.init(getWindowManager(), mNoticeWidth);
        mEmergencyNotice.startScroll();

        btnMoreDiantai = (LinearLayout) findViewById(R.id.btn_more_diantai);
        btnPlay = (BaseImageView) findViewById(R.id.img_play_btn);
        btnMoreDiantai.setOnClickListener(this);
        btnPlay.setOnClickListener(this);

        txtPlayTime = (TextView) findViewById(R.id.txtPlayTime);
        txtMusicTime = (TextView) findViewById(R.id.txtMusicTime);
        playBar = (SeekBar) findViewById(R.id.playBar);
        playBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is kept in seconds, so it is scaled to milliseconds for seekTo: 90
                // becomes 90000.
                UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).mMediaPlayer.seekTo(seekBar.getProgress() * 1000);
                updateTimeView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // The player's current state is read first so the button icon matches playback started
        // elsewhere.
        isPlaying = UserManager.getInstance().getMediaPlayer(this).isPlaying();

        changePlayBtnState(isPlaying);
        updateTimeView();

        // Playback setup and the timer thread are deferred 300 ms through the Handler rather than
        // run inside onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(FINISH_SHOW_ACTIVITY);
            }
        }, 300);
    }

    /**
     * Safe to call from the timer thread because mHandler was created on the main thread in
     * onCreate, so handleMessage runs there.
     */
    public void sendMessage(int flag) {
        Message message = mHandler.obtainMessage(flag);
        mHandler.sendMessage(message);
    }

    public void initData() {

        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when UserManager hands back null or the sleep is interrupted;
                // ticks while paused send nothing.
                while (UserManager.getInstance().getMediaPlayer(DiantaiActivity.this) != null) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    boolean isPlaying = UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).isPlaying();
                    if (isPlaying) {
                        sendMessage(UPDATE_TIME);
                    }
                }
            }
        });
        timeThread.start();

        // For value 1 any playing audio is paused, then track 0 is started; for value 2 the
        // app-start audio is played instead; both mark play type 1, set the play-music flag and
        // show the pause icon.
        if (mIsNew == 1) {
            if (UserManager.getInstance().getMediaPlayer(this) != null) {
                if (UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
                    UserManager.getInstance().getMediaPlayer(this).pause();
                }
                UserManager.getInstance().getMediaPlayer(this).playAudios(0);
                UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
                UserManager.getInstance().setPlayMusic(true);
                isPlaying = true;
                changePlayBtnState(isPlaying);
            }
        } else if (mIsNew == 2) {
            if (UserManager.getInstance().getMediaPlayer(this) != null) {
                UserManager.getInstance().getMediaPlayer(this).playAudioAppStart(0);
                UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
                UserManager.getInstance().setPlayMusic(true);
                isPlaying = true;
                changePlayBtnState(isPlaying);
            }
        }
    }

    @Override
    public void onClick(View v) {
        AppInitInfoDb appInitInfoDb = new AppInitInfoDb(this);
        switch (v.getId()) {
            case R.id.btn_more_diantai:
                startActivity(MusicAlbumActivity.intentWithParams(this));
                break;

            case R.id.img_play_btn: {
                // The flag is flipped first, so false here means the user just asked to pause.
                isPlaying = !isPlaying;
                if (!isPlaying) { //如果是播放状态，那就暂停播放
                    // The pause flag is written both to the local database and to AppApi, 1 for
                    // paused and 0 for playing.
                    appInitInfoDb.updateMusicPause(1);
                    AppApi.getInstance().setMusicIsPause(1);
                    UserManager.getInstance().getMediaPlayer(this).pause();
                    UserManager.getInstance().setPlayMusic(false);
                } else { //如果是暂停状态，那就播放
                    appInitInfoDb.updateMusicPause(0);
                    AppApi.getInstance().setMusicIsPause(0);
                    // A nonzero position means a paused track that can resume; at position 0 the
                    // track at mCurPlayingIndex is started from scratch with play type 1.
                    if (UserManager.getInstance().getMediaPlayer(this).mMediaPlayer.getCurrentPosition() > 0) {
                        UserManager.getInstance().getMediaPlayer(this).resume();
                    } else {
                        UserManager.getInstance().getMediaPlayer(this).playAudios(UserManager.getInstance().getMediaPlayer(this).mCurPlayingIndex);
                        UserManager.getInstance().getMediaPlayer(this).setCurrentPlayType(1);
                    }
                }
                changePlayBtnState(isPlaying);
            }
            break;
        }
    }

    private void updateTimeView() {
        if (UserManager.getInstance().getMediaPlayer(this) != null) {
            // Position 0 forces the elapsed time to 0; otherwise the elapsed seconds come from
            // AppApi rather than from the player.
            if (UserManager.getInstance().getMediaPlayer(this).mMediaPlayer.getCurrentPosition() == 0) {
                currentPos = 0;
            } else {
                currentPos = AppApi.getInstance().getMusicPlayTime();
            }
        }

        // Duration is formatted as seconds: 245 shows "04:05", while anything over 3600 or exactly
        // 0 shows "00:00".
        int mMusicTime = UserManager.getInstance().getMediaPlayer(this).getmDuration();

        if (mMusicTime != 0) {
            if (mMusicTime > 3600) {
                txtMusicTime.setText("00:00");
            } else {
                txtMusicTime.setText(String.format("%02d", mMusicTime / 60) + ":"
                        + String.format("%02d", mMusicTime % 60));
            }

        } else {
            txtMusicTime.setText("00:00");
        }

        if (currentPos != 0) {
            txtPlayTime.setText(String.format("%02d", currentPos / 60) + ":"
                    + String.format("%02d", currentPos % 60));
        } else {
            txtPlayTime.setText("00:00");
        }

        // Max and progress share the seconds scale that onStopTrackingTouch turns into
        // milliseconds.
        playBar.setMax(mMusicTime);
        playBar.setProgress(currentPos);
    }

    public void changePlayBtnState(boolean isPlaying) {
        if (isPlaying) {
            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_diantai_pause));
        } else {
            btnPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_diantai_play));
        }
    }

    /**
     * Opens a blocking network stream on the calling thread and returns null on a malformed URL,
     * an I/O error or undecodable data.
     */
    public Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(url);
            InputStream inputStream = myFileUrl.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private String copySharePhoto() {
        // Downloads the traffic image from the URL held by UserManager; a null bitmap skips the
        // write and returns null.
        Bitmap bitmap = getHttpBitmap(UserManager.getInstance().getTrafficImg());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            // Re-encodes as JPEG at quality 100 into memory before writing to external storage.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            String fileName = Environment.getExternalStorageDirectory()
                    + File.separator + "traffic_file.jpg";

            File myCaptureFile = new File(fileName);
            try {
                myCaptureFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(myCaptureFile);
                fos.write(baos.toByteArray());
                // The same fixed file name is reused, so each copy replaces the previous image.
                return fileName;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs the download and write on the shared thread pool and only records the path; sharing is
     * not started here, so the next onShare call finds the file.
     */
    private void tryCopySharePhoto() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return copySharePhoto();
            }

            @Override
            protected void onPostExecute(String result) {
                mSharePhotoPath = result;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                AudioManager audioManager = (AudioManager) DiantaiActivity.this.getSystemService(Context.AUDIO_SERVICE);
                audioManager.getStreamVolume(AudioManager.STREAM_RING);

                // OR-ing keeps the flag set across states, e.g. ringing while playing sets true
                // and pauses, then off-hook sees isPlaying false but stays true.
                mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).isPlaying() || mResumeAfterCall);
                UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).pause();

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mResumeAfterCall = (UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).isPlaying() || mResumeAfterCall);
                UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).pause();

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //如果手机是空闲状态
                if (mResumeAfterCall) {
                    // Resumes only if playback was running when the call began, then clears the
                    // flag so the next idle report does nothing.
                    UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).resume();
                    mResumeAfterCall = false;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    private boolean mResumeAfterCall = false;


    public void onShare() {
        String path = Environment.getExternalStorageDirectory()
                + File.separator + "traffic_file.jpg";
        File file = new File(path);
        // Sharing needs the cached image; if it is absent, the copy is started and this tap shows
        // no share dialog.
        if (file.exists()) {
            mSharePhotoPath = Environment.getExternalStorageDirectory()
                    + File.separator + "traffic_file.jpg";

            // The share link carries the current city id and the device id as query parameters.
            String mShareUrl = "http://www.share-host.example:9005/share/lukuang_share.html?ModuleIdx=3" +
                    "&CityId=" + AppApi.getInstance().getCurrentCityId() +
                    "&imei=" + DeviceUtils.getDeviceId(this);

            // Area name is sent empty and both coordinates as 0.
            String mShareUrl2 = mShareUrl + "&AreaName=&Latitude=0&Longitude=0";

            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // title标题
            oks.setTitle(getResources().getString(R.string.notice_category_1));
            // titleUrl是标题的网络链接
            oks.setTitleUrl(mShareUrl2);
            // text是分享文本
            oks.setText(
                    "24小时实时语音路况，哪儿堵哪儿不堵，一手掌握！"
            );
            // imagePath是图片的本地路径
            oks.setImagePath(mSharePhotoPath);
            oks.setUrl(mShareUrl2);
            // site是分享此内容的网站名称
            oks.setSite(getString(R.string.app_name));
            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(mShareUrl2);
            // 启动分享GUI
            oks.show(this);
        } else {
            tryCopySharePhoto();
        }
    }

    public void showGonggao(GongGaoReceiveEvent event){
        GonggaoItem gonggaoItem =  event.getGonggaoInfo();
        // Cleared for each notice so a resume after speech only follows a pause made by this
        // notice.
        isPauseByText = false;
        // A notice with empty content changes neither the text nor the playback and speaks
        // nothing.
        if(!gonggaoItem.getContent().isEmpty()){
            mEmergencyNotice.setText(gonggaoItem.getContent());
            if(UserManager.getInstance().getMediaPlayer(this) != null){
                boolean isPlaying = UserManager.getInstance().getMediaPlayer(this).isPlaying();
                if(isPlaying){
                    UserManager.getInstance().getMediaPlayer(this).pause();
                    isPauseByText = true;
                }
            }

            // A new speaker is made per notice; both completion and error resume the player if
            // this notice paused it, so a failed speech does not leave audio stopped.
            TextSpeecher textSpeecher = new TextSpeecher(this);
            textSpeecher.setPlayCompleteListener(new IOnCompleteListener() {
                @Override
                public void onCompletion(Object data) {
                    if(isPauseByText){
                        UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).resume();
                    }
                }

                @Override
                public void onError() {
                    if(isPauseByText){
                        UserManager.getInstance().getMediaPlayer(DiantaiActivity.this).resume();
                    }
                }
            });
            textSpeecher.speak(gonggaoItem.getContent());
        }
    }

    @Subscribe
    public void onReceiveGonggaoEvent(final GongGaoReceiveEvent event) {
        // The Handler binds to the looper of the thread delivering the event, so showGonggao runs
        // 100 ms later on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGonggao(event);
            }
        },100);

    }
}
