/*
 * Base video-playback screen: reads the video's identifiers from the launching intent or saved
 * state, pauses the shared background music while open, and wires the favorite, like, comment,
 * share and chat controls. Favorite and like taps build a JSON payload in getHttpParams and post
 * it as the form field "data" through OkHttpPostTask, then raise the like count or flip the
 * favorite state when the reply has errCode 0. A two-page tab pager holds the content and comment
 * pages; the comment page loads on its first selection and receives new comments returned by the
 * add-comment screen. Subclasses call initData and initLocalViews, and finish posts a play count
 * once and returns the numeric id to the caller.
 */
package com.renletro.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.AYLoginPage;
import com.renletro.activity.TabPagerActivity;
import com.renletro.adapters.VideoContentPageAdapter;
import com.renletro.fragments.VideoCommentFragment;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnLoginListener;
import com.renletro.manager.UserManager;
import com.renletro.models.VideoCommentItem;
import com.renletro.models.ease.ui.ChatActivity;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.PreferenceHelper;
import com.renletro.youtu.R;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 视频播放页面
 */
public class BaseVideoActivity extends TabPagerActivity implements Handler.Callback {

    private static final String TAG = "VIDEO";
    /**
     * Request code for the add-comment screen; onActivityResult only acts on results carrying this
     * code.
     */
    public final static int REQUEST_CODE = 150;

    /**
     * Stays 0 here unless a subclass assigns it; it is passed to the add-comment screen as
     * e_video_type.
     */
    protected int mVideoType = 0;
    protected String mVideoName = null;
    protected String mVideoId = null;
    /**
     * Numeric video id sent as VideoId in every request and returned to the caller on finish; -1
     * when the launching intent lacks e_id.
     */
    protected int mYTId = 0;
    /**
     * Chat peer id from e_shop_id; when it is empty the chat button is hidden.
     */
    protected String mChattingId = null;

    protected String mCoverImageUrl = null;
    protected View mRequestCapture;
    protected Handler mHandler = null;
    private TextView mLikeCountViewer;
    private int mLikeCount = 0;
    private View mCallCommentUI = null;

    /**
     * Set only when this screen paused the shared media player, so onDestroy resumes music it
     * stopped and nothing else.
     */
    public boolean musicPlay = false;

    /**
     * Otherwise 0 or 1; the favorite request sends 1 - status as Mode, e.g. status 0 sends Mode 1
     * and on success the status becomes 1.
     */
    private int mFavoriteStatus = -1;		// -1 表示收藏状态尚未加载
    /**
     * True while likes are throttled: set on a like tap and cleared by a background thread one
     * second later, so a second tap inside that window only shows a warning.
     */
    private boolean mEnableRequestLike = false;

    private View mRequestLike;
    private View mRequestShare;
    private View mRequestFavorite;
    private ImageView mRequestFavoriteBg;
    private ImageView mRequestLikeeBg;
    private View mRequestChatting;

    private VideoContentPageAdapter mPagerAdapter;
    /**
     * Ensures the comment page's list is refreshed at most once after each initData.
     */
    private boolean mLoadComments;

    /**
     * Guards setResultData so the play-count request and the result are sent once.
     */
    protected boolean mIsCounted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFloatingActivity(false);
        super.onCreate(savedInstanceState);

        // 判断是否被杀死的情况，恢复数据
        if (savedInstanceState == null) {
            // Fresh start: the identifiers come from the launching intent.
            Intent intent = getIntent();
            if(intent != null) {
                mVideoId = intent.getStringExtra("e_video_id");
                mVideoName = intent.getStringExtra("e_video_name");
                mYTId = intent.getIntExtra("e_id", -1);
                mChattingId = intent.getStringExtra("e_shop_id");
                mCoverImageUrl = intent.getStringExtra("e_localefile");
            }
        } else {
            // 恢复保存的数据
            mVideoId = (String)savedInstanceState.getSerializable("e_video_id");
            mVideoName = (String)savedInstanceState.getSerializable("e_video_name");
            mYTId = savedInstanceState.getInt("e_id");
            mChattingId = savedInstanceState.getString("e_shop_id");
            mCoverImageUrl = savedInstanceState.getString("e_localefile");
        }

        // Messages posted here go to handleMessage, which handles none.
        mHandler = new Handler(this);

        // 允许点赞
        mEnableRequestLike = false;

