package com.renletro.audios;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;
import com.renletro.events.AppBus;
import com.renletro.events.PlayHomeGonggaoCompletionEvent;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.models.TrafficInfo;
import com.renletro.utils.BaiduTextSpeecher;
import com.renletro.utils.DateTimeUtils;

import java.io.IOException;

public class SingleAudioPlayer implements IOnCompleteListener {
    public MediaPlayer mMediaPlayer;
    public BaiduTextSpeecher mCurTextSpeecher;
    private Context mContext;

    private String mPlayContent;//如果是音频，为音频地址，如果不是为语音合成内容
    private boolean mIsPlaying;
    private EPlayMode mPlayMode;//播放模式

    /**
     * Default 0 equals FROM_HOMEFRAGMENT, so a player never given a source behaves as if it was
     * opened from the home page.
     */
    public int mFromActivity;
    /**
     * Default 0 equals TRAFFIC_TYPE; onCompletion only compares this with GONGGAO_TYPE.
     */
    public int mType;
    public static final int TRAFFIC_TYPE = 0;
    public static final int GONGGAO_TYPE = 1;
    public static final int NEWMUSIC_TYPE = 2;

    public static final int FROM_HOMEFRAGMENT = 0;
    public static final int FROM_GONGGAOLISTACTIVITY = 1;
    public static int ALL = -1;

    /**
     * Set from outside and read only in playAudio's prepared callback when the source is
     * FROM_GONGGAOLISTACTIVITY, so a stream that finishes preparing while that screen is paused
     * does not start.
     */
    public boolean mActivityIsPause = false;
    //用于标识这个播放器是从什么主题点过来的，0：home页面里面的栏目全部播放
    // 1：gonggaoListActivity界面的播放
    public int mTypeFrom = -1;


    /**
     * Receives the value stored in mIsPlaying each time setPlayStatus runs; true means playing.
     */
    public interface OnChangedMediaPlayState {
        void onChanged(boolean isPlaying);
    }

    public OnChangedMediaPlayState mOnChangedMediaPlayState;

