/*
 * Builds an insurance screen from one "GetInsuranceInfo" POST: a product list, a list of audio
 * records and an optional advertisement banner. Audio plays through a single SingleAudioPlayer
 * that is kept in UserManager and reused across screens. Its play-state listener redraws record
 * rows by index, using mCurrentPlayIndex and mOldPlayIndex. A phone-state listener pauses
 * UserManager's media player for incoming or active calls and resumes it once the phone is idle.
 * onCreate registers the event bus and the phone listener. onDestroy undoes both and releases the
 * player.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.activity.base.BaseListWithStickyActivity;
import com.renletro.adapters.InsuranceDataAdapter;
import com.renletro.adapters.InsuranceRecordAdapter;
import com.renletro.audios.SingleAudioPlayer;
import com.renletro.events.AppBus;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumMusicItem;
import com.renletro.models.InsuranceData;
import com.renletro.utils.MiscUtils;
import com.renletro.views.LinearListView;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾乘保险Activity
 */

public class InsuranceActivity extends BaseListWithStickyActivity implements View.OnClickListener
{
    private LinearListView mDataListView;
    private LinearListView mRecordListView;
    private RoundedImageView mAdverImg;
    public Button btnMoreInsurance;
    /**
     * Set only when the ad object has both img_url and adver_address. Otherwise it stays null and
     * is still passed to WebViewActivity on a banner click.
     */
    private String mAdverAddress;
    private InsuranceDataAdapter mDataAdapter;
    private InsuranceRecordAdapter mRecordAdapter;
    //view audio player 游标索引
    public int mCurrentPlayIndex;
    /**
     * Integer.MIN_VALUE is a sentinel meaning "no previous row to reset". The play-state listener
     * resets the row once, then restores the sentinel.
     */
    public int mOldPlayIndex;
    /**
     * At most one info request is tracked. requestInsuranceInfo cancels a running one before
     * starting another.
     */
    private OkHttpPostTask mHttpTask;
    //存储数据的列表
    private ArrayList<FeedItem> mInsuranceDataList;
    /**
     * Entries line up by index with the child rows of mRecordListView, which updateViewAudio looks
     * up by position.
     */
    public ArrayList<FeedItem> mInsuranceRecordList;
    //播放音频(因为只有一个实例，所以需要在这里初始化和释放，这样在onDestroy()里面执行一次release即可)
    public SingleAudioPlayer mSingleAudioPlayer;
    //通话结束，是否继续播放
    private boolean mResumeAfterCall = false;

