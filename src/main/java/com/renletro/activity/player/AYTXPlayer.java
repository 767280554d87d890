/*
 * Plays a video inside a web page loaded into an AirWebView, keeping the page and the screen
 * orientation in step. A rotation starts either from a system configuration change or from the
 * page calling the JavaScript bridge, which reaches process. mStatus records which side started
 * the current rotation. A device rotation resizes the player and tells the page through messages
 * 18 or 19. A page request posts message 20, so ScreenOrientationHelper turns the screen, and the
 * resulting configuration change only resizes the player.
 */
package com.renletro.activity.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.amap.api.navi.R;
import com.renletro.interfaces.ScreenOrientationHelper;
import com.renletro.interfaces.onFullScreen;
import com.renletro.utils.MiscUtils;
import com.renletro.views.AirWebView;

/**
 * Implements onFullScreen so the JavaScript bridge can hand page events to process and isPlaying.
 */
public class AYTXPlayer extends BaseVideoActivity implements onFullScreen
{
    private final String TAG = AYTXPlayer.class.getSimpleName();

    // 屏幕宽度
    private int mWidth;

    // 屏幕高度
    private int mHeight;

    // 网页播放器
    private AirWebView mPlayViewer;

    // 屏幕方向辅助类
    private ScreenOrientationHelper mScreenOrientationHelper;

    // 方向
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    // 播放状态
    private boolean mSuccessPlayed;

    // 状态
    enum E_ROTATION_STATUS
    {
        // 静止状态
        NONE,
        
        // 系统设置发生改变的状态
        CONFIGURATIONCHANGED,

        // js外部强制旋转状态
        JSFORCEROTATION,
    }

    // 状态
    private E_ROTATION_STATUS mStatus;

    // 系统设置改变的时候调用
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // mOrientation is stored before branching, because updateOperatorUI and updateEvent both
        // read it.
        mOrientation = newConfig.orientation;

        // NONE means the device rotated on its own: the player is resized, the page is told, and
        // the state moves to CONFIGURATIONCHANGED. JSFORCEROTATION means the page asked for this
        // rotation, so only the layout changes and the state returns to NONE. In
        // CONFIGURATIONCHANGED no branch runs.
        if (mStatus == E_ROTATION_STATUS.NONE)
        {
            mStatus = E_ROTATION_STATUS.CONFIGURATIONCHANGED;
            updateOperatorUI();
            updateEvent();
        }
        else if (mStatus == E_ROTATION_STATUS.JSFORCEROTATION)
        {
            updateOperatorUI();
            mStatus = E_ROTATION_STATUS.NONE;
        }