        // 把后台音乐播放停止
        if(UserManager.getInstance().getMediaPlayer(this).isPlaying()) {
            // Remember the pause so onDestroy resumes only music this screen stopped.
            musicPlay = true;
            UserManager.getInstance().getMediaPlayer(this).pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 允许点赞
        mEnableRequestLike = false;
    }
    /**
     * Stores the identifiers under the same keys as the intent extras so onCreate can restore them
     * after the process is killed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("e_video_id", mVideoId);
        outState.putSerializable("e_video_name", mVideoName);
        outState.putInt("e_id", mYTId);
        outState.putString("e_shop_id", mChattingId);
    }

    /**
     * Resets the per-video flags and sets the title, falling back to a fixed string resource when
     * the name is empty.
     */
    protected void initData() {
        mIsCounted = false;
        mLoadComments = false;
        if(TextUtils.isEmpty(mVideoName)) {
            setTitle(R.string.video_category_8);
        } else {
            setTitle(mVideoName);
        }
    }

    /**
     * Binds the action bar views; must run after the layout is set, and before setLikeNumber or
     * setFavoriteCount can change the icons, since both skip updates while their views are null.
     */
    protected void initLocalViews() {

        mLikeCountViewer = (TextView) findViewById(R.id.tv_count);	// 显示点赞次数

        // Hidden until setLikeNumber receives a positive count.
        mLikeCountViewer.setVisibility(View.INVISIBLE);

        mCallCommentUI = findViewById(R.id.go_to_comment_ui);
        mCallCommentUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numeric id, not the string video id, is sent as e_video_id.
                Intent intent = AYAddComment.intentForDefault(BaseVideoActivity.this);
                intent.putExtra("e_video_type", mVideoType);
                intent.putExtra("e_video_id", mYTId);
                // The new comment comes back in onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        // 收藏
        mRequestFavorite = findViewById(R.id.rl_favorite);
        mRequestFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInstance().isLogined()) {		// 如果是游客，则让登录
                    requestSetFavoriteOrLike("FavoriteVideo");
                } else {
                    Intent intent = AYLoginPage.intentNewTask(BaseVideoActivity.this);
                    startActivity(intent);
                }
            }
        });
        mRequestFavoriteBg = (ImageView)findViewById(R.id.rl_favorite_bg);
        mRequestLikeeBg = (ImageView)findViewById(R.id.rl_like_bg);

        // 点赞
        mRequestLike = findViewById(R.id.realplay_like);
        mRequestLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking does not check login; the request sends whatever user id UserManager
                // reports.
                requestSetFavoriteOrLike("AddVideoPraise");
            }
        });

        // 分享
        mRequestShare = findViewById(R.id.rl_share);
        mRequestShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShare();
            }
        });

        // 截图
        mRequestCapture = findViewById(R.id.rl_capture);
        // Capture stays hidden here; the field is protected so subclasses can reach it.
        mRequestCapture.setVisibility(View.GONE);

        //	聊天
        mRequestChatting = findViewById(R.id.rl_chat);
        mRequestChatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getInstance().isLogined()) {		// 如果是游客，则让登录
                    connectWithShopMaster();
                } else {
                    // Guests first log in to the chat server with a stored chat id, then continue
                    // to the friend request.
                    loginChatServer();
                }
            }
        });

        // No peer id means nobody to chat with, so the button is hidden.
        if(TextUtils.isEmpty(mChattingId)) {
            mRequestChatting.setVisibility(View.GONE);
        }
    }

    //	游客登录聊天服务器
    private void loginChatServer() {
        // Uses the chat id stored in preferences; if none is stored the user is told to restart
        // the app and nothing else happens.
        String chatOwner = PreferenceHelper.getStringValue("chatId", "");
        if(TextUtils.isEmpty(chatOwner)) {
            AndroidUtils.showMsg(this, "请重新启动优途云视App");
            return;
        }

        showLoader(true, false);

        // Set before logging in, so getHttpAddFriendsParams later sends this id as Owner.
        UserManager.getInstance().setCurrentChatId(chatOwner);
        UserManager.getInstance().loginToChatServer(new OnLoginListener() {
            @Override
            public void onReceiveLogin(final boolean logined) {
                // UI work from the login callback is posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoader(false);
                        // A failed login only hides the loader, with no message.
                        if(logined) {
                            connectWithShopMaster();
                        }
                    }
                });
            }
        });
    }

    // 添加好友
    private void requestAddFriends() {
        // Adds the peer as a friend on the server, then opens ChatActivity with that peer when
        // errCode is 0; otherwise the server's errMsg is toasted.
        JSONObject params = getHttpAddFriendsParams();
        if(params == null) {
            return;
        }

        final FormBody formBody = new FormBody.Builder()
                .add("data", params.toString()).build();

        showLoader(true, false);
        OkHttpPostTask task = OkHttpPostTask.newInstance("AutoAddFriend");
        task.doRequest(BaseVideoActivity.this, formBody, new HttpCallListener() {
            @Override
            public void onReceived(String result) {
                showLoader(false);
                try {
                    // When the checked reply is null nothing further happens.
                    JSONObject object = MiscUtils.checkValidHttpResponse(BaseVideoActivity.this, result);

                    if (object != null) {
                        if (object.getInt("errCode") == 0) {
                            Intent intent = new Intent(BaseVideoActivity.this, ChatActivity.class);
                            intent.putExtra("userId", mChattingId);
                            intent.putExtra("chatType", 1);
                            intent.putExtra("showNotice", false);
                            startActivity(intent);
                        } else {
                            toShowToast(object.getString("errMsg"));
                        }
                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "VIDEO::requestAddFriends() -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds {Owner: current chat id, Friend: peer id}; returns null on a JSON error so the caller
     * skips the request.
     */
    public JSONObject getHttpAddFriendsParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("Owner", UserManager.getInstance().getCurrentChatId());
            object.put("Friend", mChattingId);
        } catch (JSONException e) {
            Log.e("YouTu", "AYIndividualDetail::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return object;
    }

    /**
     * Chatting always goes through the add-friend request first.
     */
    private void connectWithShopMaster() {
        requestAddFriends();
    }

    public String getVideoId() {
        return this.mVideoId;
    }

    public int getYTId() {
        return this.mYTId;
    }

    public int getVideoType() {
        return this.mVideoType;
    }

    public String getVideoName() {
        return this.mVideoName;
    }

    /**
     * Stores the count and, once the views exist, shows it with the liked icon when positive; at 0
     * or below the number is hidden and the unliked icon used. E.g. 0 plus one successful like
     * gives 1 and the liked icon.
     */
    public void setLikeNumber(final int count) {
        this.mLikeCount = count;
        if (mLikeCountViewer != null) {

            mLikeCountViewer.setText(String.valueOf(count));
            if(count > 0) {
                mLikeCountViewer.setVisibility(View.VISIBLE);
                mRequestLikeeBg.setBackground(getResources().getDrawable(R.drawable.yt_playback_like));
            } else {
                mLikeCountViewer.setVisibility(View.INVISIBLE);
                mRequestLikeeBg.setBackground(getResources().getDrawable(R.drawable.yt_not_playback_like));
            }
        }
    }

    /**
     * Handles no messages; returning false lets the Handler's own handling run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Builds the payload for the protocol named by ptl: UserId and VideoId always, sn for every
     * protocol except AddVideoPraise, and Mode for FavoriteVideo. Returns null, so nothing is
     * sent, while the favorite state is unknown or on a JSON error. E.g. status 1 gives Mode 0.
     */
    protected JSONObject getHttpParams(String ptl) {
        JSONObject object = new JSONObject();

        try {
            object.put("UserId", UserManager.getInstance().getCurrentUserId());
            object.put("VideoId", mYTId);

            if(!ptl.equals("AddVideoPraise")) {
                object.put("sn", UserManager.getInstance().getCurrentUser().getSN());
            }

            if(ptl.equals("FavoriteVideo")) {
                // -1 means setFavoriteCount has not supplied the status yet, so the toggle
                // direction is unknown.
                if(mFavoriteStatus == -1) {
                    toShowToast("正在加载中，请稍后再试");
                    return null;
                }
                object.put("Mode", 1 - mFavoriteStatus);
            }
        } catch (JSONException e) {
            Log.e("YouTu", "VIDEO::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return object;
    }

    /**
     * Empty here; the share button calls this so subclasses can supply sharing.
     */
    protected void requestShare() {

    }

    /**
     * Posts a like or favorite to the endpoint named by ptl. The like throttle starts before the
     * payload is built, so a like whose payload fails still opens the one-second window.
     */
    protected void requestSetFavoriteOrLike(final String ptl) {

        if(ptl.equals("AddVideoPraise")) {
            if(mEnableRequestLike) {
                toShowToast(R.string.video_often_like_error);
                return;
            }

            // Cleared after a one-second sleep on a background thread rather than on the reply, so
            // the window does not depend on the network.
            mEnableRequestLike = true;
            // 线程内部将按钮再度启动
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mEnableRequestLike = false;
                }
            });

            mThread.start();
        }

        JSONObject params = getHttpParams(ptl);
        if(params == null) {
            return;
        }

        // The JSON goes as the single form field data, as in every request here.
        final FormBody formBody = new FormBody.Builder()
                .add("data", params.toString()).build();

        if(formBody != null) {
            OkHttpPostTask task = OkHttpPostTask.newInstance(ptl);
            task.doRequest(BaseVideoActivity.this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    try {
                        JSONObject object = MiscUtils.checkValidHttpResponse(BaseVideoActivity.this, result);

                        if (object != null) {
                            String errMsg = object.getString("errMsg");
                            int errCode = object.getInt("errCode");
                            if (errCode == 0) {
                                // A like adds one to the local count instead of reading a new
                                // total from the reply.
                                if(ptl.equals("AddVideoPraise")) {
                                    setLikeNumber(mLikeCount + 1);
                                }

                                if(ptl.equals("FavoriteVideo")) {
                                    // Flip 0 and 1 to match the Mode just sent, then toast and
                                    // redraw the icon through setFavoriteCount.
                                    mFavoriteStatus = 1 - mFavoriteStatus;
                                    if(mFavoriteStatus == 0) {
                                        toShowToast(R.string.shop_like_cancel);
                                    } else if(mFavoriteStatus==1){
                                        toShowToast(R.string.video_like_ok);
                                    }

                                    setFavoriteCount(mFavoriteStatus);
                                }
                            } else {
                                toShowToast(errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("YouTu", "VIDEO::requestTraffics() -> " + e.getMessage());
                    }
                }
            });
        }
    }

    public void receivedSummaryData() {

    }

    @Override
    protected PagerAdapter getPagerAdapter() {
        // Two pages: the first titled realplay_subtitle1, the second realplay_subtitle0; index 1
        // is the comment page that loadFragmentData and onActivityResult cast to
        // VideoCommentFragment.
        ArrayList<Integer> categoryTitles = new ArrayList<>();
        categoryTitles.add(R.string.realplay_subtitle1);
        categoryTitles.add(R.string.realplay_subtitle0);
        mPagerAdapter = new VideoContentPageAdapter(getSupportFragmentManager(),this, categoryTitles);
        return mPagerAdapter;
    }

    @Override
    protected void setTabClickListener() {
        // A page's data loads only when that page is selected.
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                loadFragmentData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only position 1, the comment page, has data to load, and only on its first selection since
     * initData reset mLoadComments.
     */
    protected void loadFragmentData(int position) {
        if(position == 1) {			//  评论
            if(!mLoadComments) {
                mLoadComments = true;
                VideoCommentFragment mFirstFragment = (VideoCommentFragment) mPagerAdapter.getItem(position);
                mFirstFragment.refreshLists();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // New comment from the add-comment screen: append it to the comment page and switch to
        // that page.
        if(requestCode == REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                if(mPagerAdapter != null) {
                    int size = mPagerAdapter.getCount();

                    if(size > 0) {
                        VideoCommentFragment mFirstFragment = (VideoCommentFragment) mPagerAdapter.getItem(1);

                        if(mFirstFragment!=null) {
                            // The new comment arrives as the Serializable extra named result.
                            VideoCommentItem item = (VideoCommentItem) data.getExtras().getSerializable("result");
                            mFirstFragment.addItem(item);
                        }

                        mViewPager.setCurrentItem(1);
                    }
                }
            }
        }
    }

    /**
     * Payload for the play counter: VideoId only.
     */
    protected JSONObject getCountHttpParams() {
        JSONObject object = new JSONObject();

        try {
            object.put("VideoId", mYTId);
        } catch (JSONException e) {
            Log.e("YouTu", "VIDEO::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return object;
    }

    //  播放记数
    public void requestCount() {
        // Posts VideoPlayCounter with a loader shown; the reply is used only to hide the loader.
        showLoader(true, false);

        final FormBody formBody = new FormBody.Builder()
                .add("data", getCountHttpParams().toString()).build();

        if(formBody != null) {
            OkHttpPostTask task = OkHttpPostTask.newInstance("VideoPlayCounter");
            task.doRequest(BaseVideoActivity.this, formBody, new HttpCallListener() {
                @Override
                public void onReceived(String result) {
                    showLoader(false);
                }
            });
        }
    }

    /**
     * Runs once per initData: sends the play count and sets RESULT_OK with e_id so the caller
     * knows which video was played.
     */
    protected void setResultData() {
        if(!mIsCounted) {
            mIsCounted = true;

            requestCount();

            Intent i = new Intent();
            i.putExtra("e_id", mYTId);
            setResult(RESULT_OK, i);
        }
    }

    @Override
    public void finish() {
        // Runs before super.finish so the result is set in time to be delivered.
        setResultData();

        super.finish();
    }

    /**
     * Takes 0 or 1 despite its name: sets the favorite status used by the next toggle and shows
     * the already-favorited icon for 1, the plain one otherwise.
     */
    public void setFavoriteCount(int count) {
        mFavoriteStatus = count;
        if (mRequestFavoriteBg != null) {

            if(mFavoriteStatus== 1) {
                mRequestFavoriteBg.setImageResource(R.drawable.yt_playback_favorite_already);
            } else {
                mRequestFavoriteBg.setImageResource(R.drawable.yt_playback_favorite);
            }
        }
    }

    public void setCoverImageName(String url) {
        this.mCoverImageUrl = url;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Resume only if onCreate paused the player.
        if(musicPlay) {
            UserManager.getInstance().getMediaPlayer(this).resume();
            musicPlay = false;
        }
    }
}