    public static Intent intentWithParams(Context ctx)
    {
        Intent i = new Intent(ctx, InsuranceActivity.class);
        return i;
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener(){
        public void onCallStateChanged(int state, String incomingNumber)
        {

            // If the ringer volume is 0, ringing leaves playback alone; only off-hook then pauses
            // it.
            if(state == TelephonyManager.CALL_STATE_RINGING)
            {
                AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int ringVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                if(ringVolume > 0)
                {//有电话时表明有电话，播放器暂停
                    // OR-ing keeps the latch set through the sequence ringing then off-hook.
                    // Ringing pauses and sets true, so off-hook sees nothing playing but keeps
                    // true, and idle then resumes.
                    mResumeAfterCall = UserManager.getInstance().getMediaPlayer(InsuranceActivity.this).isPlaying() || mResumeAfterCall;
                    UserManager.getInstance().getMediaPlayer(InsuranceActivity.this).pause();
                }
            }
            else if(state == TelephonyManager.CALL_STATE_OFFHOOK)
            {
                //通话中，播放器暂停
                mResumeAfterCall = UserManager.getInstance().getMediaPlayer(InsuranceActivity.this).isPlaying() || mResumeAfterCall;
                UserManager.getInstance().getMediaPlayer(InsuranceActivity.this).pause();
            }
            else if(state == TelephonyManager.CALL_STATE_IDLE)
            {
                //空闲。如果上次播放中有电话，当前继续播放
                if(mResumeAfterCall)
                {
                    // Playback resumes only when the latch is set, and the latch is cleared so a
                    // later idle state does nothing.
                    UserManager.getInstance().getMediaPlayer(InsuranceActivity.this).resume();
                    mResumeAfterCall = false;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //注册事件
        AppBus.main.register(this);
        this.setTitle(R.string.STR_INSURANCE_TITLE);

        //标记当前、原来播放音频游标 位置
        mCurrentPlayIndex = -1;
        // Both indices start at their "nothing" values before any record is played.
        mOldPlayIndex = Integer.MIN_VALUE;

        mDataListView = (LinearListView)findViewById(R.id.insurace_data_list);
        mRecordListView = (LinearListView)findViewById(R.id.insurace_rec_list);
        mAdverImg = (RoundedImageView)findViewById(R.id.status_bar_time_evening);

        mInsuranceDataList = new ArrayList<>();
        mInsuranceRecordList = new ArrayList<>();

        btnMoreInsurance = (Button)findViewById(R.id.btnMoreInsurance);
        btnMoreInsurance.setOnClickListener(this);

        mAdverImg.setOnClickListener(this);

        //广告图片设置宽高
        int imgWidth = (int)(MiscUtils.getScreenSize().x - getResources().getDimension(R.dimen.space_large));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAdverImg.getLayoutParams();
        layoutParams.width = imgWidth;
        // Height keeps a 700:300 ratio. For example, a width of 1000 gives 1000 / 700 * 300 =
        // 428.57, truncated to 428.
        layoutParams.height = (int) ((float) imgWidth / 700 * 300);
        mAdverImg.setLayoutParams(layoutParams);

        /**
         *  获取电话监听服务，在有电话来的时候暂停播放器，通话结束后恢复播放
         *  */
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered here and removed in onDestroy with LISTEN_NONE, so calls are watched for the
        // activity's whole lifetime.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        //定义播放的MediaPlayer对象
        mSingleAudioPlayer = UserManager.getInstance().getSingleMediaPlayer(this);
        if(mSingleAudioPlayer == null)
        {
            mSingleAudioPlayer = new SingleAudioPlayer(this);
            UserManager.getInstance().setSingleMediaPlayer(mSingleAudioPlayer);
        }

        //音频播放状态改变的监听器
        mSingleAudioPlayer.setChangedPlayStateListener(new SingleAudioPlayer.OnChangedMediaPlayState() {
            @Override
            public void onChanged(boolean isPlaying) {
                // The current row is redrawn with the new state first.
                updateViewAudio(isPlaying, mCurrentPlayIndex);

                //针对切换播放音频时，原来的已经播放停止的界面重新绘制
                if (mOldPlayIndex != Integer.MIN_VALUE) {
                    updateViewAudio(false, mOldPlayIndex);
                    mOldPlayIndex = Integer.MIN_VALUE;
                }
            }
        });
        //获取数据
        requestInsuranceInfo();
    }

    /**
     * 更改 UI 表现
     *
     * @param isPlaying 播放结果
     * @param index  游标位置
     */
    private void updateViewAudio(boolean isPlaying, final int index){
        // ViewGroup.getChildAt returns null for -1 or an out-of-range index, and that null is
        // handed to the adapter. mRecordAdapter exists only after a response that contains
        // records.
        View view = mRecordListView.getChildAt(index);
        mRecordAdapter.changedPlayState(isPlaying, view);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCompleteLoadInstance(boolean savedInstanceState) {
        super.onCompleteLoadInstance(savedInstanceState);
    }

    protected void requestInsuranceInfo()
    {
        // Cancels an unfinished request so two responses cannot both append to the lists.
        if(mHttpTask != null && mHttpTask.isRunning()){
            mHttpTask.doCancel();
        }

        mHttpTask = OkHttpPostTask.newInstance("GetInsuranceInfo");
        // The request body is an empty string; the endpoint name alone selects the data.
        mHttpTask.doRequest(InsuranceActivity.this, "", new HttpCallListener() {
           @Override
           public void onReceived(String content)
           {
               try
               {
                   // If the validity check returns null, nothing on screen changes.
                   JSONObject resp = MiscUtils.checkValidHttpResponse(InsuranceActivity.this, content);
                   if(resp != null)
                   {
                       int errCode = resp.getInt("errCode");
                       resp.getString("errMsg");

                       // Only errCode 0 fills the screen. Each of the three sections is optional
                       // and handled independently.
                       if(errCode == 0)
                       {
                           JSONObject data = resp.getJSONObject("data");

                           //险种数据（走list布局）
                           if(data.has("data")){
                               JSONArray arr = data.getJSONArray("data");

                               for(int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject listingObject = arr.getJSONObject(i);
                                    InsuranceData insuranceData = new InsuranceData();
                                    insuranceData.parse(listingObject);

                                    // Items are appended to the list field, and a new adapter is
                                    // built over the whole list after each parse.
                                    mInsuranceDataList.add(insuranceData);
                                }

                                mDataAdapter = new InsuranceDataAdapter(InsuranceActivity.this);
                                mDataAdapter.addFeedItems(mInsuranceDataList, true);
                                mDataListView.setAdapter(mDataAdapter);
                           }

                           //音频记录数据（走list布局）
                           if(data.has("record")){
                               JSONArray arr = data.getJSONArray("record");

                               for(int i = 0; i < arr.length(); i++)
                                {
                                    JSONObject listingObject = arr.getJSONObject(i);
                                    AlbumMusicItem recItem = new AlbumMusicItem();
                                    recItem.parse(listingObject);

                                    mInsuranceRecordList.add(recItem);
                                }

                                mRecordAdapter = new InsuranceRecordAdapter(InsuranceActivity.this);
                                mRecordAdapter.addFeedItems(mInsuranceRecordList, true);
                                mRecordListView.setAdapter(mRecordAdapter);
                           }

                           //广告信息
                           if(data.has("adver")){
                                JSONObject adverObj = data.getJSONObject("adver");
                                // Both keys are required. img_url is trimmed and appended to a
                                // fixed image base path.
                                if(adverObj.has("img_url") && adverObj.has("adver_address")){
                                    mAdverAddress = adverObj.getString("adver_address");
                                    mAdverImg.setImageUrl("http://www.sample-host.example:9005/web//images/service/musicgroup/" + adverObj.getString("img_url").trim());
                                }
                            }
                       }
                   }
               }
               catch(JSONException e){
                   Log.e("YouTu", "BaseAutoReqRepeatListAdapter::loadMoreListings() -> " + e.getMessage());
               }
               catch(Exception e){
                   Log.e("YouTu", "BaseAutoReqRepeatListAdapter::loadMoreListings() -> " + e.getMessage());
               }
           }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.status_bar_time_evening){
                // Opens the ad target in a web view titled as an advertisement.
                startActivity(WebViewActivity.intentForUrlAndTitle(this, mAdverAddress, "广告"));
        }else if(id == R.id.btnMoreInsurance){
            // Opens the album detail screen with fixed arguments.
            startActivity(ActivityAlbumDetail.intentWithParams(this, 0, 10002));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Playback pauses whenever the screen leaves the foreground.
        mSingleAudioPlayer.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Playback stops, the bus and phone listener are unregistered, and the player is released
        // before super.onDestroy.
        stopPlay();
        //注销事件
        AppBus.main.unregister(this);

        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        mSingleAudioPlayer.release();
        super.onDestroy();
    }

    private void stopPlay(){
        mSingleAudioPlayer.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insurance;
    }
}