        super.onConfigurationChanged(newConfig);
    }

    private void updateEvent()
    {
        // Portrait sends message 18 for normal screen. Any other orientation sends 19 for full
        // screen.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // 通知网页切换为普通屏
            mHandler.sendEmptyMessage(18);
        }
        else
        {
            // 通知网页切换为全屏
            mHandler.sendEmptyMessage(19);
        }
    }

    // 更新UI
    private void updateOperatorUI()
    {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            setRealPlayLayout(false);
            fullScreen(false);
        }
        else
        {
            setRealPlayLayout(true);
            fullScreen(true);
        }
    }

    // 设置真实布局
    private void setRealPlayLayout(boolean full)
    {
        // In both branches, the sizes are re-read from MiscUtils.getScreenSize at call time, so
        // they reflect the orientation just applied.
        if (full)
        {
            mWidth = MiscUtils.getScreenSize().x;
            mHeight = MiscUtils.getScreenSize().y;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayViewer.getLayoutParams();
            lp.width = mWidth;
            lp.height = mHeight;
            mPlayViewer.setLayoutParams(lp);
        }
        else
        {
            mWidth = MiscUtils.getScreenSize().x;
            mHeight = MiscUtils.getScreenSize().y;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayViewer.getLayoutParams();
            lp.width = mWidth;
            // 16:9
            lp.height = (int) (mWidth * 0.5625);
            lp.gravity = Gravity.CENTER;
            mPlayViewer.setLayoutParams(lp);
        }
    }

    // 全屏/非全屏
    private void fullScreen(boolean fullscreen)
    {
        if (fullscreen)
        {
            // Hiding the action bar and setting FLAG_FULLSCREEN removes the bars.
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations.
            getActionBar().hide();
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            mWidth = MiscUtils.getScreenSize().x;
            mHeight = MiscUtils.getScreenSize().y;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayViewer.getLayoutParams();
            lp.width = mWidth;
            lp.height = mHeight;
            mPlayViewer.setLayoutParams(lp);
        }
        else
        {

            // Reverses each full-screen step, then returns the player to the 16:9 box at screen
            // width.
            getActionBar().show();
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            mWidth = MiscUtils.getScreenSize().x;
            mHeight = MiscUtils.getScreenSize().y;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayViewer.getLayoutParams();
            lp.width = mWidth;
            lp.height = (int) (mWidth * 0.5625);
            mPlayViewer.setLayoutParams(lp);
        }
    }

    /**
     * 创建当前的Activity
     * 
     * @param context
     *            上下文
     * @return 创建的Intent
     */
    public static Intent intentForDefault(Context context)
    {
        Intent intent = new Intent(context, AYTXPlayer.class);
        return intent;
    }

    /**
     * 初始化
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Portrait is requested before super.onCreate, and onResume requests it again each time.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // Views come first, because initData leads to initTX, which uses mPlayViewer.
        initLocalViews();
        initData();
    }

    /**
     * 初始化各个视图
     */
    @Override
    public void initLocalViews()
    {
        super.initLocalViews();
        mPlayViewer = (AirWebView) findViewById(R.id.status_bar_time_noon);
        mWidth = MiscUtils.getScreenSize().x;
        // The player starts in the same 16:9 box used for portrait.
        mHeight = (int) (mWidth * 0.5625);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPlayViewer.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData()
    {
        super.initData();
        mSuccessPlayed = false;
        // Set after super.initData, so this value replaces any type the base set.
        mVideoType = 4;
        disableActionBarRightButton(false);
        // The helper must exist before onStart calls postOnStart on it; onCreate reaching initData
        // first ensures this.
        mScreenOrientationHelper = new ScreenOrientationHelper(this);
        initTX();
        // 初始化标签页
        mHandler.obtainMessage(16).sendToTarget();
    }

    /**
     * 初始化网页播放器
     */
    private void initTX()
    {
        if (mPlayViewer != null)
        {
            mPlayViewer.setInitialScale(100);
            mPlayViewer.setLoadWithOverviewMode(true);
            mPlayViewer.setSupportZoom(true);
            mPlayViewer.setBuiltInZoomControls(false);
            mPlayViewer.setUseWideViewPort(true);
            mPlayViewer.setIsShowLoader(false);
            // The page is asked for a 360-wide player: 360 × 0.5625 = 202.5, cast to 202. That
            // gives w=360&h=202 in the query, next to vId.
            int height = (int) (360 * 0.5625);
            mPlayViewer.loadUrl(String.format("%s?vId=%s&w=%d&h=%d",
                    "http://www.video-host.example:9005/youtu/qqVideo.html", mVideoId, 360, height));
            mPlayViewer.addCallbacks(new AirWebView.AirWebViewCallbacks()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                }

                @Override
                public void onPageStarted(WebView view, String url)
                {
                }
            });
            // Exposes JavaScriptInterface to the page as the global object Android. Its annotated
            // methods forward page events to this activity through onFullScreen.
            mPlayViewer.getWebView().addJavascriptInterface(new JavaScriptInterface(this), "Android");
        }
    }

    // 更新屏幕方向
    private void updateOrientation()
    {
        setOrientation(4);
    }

    private void setOrientation(int type)
    {
        // 4: 跟随传感器
        if (type == 4)
        {
            mScreenOrientationHelper.enableSensorOrientation();
        }
        else
        {
            mScreenOrientationHelper.disableSensorOrientation();
        }
    }

    /**
     * 处理消息
     * 
     * @param msg
     *            要处理的消息
     * @return true:已经处理消息，false:未处理
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        // The base handler gets the first chance. Codes it does not consume are handled here, and
        // unknown codes return false.
        if (super.handleMessage(msg))
        {
            return true;
        }

        switch (msg.what)
        {
        // Posted from initData to build the tab views.
        case 16:
            initTabViews();
            return true;
        // Consumed with no action.
        case 17:
            return true;
        case 18:
            // Loading a javascript: URL runs the named page function, onNormalScreen_custom here
            // and onFullscreen_custom for 19.
            mPlayViewer.loadUrl("javascript:onNormalScreen_custom()");
            return true;
        case 19:
            mPlayViewer.loadUrl("javascript:onFullscreen_custom()");
            return true;
        case 20:
            Log.d(TAG, "AppConst.HANDLE_TX_ROTATION_BY_JS");
            // msg.obj carries the Boolean boxed in process: true turns the screen landscape and
            // false turns it portrait. The resulting configuration change then meets
            // JSFORCEROTATION.
            if ((Boolean) msg.obj)
            {
                mScreenOrientationHelper.landscape();
            }
            else
            {
                mScreenOrientationHelper.portrait();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClickActionBarLeft(View v)
    {
        onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Back does nothing in landscape, so the user must return to portrait before leaving.
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return;
        }
        // When the page never reported playback, mIsCounted is set true before the base class
        // handles Back.
        if (!mSuccessPlayed)
        {
            mIsCounted = true;
        }
        super.onBackPressed();
    }

    // 启动视图
    @Override
    protected void onStart()
    {
        super.onStart();
        // The helper starts after super.onStart here, and onStop stops it before super.onStop.
        mScreenOrientationHelper.postOnStart();
    }

    // 结束视图
    @Override
    protected void onStop()
    {
        mScreenOrientationHelper.postOnStop();
        super.onStop();
    }

    /**
     * 恢复时设置竖屏显示
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume forces portrait and resets mStatus to NONE, so any rotation left pending
        // before the pause is dropped.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mStatus = E_ROTATION_STATUS.NONE;
        // 恢复网页播放器
        if (mPlayViewer != null)
        {
            // The WebView's work is resumed here and paused in onPause, in step with the activity.
            mPlayViewer.getWebView().onResume();
        }
    }

    /**
     * 暂停时暂停网页播放器
     */
    @Override
    protected void onPause()
    {
        if (mPlayViewer != null)
        {
            mPlayViewer.getWebView().onPause();
        }
        super.onPause();
    }

    // 分享
    @Override
    protected void requestShare()
    {
        // The share link is built from mVideoId, mVideoName and mCoverImageUrl, all held by the
        // base activity. With no cover image, a default image name is used. For example, cover
        // c.jpg and name N append &imgurl=c.jpg&title=N.
        if (!TextUtils.isEmpty(mVideoId))
        {
            String targeturl = String.format(
                    "http://www.video-host.example:9005/youtu/APP/qqVid_web.html?video_url=%s&osVer=android",
                    mVideoId);
            String url;
            if (TextUtils.isEmpty(mCoverImageUrl))
            {
                url = targeturl + "&imgurl=share_default.jpg";
            }
            else
            {
                url = targeturl + "&imgurl=" + mCoverImageUrl;
            }
            url += "&title=" + mVideoName;
            // The same url serves OnekeyShare as the title link, the content url and the site url;
            // show opens the share UI.
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(mVideoName);
            oks.setTitleUrl(url);
            oks.setText(getString(com.renletro.youtu.R.string.app_brief_intro));
            if (TextUtils.isEmpty(mCoverImageUrl))
            {
                oks.setImageUrl("http://www.video-host.example:9005/youtu/APP/share_default.jpg");
            }
            else
            {
                oks.setImageUrl("http://www.video-host.example:9005/youtu/images/video/" + mCoverImageUrl);
            }

            oks.setUrl(url);
            oks.setSite(getString(com.renletro.youtu.R.string.app_name));
            oks.setSiteUrl(url);
            StringBuilder sb = new StringBuilder();
            sb.append("【").append(mVideoName).append("】").append("\n");
            sb.append(getString(com.renletro.youtu.R.string.app_brief_intro)).append(url);
            oks.show(this);
        }
    }

    @Override
    public void receivedSummaryData()
    {}

    @Override
    public void isPlaying()
    {
        // The page reports that its video plays, so leaving the page counts the play.
        mSuccessPlayed = true;
    }

    @Override
    protected int getLayoutId()
    {
        return com.renletro.youtu.R.layout.ay_tx_page;
    }

    @Override
    public void process(boolean full)
    {
        // Runs when the page calls onFullScreenCallBack. In CONFIGURATIONCHANGED, the call is
        // taken as following the switch that a device rotation sent, so only the state resets to
        // NONE. In NONE, the page started the change, so the state becomes JSFORCEROTATION and
        // message 20 carries full to the handler. In JSFORCEROTATION nothing happens until the
        // configuration change resets it.
        if (mStatus == E_ROTATION_STATUS.CONFIGURATIONCHANGED)
        {
            mStatus = E_ROTATION_STATUS.NONE;
        }
        else if (mStatus == E_ROTATION_STATUS.NONE)
        {
            mStatus = E_ROTATION_STATUS.JSFORCEROTATION;
            // 发出旋转命令
            Message alarmMsg = mHandler.obtainMessage(20);
            // The boolean is boxed to a Boolean here, and handler case 20 casts it back.
            alarmMsg.obj = full;
            mHandler.sendMessage(alarmMsg);
        }
    }

    // 用于Js和java通信交互
    public class JavaScriptInterface
    {

        private onFullScreen mListener;

        /**
         * The listener is the activity itself, passed from initTX.
         */
        JavaScriptInterface(onFullScreen listener)
        {
            mListener = listener;
        }

        /**
         * WebView calls bridge methods on a background thread, not the UI thread. The screen
         * rotation itself is therefore done later, by mHandler.
         */
        @JavascriptInterface
        public void onFullScreenCallBack(boolean full)
        {
            if (mListener != null)
            {
                mListener.process(full);
            }
        }

        /**
         * Forwards the page's playback report to the activity's isPlaying, which sets
         * mSuccessPlayed.
         */
        @JavascriptInterface
        public void isPlaying()
        {
            if (mListener != null)
            {
                mListener.isPlaying();
            }
        }
    }
}