    enum EPlayMode {
        SINGLE,
        ONE_REPEAT
    }


    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Empty content keeps curIsStreaming and the isEmpty checks free of null. Both engines are
     * built here, and the speecher reports completion back to this object.
     */
    public SingleAudioPlayer(Context context){
        this.mContext = context;
        mPlayContent = "";
        mPlayMode = EPlayMode.ONE_REPEAT;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer
                .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {

                    }
                });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The argument is an empty string because onCompletion never reads it.
                SingleAudioPlayer.this.onCompletion("");
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                SingleAudioPlayer.this.onError();
                // Returning false makes MediaPlayer also call the completion listener, so a
                // playback error still ends in onCompletion and clears the playing state.
                return false;
            }
        });
        mCurTextSpeecher = new BaiduTextSpeecher(this.mContext);
        mCurTextSpeecher.setPlayCompleteListener(this);
    }

    /**
     * With audio, the URL becomes the content and later streams. Without audio, a spoken text is
     * built. Example: an item with a time, title "A" and content "B" gives "<section name>,
     * <formatted time>, A, B", and each empty part is skipped. A null item leaves the previous
     * content in place.
     */
    public void readFromTraffic(TrafficInfo playItem) {
        if (playItem == null) {
            return;
        }
        if (playItem.hasAudio()) {
            mPlayContent = playItem.getUrlAudio();
        } else {
            mPlayContent = mContext.getString(ETrafficType
                    .getSectionNameResource(playItem.getTrafficType().getIndex()));
            if (playItem.getTime() != null) {
                mPlayContent += ", " + DateTimeUtils.DATE_FORMAT_CHINA_YMDHM.format(playItem.getTime());
            }
            if (!TextUtils.isEmpty(playItem.getTitle())) {
                mPlayContent += ", " + playItem.getTitle();
            }
            if (!TextUtils.isEmpty(playItem.getContent())) {
                mPlayContent += ", " + playItem.getContent();
            }
        }
    }

    /**
     * playContent must not be null, since equals is called on it.
     */
    public void setPlayContent(String playContent){
        if (!playContent.equals(mPlayContent)) {
            mPlayContent = playContent;
        }
    }


    public boolean isPlaying() {
        return mIsPlaying;
    }


    public void setChangedPlayStateListener(OnChangedMediaPlayState l) {
        mOnChangedMediaPlayState = l;
    }

    public void setPlayMode(EPlayMode mode) {
        mPlayMode = mode;
    }

    public EPlayMode getPlayMode() {
        return mPlayMode;
    }


    /**
     * Uses the blocking prepare so seekTo can be called straight away; the stream starts only when
     * the seek-complete callback fires. For speech content the offset is ignored and the whole
     * text is spoken.
     */
    public void  playAudioSeekTo(int mSeconds){
        try {
            if (!TextUtils.isEmpty(mPlayContent)) {
                // The flag goes true before the engine starts so the listener hears true. An
                // IOException resets it, and setPlayStatus then reports whichever value is left.
                mIsPlaying = true;
                try {
                    if (curIsStreaming()) {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mPlayContent);
                        mMediaPlayer.prepare();
                        mMediaPlayer.seekTo(mSeconds);
                        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                mMediaPlayer.start();
                            }
                        });
                    } else {
                        if (mCurTextSpeecher != null) {
                            mCurTextSpeecher.speak(mPlayContent);
                        }
                    }
                } catch (IOException e) {
                    Log.e("YouTu", "SingleAudiosPlayer:playAudio() -> "
                            + e.getMessage());
                    mIsPlaying = false;
                }
                setPlayStatus(mIsPlaying);
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Prepares the stream asynchronously; playback begins in onPrepared, not in this call.
     */
    public void playAudio() {
        try {
            if (!TextUtils.isEmpty(mPlayContent)) {
                mIsPlaying = true;
                try {
                    if (curIsStreaming()) {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(mPlayContent);
                        mMediaPlayer.prepareAsync();
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Keeps audio from starting if playback was paused while the
                                // stream was preparing.
                                if (!mIsPlaying) {
                                    return;
                                }
                                if(getFromActivity() == FROM_GONGGAOLISTACTIVITY){
                                    //判断activity是否可见
                                    if(!mActivityIsPause){
                                        mMediaPlayer.start();
                                    }
                                } else {
                                    mMediaPlayer.start();
                                }

                            }
                        });
                    } else {
                        if (mCurTextSpeecher != null) {
                            mCurTextSpeecher.speak(mPlayContent);
                        }
                    }
                } catch (IOException e) {
                    Log.e("YouTu", "SingleAudiosPlayer:playAudio() -> "
                            + e.getMessage());
                    mIsPlaying = false;
                }
                // For streams this reports true while the stream is still preparing.
                setPlayStatus(mIsPlaying);
            }
        }catch(IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * The argument is stored as mIsPlaying, so true means playing.
     */
    private void setPlayStatus(boolean paused) {
        this.mIsPlaying = paused;
        if (mOnChangedMediaPlayState != null) {
            mOnChangedMediaPlayState.onChanged(paused);
        }
    }


    private boolean curIsStreaming() {
        return mPlayContent.startsWith("http://")
                || mPlayContent.startsWith("https://");
    }

    @Override
    public void onError(){

    }

    /**
     * Acts only when the flag is false. It starts MediaPlayer without preparing it again, so a
     * stream must have been prepared before. The flag is set directly, so the state listener is
     * not told.
     */
    public void resume(){
        try {
            if(!isPlaying()){
                if (curIsStreaming()) {
                    mMediaPlayer.start();
                } else {
                    if (mCurTextSpeecher != null) {
                        mCurTextSpeecher.resume();
                    }
                }
                mIsPlaying = true;
            }
        }catch (IllegalStateException e){

        }

    }

    /**
     * Acts only when the flag is true. A stream still preparing is not paused here, but the flag
     * drops to false, so the onPrepared check then skips starting it.
     */
    public void pause(){
        try {
            if(isPlaying()){
                if (curIsStreaming()) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

                        mMediaPlayer.pause();
                    }
                } else {
                    if (mCurTextSpeecher != null) {
                        mCurTextSpeecher.pause();
                    }
                }
                setPlayStatus(false);
            }
        }catch (IllegalStateException e){

        }
    }

    /**
     * MediaPlayer.stop throws when the player was never prepared; catching that here lets the
     * speecher still stop. The state listener is not told.
     */
    public void stop() {
        try {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            if (mCurTextSpeecher != null) {
                mCurTextSpeecher.stop();
            }
            mIsPlaying = false;
        }catch (IllegalStateException e){

        }
    }

    /**
     * No method here re-creates mMediaPlayer, so the instance cannot play streams again after
     * this.
     */
    public void release() {
        try {
            stop();
            mMediaPlayer.release();

            if (mCurTextSpeecher != null) {
                mCurTextSpeecher.release();
            }
            mIsPlaying = false;
        }catch (IllegalStateException e){

        }
    }

    @Override
    public void onCompletion(Object object) {
        //首页公告播放完成后通知首页
        try {
            // Posting through the main looper delivers the bus event on the main thread whichever
            // thread reported completion, 100 ms later.
            Handler mHandler = new Handler(Looper.getMainLooper());
            if(mFromActivity==FROM_HOMEFRAGMENT) {

                if(mType == GONGGAO_TYPE) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppBus.main.post(new PlayHomeGonggaoCompletionEvent());
                        }
                    },100);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Runs for every completion, whatever the source and type, and even if posting the event
        // threw.
        setPlayStatus(false);
    }

    /**
     * Routes sound to the loudspeaker in normal mode. MediaPlayer applies a stream type only
     * before prepare, so the change takes effect from the next playAudio.
     */
    public void OpenSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mMediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC );
        }catch (IllegalStateException e){

        }
    }

    /**
     * Switches to in-call mode on the voice-call stream, so sound leaves the earpiece from the
     * next prepare onward.
     */
    public void CloseSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }catch (IllegalStateException e){

        }
    }

    /**
     * Expects FROM_HOMEFRAGMENT or FROM_GONGGAOLISTACTIVITY.
     */
    public void setFromActivity(int type){
        mFromActivity = type;
    }

    public int getFromActivity(){
        return mFromActivity;
    }

    /**
     * Expects one of TRAFFIC_TYPE, GONGGAO_TYPE or NEWMUSIC_TYPE.
     */
    public void setType(int type){
        mType = type;
    }

    public int getType(){
        return mType;
    }
}
