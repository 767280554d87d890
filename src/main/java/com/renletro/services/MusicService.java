/*
 * Registers MediaButtonIntentReceiver for media-button events and runs a background thread. Once a
 * second, while the shared player is playing, that thread saves the playback position and music
 * type to AppInitInfoDb and AppApi, plus the URL and group id for type 2. A static instance
 * pointer is set in onCreate and cleared in onDestroy. instance() therefore returns the live
 * service and throws before creation or after destruction. The isDestroy flag ends the save loop.
 */
package com.renletro.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.ITaskBinder;
import com.renletro.manager.UserManager;
import com.renletro.receiver.MediaButtonIntentReceiver;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.youtu.AppApi;

import java.util.List;

public class MusicService extends Service  {

    private static final String TAG = "MusicService";
    private Thread saveTimeThread;
    public AudioManager mAudioManager;
    public ComponentName mRemoteControlResponder;
    public OkHttpPostTask mHttpTask;
    public boolean isShowLogoutDlg = false;
    public boolean isDestroy;
    public static boolean LoopEnable;

    private static final int BASE = 0;
    private static final int RESTART = BASE + 1;
    private static final int INTERRUPT = BASE + 2;

    public MediaButtonIntentReceiver mReceiver;

    private static MusicService instance;

    public MusicService () {

    }

    private ITaskBinder.Stub mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mRemoteControlResponder = new ComponentName(this, MediaButtonIntentReceiver.class);
        // Media buttons are routed to the receiver by component name; onDestroy unregisters the
        // same ComponentName.
        mAudioManager.registerMediaButtonEventReceiver(mRemoteControlResponder);

        initService();
    }

    private void initService() {
        isDestroy = false;

        saveTimeThread = new Thread(new SaveMusicTimeThread(this), "save_music_time_thread");
        saveTimeThread.start();;
    }

    class SaveMusicTimeThread extends Thread {
        private Context mContext;
        public int count = 0;
        public AppInitInfoDb db;

        public SaveMusicTimeThread(Context mContext) {
            this.mContext = mContext;
            db = new AppInitInfoDb(this.mContext);

        }

        public void run() {
            super.run();
            // The interrupt from onDestroy breaks the current sleep into the catch. The loop then
            // rechecks isDestroy, which onDestroy sets right after, so the thread ends within
            // about a second.
            while (!isDestroy) {
                try {
                    ++count;
                    Thread.sleep(1000);
                    if (UserManager.getInstance().getMediaPlayer(mContext) != null &&
                            UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer != null &&
                            UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.isPlaying()) {

                        List<String> playList = UserManager.getInstance().getMediaPlayer(mContext).getPlayList();
                        // For music type 2 the first play-list entry is saved as the track URL;
                        // other types save only the type and the time.
                        if (playList != null && playList.size() > 0 && AppApi.getInstance().getMusicType() == 2) {
                            db.updateMusicUrl(playList.get(0));
                        }
                        db.updateMusicType(AppApi.getInstance().getMusicType());
                        if (AppApi.getInstance().getMusicType() == 2) {
                            db.updateMusicGroupId(UserManager.getInstance().getNewMusicItem().getGroupId());
                        }
                        // getCurrentPosition is in milliseconds, so integer division stores whole
                        // seconds; for example, 95700 ms becomes 95.
                        db.updateMusicPlayTime(UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.getCurrentPosition() / 1000);
                        AppApi.getInstance().setMusicPlayTime(UserManager.getInstance().getMediaPlayer(mContext).mMediaPlayer.getCurrentPosition() / 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (saveTimeThread != null){
            saveTimeThread.interrupt();
            saveTimeThread = null;
        }
        mAudioManager.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
        instance = null;
        isDestroy = true;
        super.onDestroy();
    }

    public void MusicService() {

    }

    public static boolean isReady() {
        return instance != null;
    }

    public static MusicService instance() {
        if (!isReady()) {
            throw new RuntimeException("SaveMusicTimeService not instantiated yet");
        }
        return instance;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
