/*
 * Lists recorded voice entries and plays one at a time through the hosting InsuranceActivity's
 * shared player, animating a speaker icon on the row being played. The click handler reads and
 * writes that activity's player, current index and record list. Users who have not bought are
 * gated by a stored use-time counter. Each play adds the clip's length to that counter and shows a
 * usage-limit message once. Background music from UserManager is paused while a clip plays, and
 * muiscPlaying records whether that happened.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.activity.InsuranceActivity;
import com.renletro.activity.SelectModeActivity;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumMusicItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class InsuranceRecordAdapter extends CadrcBaseAdapter {

    public ItemViewTag holder;
    public boolean muiscPlaying;//背景音乐是否因播放语音而被暂停

    /**
     * mCurrentDrawable is the icon animation of the last row started. On the next start it moves
     * into mPreviousDrawable so that older animation can be stopped and rewound to frame 0.
     */
    private AnimationDrawable mCurrentDrawable, mPreviousDrawable; //当前的动画, 上一次播放的动画
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Play area of the row that last started playback. setupRow compares each bound row against it
     * to decide whether to reset the icon.
     */
    private View mCurrentPlayView; //当前播放的View
    private ArrayList<AlbumMusicItem> mInsuranceList;
    public InsuranceActivity activity;

    /**
     * Starts or stops the speech icon of the given row. Stopping also rewinds to frame 0 so the
     * icon rests on its first image. A null view, or a tag without a drawable, is ignored.
     */
    public void changedPlayState(boolean playing, View cellView) {
        //动画播放
        if (cellView != null) {
            ItemViewTag viewTag = (ItemViewTag) cellView.getTag();
            if (viewTag != null && viewTag.animDrawableSpeech != null) {
                if (playing) {
                    viewTag.animDrawableSpeech.start();
                } else {
                    viewTag.animDrawableSpeech.stop();
                    viewTag.animDrawableSpeech.selectDrawable(0);
                }
            }
        }

    }

    public InsuranceRecordAdapter(Context context) {
        super(context);
        // The cast throws ClassCastException unless the adapter is created from an
        // InsuranceActivity.
        activity = (InsuranceActivity) context;
        mInsuranceList = new ArrayList<AlbumMusicItem>();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    protected View createRow(int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance_record, parent, false);
        // Row views are looked up once here and kept in the tag so setupRow can bind without
        // further lookups.
        ItemViewTag tag = new ItemViewTag((TextView) convertView.findViewById(R.id.txt_content), convertView.findViewById(R.id.ll_play_sound),
                (TextView) convertView.findViewById(R.id.tv_voice_time), (TextView) convertView.findViewById(R.id.tv_time),
                (ImageView) convertView.findViewById(R.id.iv_voice), convertView.findViewById(R.id.ll_insurance_play_sound));
        convertView.setTag(tag);
        return convertView;
    }

    protected View setupRow(final int pos, View view, ViewGroup parent) {
        AlbumMusicItem item = (AlbumMusicItem) (FeedItem) getItem(pos);

        view.setBackgroundColor(Color.rgb(255, 255, 255)); //设置行条目的背景颜色

        ItemViewTag holder = (ItemViewTag) view.getTag();

        holder.txtContent.setText(item.getTitle());
        holder.txtSoundTime.setText(item.getmSoundLen() + "'");
        holder.txtTime.setText(item.getRegDate());

        // A recycled row view may still carry a running animation from another position. Any row
        // whose play area is not the one last clicked is stopped and reset.
        if (holder.viewGroup != mCurrentPlayView) {
            ((AnimationDrawable) holder.ivVoice.getDrawable()).stop();
            ((AnimationDrawable) holder.ivVoice.getDrawable()).selectDrawable(0);
        }

        /**
         * 媒体播放器
         * */
        holder.viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //<editor-fold desc="判断音频播放是否具有权限">
                if (!MyApplication.getIsBuy(mContext)) {

                    boolean isCanPlay = false;
                    //判断当前所剩使用时间是否还可以播放音频
                    AppInitInfoDb mAppInitInfoDb = new AppInitInfoDb(mContext);
                    int costTime = mAppInitInfoDb.getUseTime();
                    // A user who has not bought is sent to the purchase screen once stored use
                    // time reaches 300. Below that the clip may play, and each play raises the
                    // stored value further down.
                    if (costTime >= 300) {
                        isCanPlay = false;
                    } else {
                        isCanPlay = true;
                    }
                    if (!isCanPlay) {

                        //显示购买界面
                        Intent intent = SelectModeActivity.intentWithParams(mContext);
                        mContext.startActivity(intent);
                        return;
                    }
                }
                //</editor-fold>
                //<editor-fold desc="如果正在播放则暂停">
                if (activity.mSingleAudioPlayer.isPlaying() && pos == activity.mCurrentPlayIndex) {
                    activity.mSingleAudioPlayer.pause();
                } else {
                    //记录当前播放的语音位置
                    activity.mCurrentPlayIndex = pos;
                    mCurrentPlayView = v;


                    mPreviousDrawable = mCurrentDrawable;

                    if (mPreviousDrawable != null) {
                        mPreviousDrawable.stop();
                        mPreviousDrawable.selectDrawable(0);
                    }

                    //播放文件
                    AlbumMusicItem item = (AlbumMusicItem) (FeedItem) activity.mInsuranceRecordList.get(pos);

                    ImageView ivVoice = (ImageView) v.findViewById(R.id.iv_voice);
                    mCurrentDrawable = (AnimationDrawable) ivVoice.getDrawable();
                    //暂停当前音频的播放
                    activity.mSingleAudioPlayer.pause();
                    activity.mSingleAudioPlayer.setPlayContent(item.getSoundUrl().trim());
                    activity.mSingleAudioPlayer.playAudio();


                    if (!MyApplication.getIsBuy(mContext)) {
                        AppInitInfoDb mAppInitInfoDb = new AppInitInfoDb(mContext);
                        // Adds this clip's length to the stored use time. For example, a clip of
                        // length 40 raises a stored 270 to 310, which blocks the next play.
                        mAppInitInfoDb.updateUseTime(mAppInitInfoDb.getUseTime() + item.getmSoundLen());
                    }
                    // muiscPlaying becomes true only if background music was playing and is paused
                    // here; otherwise it is false.
                    if (UserManager.getInstance().getMediaPlayer(mContext) != null && UserManager.getInstance().
                            getMediaPlayer(mContext).isPlaying()) {
                        muiscPlaying = true;
                        UserManager.getInstance().getMediaPlayer(mContext).pause();
                    } else {
                        muiscPlaying = false;
                    }

                    //如果还没购买,则展示使用限制提示
                    if (!MyApplication.getIsBuy(mContext)) {

                        String localCacheName = "pref";
                        SharedPreferences sPreferences = mContext.getSharedPreferences(localCacheName, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sPreferences.edit();

                        // Setting the flag to "1" after the first showing keeps the usage-limit
                        // notice to a single appearance. commit() writes the flag synchronously.
                        String isHomeShowBuyMsg = sPreferences.getString("isHomeShowBuyMsg", "");
                        if (!isHomeShowBuyMsg.equals("1")) {
                            AndroidUtils.showLongMsg(mContext, mContext.getString(R.string.STR_USE_LIMIT));
                            editor.putString("isHomeShowBuyMsg", "1");
                            editor.commit();
                        }
                    }
                }//</editor-fold>
            }
        });
        return view;
    }


    /**
     * animDrawableSpeech is ivVoice's own drawable, so changedPlayState and setupRow act on the
     * same animation. iv_voice must hold an AnimationDrawable, or the cast throws.
     */
    class ItemViewTag {

        AnimationDrawable animDrawableSpeech;

        TextView txtContent;
        View viewGroup;
        TextView txtSoundTime;
        TextView txtTime;
        ImageView ivVoice;
        View vPlayGroup;

        public ItemViewTag(TextView txtContent, View viewGroup, TextView txtSoundTime, TextView txtTime, ImageView ivVoice, View vPlayGroup) {
            this.txtContent = txtContent;
            this.viewGroup = viewGroup;
            this.txtSoundTime = txtSoundTime;
            this.txtTime = txtTime;
            this.ivVoice = ivVoice;
            this.vPlayGroup = vPlayGroup;
            animDrawableSpeech = (AnimationDrawable) ivVoice.getDrawable();
        }
    }
}
