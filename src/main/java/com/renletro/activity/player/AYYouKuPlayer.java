/*
 * Plays one Youku video, identified by mVideoId, inside the yp_view container and passes the
 * activity's pause, resume and destroy events on to the YoukuPlayer. onCreate attaches a listener
 * that mostly logs, starts playback, then calls initData. initData posts message 422 to build the
 * tabs. When summary data arrives, message 423 calls showLoader(false). The action bar is shown in
 * portrait and hidden in landscape. Sharing builds a page URL from the video id, cover image and
 * title and hands it to OnekeyShare.
 */
package com.renletro.activity.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renletro.events.AppBus;
import com.renletro.youtu.R;
import com.youku.cloud.module.VideoInfo;
import com.youku.cloud.player.PlayerListener;
import com.youku.cloud.player.YoukuPlayer;

public class AYYouKuPlayer extends BaseVideoActivity implements Handler.Callback
{
    private static final String TAG = "AYYouKuPlayer";
    private final int INIT_TAB = 600;
    /**
     * Created in onCreate. onPause, onResume and onDestroy call it without a null check, so they
     * rely on onCreate having completed.
     */
    private YoukuPlayer mYoukuPlayerView = null;
    /**
     * View group the player draws into. The screen-mode callback attaches the player to it again.
     */
    public ViewGroup containerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);



        mYoukuPlayerView = new YoukuPlayer(this);

        containerView = (ViewGroup) findViewById(R.id.yp_view);
        mYoukuPlayerView = new YoukuPlayer(this);
        // The player is attached to its container and its back and full-screen buttons are hidden
        // before playback starts.
        mYoukuPlayerView.setDisplayContainer(containerView);
        mYoukuPlayerView.setBackButtonVisible(false);
        mYoukuPlayerView.setFullScreenButtonVisible(false);
        // Both screen modes reattach the player to the same containerView.
        mYoukuPlayerView.addPlayerListener(new MyPlayerListener()
        {
            @Override
            public void onScreenModeChanged(boolean isFullScreen)
            {
                if (isFullScreen)
                {
                    mYoukuPlayerView.setDisplayContainer(containerView);
                }
                else
                {
                    mYoukuPlayerView.setDisplayContainer(containerView);
                }
            }
        });
        // mVideoId is read here, before initData runs, so it must already be set by the time
        // super.onCreate returns.
        mYoukuPlayerView.playVideo(mVideoId, null, 2);
        initData();

    }

    /**
     * Receives the player's callbacks. Most are empty. Errors, ad start, real start, loading and
     * progress are logged at error level.
     */
    private class MyPlayerListener extends PlayerListener
    {

        @Override
        public void onComplete()
        {
        }

        @Override
        public void onSeekComplete()
        {
        }

        @Override
        public void onScreenModeChanged(boolean isFullScreen)
        {

        }

        @Override
        public void onVideoSizeChanged(int videoWidth, int videoHeight)
        {
        }

        @Override
        public void onError(int errorCode, String errorMessage)
        {
            Log.e("youku error", errorMessage);
        }

        @Override
        public void onAdVideoStart()
        {
            Log.e("youku", "youku loading adver");
        }

        @Override
        public void onRealVideoStart()
        {
            Log.e("youku", "youku start play");


        }

        @Override
        public void onPlayerStart()
        {
            Log.e("youku", "youku player start play");


        }

        @Override
        public void onPlayerPause()
        {
        }

        @Override
        public void onCurrentPositionChanged(int position)
        {
            // Logs each position update as a decimal string.
            Log.e("youku", position + "");
        }

        @Override
        public void onBackButtonPressed()
        {

        }

        @Override
        public void onLoadingStart()
        {
            Log.e("youku", "youku loading start");

        }

        @Override
        public void onLoadingEnd()
        {
            Log.e("youku", "youku loading end");


        }

        @Override
        public void onControlVisibilityChange(boolean controlVisible)
        {

        }

        @Override
        public void onVideoQualityChanged()
        {

        }

        @Override
        public void onVideoInfoGot(VideoInfo videoInfo)
        {

        }

        @Override
        public void onVideoNeedPassword(int passwordType)
        {
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The action bar is visible only in portrait and hidden in any other orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            getActionBar().show();
        }
        else
        {
            getActionBar().hide();
        }
    }

    @Override
    public void onDestroy()
    {
        // After the base teardown, the player is destroyed and this activity is removed from the
        // main AppBus.
        super.onDestroy();
        mYoukuPlayerView.onDestroy();
        AppBus.main.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mYoukuPlayerView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mYoukuPlayerView.onResume();

    }

    @Override
    public boolean onSearchRequested()
    {
        return super.onSearchRequested();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ay_youku_page;
    }

    public static Intent intentForDefault(Context context)
    {
        return new Intent(context, AYYouKuPlayer.class);
    }

    @Override
    public void initData()
    {
        super.initData();
        // Assigned after super.initData, so this value replaces whatever the base class set.
        mVideoType = 3;
        disableActionBarRightButton(false);
        // Message 422 is handled in handleMessage, which calls initTabViews through mHandler
        // rather than directly.
        mHandler.sendEmptyMessage(422);
    }

    @Override
    public void initLocalViews()
    {
        super.initLocalViews();
    }

    @Override
    public boolean handleMessage(Message message)
    {
        // Base handling wins. Only 422 (tabs) and 423 (loader) are handled here, and any other id
        // returns false.
        if (super.handleMessage(message))
        {
            return true;
        }
        switch (message.what)
        {
            case 422:
            {
                initTabViews();
            }
            return true;
            case 423:
                initYouKu();
                return true;
        }
        return false;
    }

    @Override
    public void onClickActionBarLeft(View view)
    {
        onBackPressed();
    }

    @Override
    public void receivedSummaryData()
    {
        // Posts 423 so that the initYouKu call happens in handleMessage rather than inside this
        // callback.
        mHandler.sendEmptyMessage(423);
    }

    private void initYouKu()
    {
        showLoader(false);
    }

    @Override
    protected void requestShare()
    {
        // With an empty or null video id, sharing does nothing.
        if (!TextUtils.isEmpty(mVideoId))
        {
            // The id, cover name and title are appended unencoded. For example, id "abc", no cover
            // and title "T" gives
            // "...video_url=abc&osVer=android&imgurl=share_default.jpg&title=T".
            String shareUrl = String.format("http://www.videoshare.example:9005/youtu/APP/ykVid_web.html?video_url=%s&osVer=android", mVideoId);
            if (TextUtils.isEmpty(mCoverImageUrl))
            {
                shareUrl += "&imgurl=share_default.jpg";
            }
            else
            {
                shareUrl += "&imgurl=" + mCoverImageUrl;
            }
            shareUrl += "&title=" + mVideoName;
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle(mVideoName);

            oks.setTitleUrl(shareUrl);
            oks.setText(getString(R.string.app_brief_intro));

            // Without a cover name, the share image is the site's default share picture. Otherwise
            // the cover name is appended to the site's video image path.
            if (TextUtils.isEmpty(mCoverImageUrl))
            {
                oks.setImageUrl("http://www.videoshare.example:9005/youtu/APP/share_default.jpg");
            }
            else
            {
                oks.setImageUrl("http://www.videoshare.example:9005/youtu/images/video/" + mCoverImageUrl);
            }
            // The same share URL serves as title link, content URL and site URL.
            oks.setUrl(shareUrl);
            oks.setSite(getString(R.string.app_name));
            oks.setSiteUrl(shareUrl);

            StringBuilder builder = new StringBuilder();
            builder.append("\u3010").append(mVideoName).append("\u3011");
            builder.append("\n").append(getString(R.string.app_brief_intro));
            builder.append(shareUrl);

            // 启动分享GUI
            oks.show(AYYouKuPlayer.this);
        }
    }

    private void playVideo()
    {

    }
}
