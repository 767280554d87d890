package com.renletro.audios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.activity.SelectModeActivity;
import com.renletro.activity.TrafficListActivity;
import com.renletro.enums.ETrafficType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumMusicItem;
import com.renletro.models.MusicItem;
import com.renletro.models.TrafficGeneral;
import com.renletro.models.TrafficInfo;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.DeviceUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.utils.db.MusicPlayInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiAudiosPlayer implements IOnCompleteListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Static, so shared by every instance: it holds the most recent download thread started by
     * startStreaming.
     */
    public static Thread playerThread;
    /**
     * playStreaming and the buffering code replace this object rather than only resetting it, so a
     * reference kept elsewhere can end up pointing to a released player.
     */
    public MediaPlayer mMediaPlayer;
    public TrafficListActivity mTrafficActivity;
    /**
     * Cache file the download writes into; startMediaPlayer and transferBufferToMediaPlayer copy
     * it to a separate playing file.
     */
    public File downloadingMediaFile;
    /**
     * Thousands of bytes downloaded so far, using integer division of the byte count by 1000. The
     * download thread writes it, and testMediaBuffer compares it with INTIAL_KB_BUFFER.
     */
    public int totalKbRead = 0;
    /**
     * Set by startStreaming; fireDataLoadUpdate divides totalKbRead by this value.
     */
    public long mediaLengthInKb = 0;
    public long mediaLengthInSeconds = 0;
    /**
     * Suffix for the playingMediaN.dat snapshot files; it grows by one for each snapshot.
     */
    public int counter = 0;
    public Handler handler;
    public boolean isPauseState = false;
    AudioManager manager = null;
    public boolean mIsPausedByOther = false;
    /**
     * mCurPlayingIndex indexes mPlayList and is ALL when no entry was picked. mCurrentPlayType
     * holds DOWN_DIRECTION or UP_DIRECTION and steers playNext. mFromType is 10001 or 10002 as the
     * constructors set it, and it picks branches in play and playNext.
     */
    public int mCurPlayingIndex, mCurrentPlayType, mFromType;
    public boolean mPlayingNewMusic;
    /**
     * Clip length in whole seconds: getDuration's milliseconds divided by 1000.
     */
    private int mDuration;
    /**
     * Logical flag kept by setIsPlaying. It is not read back from MediaPlayer, so it is already
     * true while a prepare is still pending.
     */
    private boolean mIsPlaying;
    private Context mContext;
    private TextSpeecher mCurTextSpeecher;
    private ArrayList<AlbumMusicItem> mAlbumMusics;
    private List<String> mPlayList;
    private OnChangedMediaPlayState mOnChangedMediaPlayState;
    private EPlayMode mPlayMode;
    private int mPreviousStream;
    /**
     * Integer arithmetic gives 960 / 8 = 120, so streamed playback starts once about 120 thousand
     * bytes are on disk.
     */
    private static final int INTIAL_KB_BUFFER = 96 * 10 / 8;// assume 96kbps*10secs/8bits per byte
    private boolean isDisplayedDlg = false;
    public boolean isInterrupted;
    private boolean isRadio = false;
    /**
     * Values for mCurrentPlayType. With any other value, playNext only marks playback stopped.
     */
    public static int DOWN_DIRECTION = 1;
    public static int UP_DIRECTION = 2;
    /**
     * Sentinel far below any list index, meaning no entry. When stopping, setIsPlaying treats it
     * as a request to also report the last real index.
     */
    public static int ALL = -100000;

    /**
     * The context is cast to TrafficListActivity and kept for playNext only when frompType is
     * 10001; any other value leaves mFromType at 0. mContext is set before loadFromTraffics so
     * that spoken headers can be read from resources.
     */
    public MultiAudiosPlayer(Context context, List<FeedItem> trafficList, int frompType) {
        this.mContext = context;

        if (frompType == 10001) {
            mFromType = 10001;
            mTrafficActivity = (TrafficListActivity) context;
        }
        mAlbumMusics = new java.util.ArrayList<AlbumMusicItem>();
        mPlayList = new java.util.ArrayList<String>();
        mCurPlayingIndex = ALL;
        loadFromTraffics(trafficList);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

            }
        });

        // MediaPlayer completion and, through the listener registered below, speech completion
        // both land in onCompletion, so both advance the list the same way.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MultiAudiosPlayer.this.onCompletion("");
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MultiAudiosPlayer.this.onError();
                // Returning true keeps MediaPlayer from also calling the completion listener, so
                // only one playNext is posted 500 ms later.
                return true;
            }
        });

        // Forces normal mode with the speakerphone on, the same routing OpenSpeaker applies, for
        // each player built with a context.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        // Speech engine for text entries; this object registers as its IOnCompleteListener, whose
        // onCompletion advances the list.
        mCurTextSpeecher = new TextSpeecher(mContext);
        mCurTextSpeecher.setPlayCompleteListener(this);
    }

    /**
     * Leaves mContext, mAlbumMusics and mCurTextSpeecher null, and the list gets no spoken
     * headers. setContext must run before any method that requests audio focus or reads resources,
     * and text entries need the speech engine that only the first constructor creates.
     */
    public MultiAudiosPlayer(List<FeedItem> trafficList) {

        mFromType = 10002;

        mPlayList = new java.util.ArrayList<String>();
        mCurPlayingIndex = ALL;

        loadFromTraffics(trafficList);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                MultiAudiosPlayer.this.onCompletion("");
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MultiAudiosPlayer.this.onError();
                return true;
            }
        });
    }

    /**
     * Replaces only the context; the speech engine and audio routing from the first constructor
     * are not created here.
     */
    public void setContext(Context context) {
        this.mContext = context;

    }

    // 设置当前播放类型
    public void setCurrentPlayType(int currentPlayType) {
        // Read by playNext after every finished entry to decide between the next and the previous
        // index.
        mCurrentPlayType = currentPlayType;
    }

    /**
     * Keeps only MusicItem entries with a non-empty sound URL. A list position therefore matches
     * an item position only when nothing was skipped. mAlbumMusics is left untouched.
     */
    public void loadFromCommonMusic(List<FeedItem> items) {
        mPlayList.clear();

        if (null != items) {
            for (FeedItem item : items) {
                if (null != item && item instanceof MusicItem) {
                    MusicItem musicItem = (MusicItem) item;
                    String textFeed = musicItem.getSoundUrl();
                    if (!TextUtils.isEmpty(textFeed)) {
                        mPlayList.add(textFeed);
                    }
                }
            }
        }
    }

    /**
     * Same filtering as loadFromCommonMusic but for AlbumMusicItem; playNewMusicAppStart uses it
     * to load a single item.
     */
    public void loadNewMusic(List<FeedItem> items) {
        mPlayList.clear();

        if (null != items) {
            for (FeedItem item : items) {
                if (null != item && item instanceof AlbumMusicItem) {
                    AlbumMusicItem albumItem = (AlbumMusicItem) item;
                    String textFeed = albumItem.getSoundUrl();
                    if (!TextUtils.isEmpty(textFeed)) {
                        mPlayList.add(textFeed);
                    }
                }
            }
        }
    }

    public void loadAlbumMusic(List<FeedItem> items) {
        mPlayList.clear();

        // Reuses the list when present; the second constructor leaves it null, hence the fallback.
        if (null != mAlbumMusics)
            mAlbumMusics.clear();
        else
            mAlbumMusics = new java.util.ArrayList<AlbumMusicItem>();

        if (null != items) {
            for (FeedItem item : items) {
                if (null != item && item instanceof AlbumMusicItem) {
                    AlbumMusicItem albumItem = (AlbumMusicItem) item;
                    String textFeed = albumItem.getSoundUrl();
                    if (!TextUtils.isEmpty(textFeed)) {
                        mPlayList.add(textFeed);
                    }
                    // Every album item is kept here, even one without a URL, while mPlayList takes
                    // only those with one. The two lists line up by index only when every item has
                    // a URL, and onCompletion relies on that alignment.
                    mAlbumMusics.add(albumItem);
                }
            }
        }
    }

    /**
     * Unlike the music loaders, this adds one entry per TrafficInfo even when the entry is empty.
     * Playlist positions therefore equal the positions of the TrafficInfo items among the input.
     */
    public void loadFromTraffics(List<FeedItem> items) {
        mPlayList.clear();

        if (null != items) {
            for (FeedItem item : items) {
                if (null != item && item instanceof TrafficInfo) {
                    TrafficInfo info = (TrafficInfo) item;
                    String textFeed = "";

                    if (info.hasAudio()) {
                        textFeed = info.getUrlAudio();
                    } else {
                        if (info.isPlayHeader() && mContext != null) {
                            // This needs mContext, so the header is left out while no context is
                            // set. The first constructor assigns it before calling loadFromTraffics.
                            textFeed = mContext.getString(ETrafficType.getSectionNameResource(info.getTrafficType().getIndex()));
                        }

                        // Text parts are joined with ", ". With no header, title "A" and content
                        // "B" give ", A, B"; with header H they give "H, A, B".
                        if (!TextUtils.isEmpty(info.getTitle())) {
                            textFeed += (", " + info.getTitle());
                        }
                        if (!TextUtils.isEmpty(info.getContent())) {
                            textFeed += (", " + info.getContent());
                        }
                    }

                    mPlayList.add(textFeed);
                }
            }
        }
    }

    public boolean isPlaying() {
        try {
            return mIsPlaying;
        } catch (IllegalStateException e) {
        }
        return mIsPlaying;
    }

    /**
     * When stopping with ALL, the listener hears twice: first the index that was playing, then
     * ALL. Stopping while entry 3 plays reports (false, 3), then (false, -100000).
     */
    private void setIsPlaying(boolean value, int currentPlayingIndex) {
        mIsPlaying = value;
        if (null != mOnChangedMediaPlayState) {
            if (!value && currentPlayingIndex == ALL) {
                mOnChangedMediaPlayState.onChanged(value, mCurPlayingIndex);
            }
            mOnChangedMediaPlayState.onChanged(value, currentPlayingIndex);
        }
    }

    public void setChangedPlayStateListener(OnChangedMediaPlayState changedListener) {
        mOnChangedMediaPlayState = changedListener;
    }

    public void setPlayMode(EPlayMode playMode) {
        mPlayMode = playMode;
    }

    public EPlayMode getPlayMode() {
        return mPlayMode;
    }

    public void playAudios(int index) {

        setPlayMode(EPlayMode.ONE_REPEAT);
        // Reports playing before play reports the chosen index, so the listener first gets (true,
        // ALL).
        setIsPlaying(true, ALL);
        play(index);
    }

    /**
     * Restores a remembered track. It sets music type 2, builds an AlbumMusicItem from AppApi's
     * stored title, URL, image and group id, and hands it to UserManager. It then prepares
     * musicurl on this player and seeks to the saved second.
     */
    public void playNewMusicAppStart(String musicurl) {
        {
            try {
                AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

                int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                    AppApi.getInstance().setMusicType(2);
                    setPlayMode(EPlayMode.ONE_REPEAT);
                    setIsPlaying(true, ALL);

                    AlbumMusicItem newMusicItem = new AlbumMusicItem();
                    newMusicItem.setTitle(AppApi.getInstance().getMusicTitle());
                    newMusicItem.setSoundUrl(AppApi.getInstance().getMusicurl());
                    newMusicItem.setImgUrl(AppApi.getInstance().getMusicImgUrl());
                    newMusicItem.setGroupId(AppApi.getInstance().getMusicGroupId());

                    List<FeedItem> newMusicItems = new ArrayList<FeedItem>();
                    newMusicItems.add(newMusicItem);

                    // Loads the single item into the player UserManager returns for this context,
                    // replacing that player's playlist.
                    UserManager.getInstance().getMediaPlayer(mContext).loadNewMusic(newMusicItems);

                    UserManager.getInstance().setNewMusicItem(newMusicItem);

                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(musicurl);
                    // This blocking prepare runs on the calling thread, which waits until the
                    // stream is ready. IOException and IllegalStateException are only printed.
                    mMediaPlayer.prepare();


                    if (AppApi.getInstance().getMusicPlayTime() > 0) {
                        // The saved time is in seconds: 42 becomes seekTo(42000) milliseconds.
                        mMediaPlayer.seekTo(AppApi.getInstance().getMusicPlayTime() * 1000);
                    }

                    {
                        AndroidUtils.showMsg(mContext, "正在缓存中，请耐心等待");

                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                mDuration = mMediaPlayer.getDuration() / 1000;
                                mp.start();
                            }
                        });

                        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mp) {
                                mDuration = mMediaPlayer.getDuration() / 1000;
                                mp.start();
                            }
                        });
                    }
                    // The list now holds only this URL, and mCurPlayingIndex is left as it was. If
                    // that index is still negative, resume and pause reach this track only through
                    // their music type 2 branches.
                    mPlayList.clear();
                    mPlayList.add(musicurl);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }


    public void playAudioAppStart(int index) {
        // Music type 1 marks playlist playback; playAppStart then continues from the saved
        // position.
        AppApi.getInstance().setMusicType(1);
        setPlayMode(EPlayMode.ONE_REPEAT);
        setIsPlaying(true, ALL);
        playAppStart(index);
    }

    public void playStreamAudios(int index) {
        setPlayMode(EPlayMode.ONE_REPEAT);
        setIsPlaying(true, ALL);
        // Streams through a downloaded cache file instead of handing the URL to MediaPlayer.
        playStreaming(index);
    }

    public void playAudio(int index) {

        setPlayMode(EPlayMode.SINGLE);
        // pause stops any current clip or speech and reports it stopped before the new entry
        // starts.
        this.pause();
        play(index);
    }

    /**
     * Download the url stream to a temporary file in the cache directory, checking the buffered
     * amount after each chunk so the player can be started or fed.
     */
    public void downloadAudioIncrement(String mediaUrl) throws IOException {
        // Runs on playerThread; the request carries a fixed User-Agent header.
        URLConnection cn = new URL(mediaUrl).openConnection();
        cn.addRequestProperty("User-Agent", "NSPlayer/10.0.0.4072 WMFSDK/10.0");
        cn.connect();
        InputStream stream = cn.getInputStream();
        if (stream == null) {
            Log.e(getClass().getName(), "Unable to create InputStream for mediaUrl:" + mediaUrl);
        }

        // Because the file name is fixed, each new stream deletes the previous download file and
        // starts it over.
        File tempFile = new File(mContext.getCacheDir(), "downloadingMedia.dat");
        if (tempFile.exists())
            tempFile.delete();
        downloadingMediaFile = tempFile;

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            byte buf[] = new byte[16384];
            int totalBytesRead = 0;
            // With full 16384-byte reads, totalKbRead is 114 after 7 chunks and nothing starts.
            // After 8 chunks it is 131, which is at least 120, so testMediaBuffer starts the first
            // player.
            do {

                int numread = stream.read(buf);
                if (numread <= 0)
                    break;
                out.write(buf, 0, numread);
                totalBytesRead += numread;
                totalKbRead = totalBytesRead / 1000;

                // Runs after every chunk on the download thread, so players are created and
                // swapped off the main thread.
                testMediaBuffer();
            } while (validateNotInterrupted());
        } finally {
            // The nested finally closes the input stream even when closing the output throws.
            try {
                if (out != null)
                    out.close();
            } finally {
                stream.close();
            }
        }
    }

    public void interrupt() {
        isInterrupted = true;
        // Calling this here pauses at once instead of waiting for the next chunk to arrive.
        validateNotInterrupted();
    }

    /**
     * Synchronized on this object together with testMediaBuffer, so the pause cannot run in the
     * middle of a player swap.
     */
    private synchronized boolean validateNotInterrupted() {
        if (isInterrupted) {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The download runs on a new thread. Its IOException is only logged there, and no state change
     * is reported to the listener.
     */
    public void startStreaming(final String mediaUrl, long mediaLengthInKb, long mediaLengthInSeconds) throws IOException {
        this.mediaLengthInKb = mediaLengthInKb;
        this.mediaLengthInSeconds = mediaLengthInSeconds;

        Runnable r = new Runnable() {
            public void run() {
                try {
                    Log.i("downloadAudioIncrement", "downloadAudioIncrement");
                    downloadAudioIncrement(mediaUrl);
                } catch (IOException e) {
                    Log.e(getClass().getName(), "Unable to initialize the MediaPlayer for fileUrl=" + mediaUrl, e);
                    return;
                }
            }
        };
        playerThread = new Thread(r);
        playerThread.start();

    }

    /**
     * Posts a computation of the load progress; the result is not shown anywhere.
     */
    private void fireDataLoadUpdate() {
        Runnable updater = new Runnable() {
            public void run() {
                float loadProgress = ((float) totalKbRead / (float) mediaLengthInKb);
                int progress = (int) (loadProgress * 100);
            }
        };
        Handler mHandler = new Handler();
        mHandler.post(updater);
    }

    /**
     * Create a file for the current buffered content.  Create a new mediaplayer
     * to hold the new content that has been buffered.
     */
    private void startMediaPlayer() {
        try {
            // With counter 0 this writes playingMedia0.dat and leaves counter at 1. Playing a copy
            // lets the download keep appending to its own file.
            File bufferedFile = new File(mContext.getCacheDir(), "playingMedia" + (counter++) + ".dat");
            moveFile(downloadingMediaFile, bufferedFile);

            Log.e(getClass().getName(), "Buffered File path: " + bufferedFile.getAbsolutePath());
            Log.e(getClass().getName(), "Buffered File length: " + bufferedFile.length() + "");

            // This player has only the logging error listener from createMediaPlayer, so the
            // completion and error listeners set in the constructors do not apply to streamed
            // playback.
            mMediaPlayer = createMediaPlayer(bufferedFile);
            mMediaPlayer.start();
        } catch (IOException e) {
            Log.e(getClass().getName(), "Error initializing the MediaPlayer.", e);
            return;
        }
    }

    /**
     * Creates a new MediaPlayer and sets the data source to be the given file. The MediaPlayer is prepared using the
     * .prepare method (blocking) rather than prepareAsync (non-blocking).
     */
    private MediaPlayer createMediaPlayer(File mediaFile) throws IOException {
        MediaPlayer mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(getClass().getName(), "Error in MediaPlayer: (" + what + ") with extra (" + extra + ")");
                return false;
            }
        });
        // The stream can be closed once setDataSource has taken the descriptor; prepare then works
        // on the source already set.
        FileInputStream fis = new FileInputStream(mediaFile);
        try {
            mPlayer.setDataSource(fis.getFD());
        } finally {
            fis.close();
        }
        mPlayer.prepare();
        return mPlayer;
    }

    /**
     * Copies the contents of oldLocation to newLocation.
     */
    public void moveFile(File oldLocation, File newLocation) throws IOException {

        // The source file stays in place so the download thread can keep writing to it;
        // newLocation is overwritten, not appended to.
        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[8192];
                int numChars;
                while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch (IOException ex) {
                // A read or write failure is rethrown as a new IOException naming both paths,
                // without the original cause attached.
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                        reader.close();
                    }
                } catch (IOException ex) {
                    Log.e(getClass().getName(), "Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring "
                    + oldLocation.getPath() + " to " + newLocation.getPath());
        }
    }

    /*
     * Starts the player once enough data is buffered, or hands the new data to it when it is
     * close to the end of what it has.
     */
    private synchronized void testMediaBuffer() {
        // mMediaPlayer is null only after playStreaming cleared it, and that selects the waiting
        // phase. Once a player exists, only the near-end check below applies.
        if (mMediaPlayer == null) {
            //Only create the MediaPlayer once we have the minimum buffered data
            if (totalKbRead >= INTIAL_KB_BUFFER) {
                try {
                    startMediaPlayer();
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Error copying buffered conent.", e);
                }
            }
        } else if (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition() <= 1000) {
            //NOTE:  The media player has stopped at the end so transfer any existing buffered data
            //We test for < 1second of data because the media player can stop when there is still
            //a few milliseconds of data left to play
            transferBufferToMediaPlayer();
        }
    }

    private void transferBufferToMediaPlayer() {
        try {
            // First determine if we need to restart the player after transferring data...e.g. perhaps the user pressed pause
            boolean wasPlaying = mMediaPlayer.isPlaying();
            // Position in milliseconds, applied to the new player so playback continues where it
            // was.
            int curPosition = mMediaPlayer.getCurrentPosition();

            File oldFile = new File(mContext.getCacheDir(), "playingMedia" + (counter) + ".dat");
            File bufferedFile = new File(mContext.getCacheDir(), "playingMedia" + (counter++) + ".dat");
            bufferedFile.deleteOnExit();
            moveFile(downloadingMediaFile, bufferedFile);

            // Pause the current player before creating the new one so the audio does not overlap.
            // The new player is moved to the same position with seekTo() and restarted if it was
            // playing or is at the end of the clip.
            mMediaPlayer.pause();

            MediaPlayer oldPlayer = mMediaPlayer;
            mMediaPlayer = createMediaPlayer(bufferedFile);
            // The old player is released only after the new one is prepared. If prepare fails, the
            // old player stays in mMediaPlayer, paused.
            oldPlayer.release();
            mMediaPlayer.seekTo(curPosition);

            // wasPlaying is false once the old player has run out of data at the end of its copy,
            // so this check keeps a stalled stream going.
            boolean atEndOfFile = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition() <= 1000;
            if (wasPlaying || atEndOfFile) {
                mMediaPlayer.start();
            }

            oldFile.delete();

        } catch (Exception e) {
            Log.e(getClass().getName(), "Error updating to newly loaded content.", e);
        }
    }

    private void playStreaming(int index) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                if (index >= 0 && index < mPlayList.size()) {
                    mCurPlayingIndex = index;
                    setIsPlaying(true, mCurPlayingIndex);

                    String textFeed = mPlayList.get(index);

                    {
                        String url = textFeed;
                        // Released and cleared so that testMediaBuffer builds a fresh player from
                        // the first buffered copy.
                        if (mMediaPlayer != null)
                            mMediaPlayer.release();
                        mMediaPlayer = null;
                        // The two length arguments only end up in mediaLengthInKb and
                        // mediaLengthInSeconds.
                        startStreaming(url, 1, 1);
                    }

                } else {
                    setIsPlaying(false, ALL);
                }
            } catch (Exception ex) {
                // Errors thrown on this thread mark the state stopped; errors on the download
                // thread are only logged.
                Log.e("YouTu", "MultiAudiosPlayer:playAudio() -> " + ex.getMessage());
                setIsPlaying(false, ALL);
            }
        }
    }

    /**
     * Variant of play used at app start: it prepares synchronously and seeks to the second saved
     * in AppApi, and it speaks text entries.
     */
    public void playAppStart(int index) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                if (index >= 0 && index < mPlayList.size()) {
                    mCurPlayingIndex = index;
                    setIsPlaying(true, mCurPlayingIndex);

                    String textFeed = mPlayList.get(index);
                    if (curIsStreaming(index)) {
                        Log.i("music:", textFeed);
                        // reset returns the player to idle, so a new source can be set whatever
                        // state it was in.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(textFeed);
                        mMediaPlayer.prepare();

                        // continue from the saved play position
                        if (AppApi.getInstance().getMusicPlayTime() > 0) {
                            // Seconds from AppApi are converted to the milliseconds seekTo
                            // expects.
                            mMediaPlayer.seekTo(AppApi.getInstance().getMusicPlayTime() * 1000);
                        }

                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mDuration = mMediaPlayer.getDuration() / 1000;
                                mMediaPlayer.start();
                            }
                        });

                        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                mMediaPlayer.start();
                            }
                        });
                    } else {
                        mCurTextSpeecher.speak(textFeed);
                    }

                } else {
                    setIsPlaying(false, ALL);
                }
            } catch (IOException e) {
                Log.e("YouTu", "MultiAudiosPlayer:playAudio() -> " + e.getMessage());
                setIsPlaying(false, ALL);
            } catch (IllegalStateException e) {
                // Unlike IOException, this path leaves the reported playing state unchanged.
                e.printStackTrace();
            }
        }
    }

    public void playGonggaoText(String textFeed) {
        mCurTextSpeecher.speak(textFeed);
    }

    /**
     * Main entry for list playback, run only when audio focus is granted and the index is in
     * range. URLs are prepared asynchronously and started in the prepared callback, and text is
     * spoken. An out-of-range index, such as one past the end coming from playNext, reports
     * stopped.
     */
    public void play(int index) {

        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                if (index >= 0 && index < mPlayList.size()) {
                    mCurPlayingIndex = index;
                    setIsPlaying(true, mCurPlayingIndex);

                    String textFeed = mPlayList.get(index);
                    if (curIsStreaming(index)) {
                        // With mFromType 10001, a URL entry is played only when AppApi's
                        // getIsBuy() returns true.
                        if (mFromType == 10001) {
                            mPlayingNewMusic = false;
                            if (AppApi.getInstance().getIsBuy()) {
                                Log.i("traffic:", textFeed);
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(textFeed);
                                mMediaPlayer.prepareAsync();

                                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        mDuration = mMediaPlayer.getDuration() / 1000;
                                        mMediaPlayer.start();
                                    }
                                });

                                if (!AppApi.getInstance().getIsBuy()) {
                                    AppInitInfoDb appInfoDb = new AppInitInfoDb(mContext);
                                    appInfoDb.updateUseTime(appInfoDb.getUseTime() + getmDuration());
                                    UserManager.getInstance().setCurPlayCntNotBuy(UserManager.getInstance().getCurPlayCntNotBuy() + 1);
                                    savePlayCnt(mContext);
                                }
                            }
                        } else {
                            AppInitInfoDb appInfoDb = new AppInitInfoDb(mContext);
                            if (AppApi.getInstance().getMusicType() == 1) {
                                // For music type 1 the track id comes from UserManager's album
                                // list at the same index, so that list must line up with
                                // mPlayList.
                                appInfoDb.updateMusicId((int) UserManager.getInstance().getAlbumMusicItems().get(index).getId());
                                AppApi.getInstance().setMusicId((int) UserManager.getInstance().getAlbumMusicItems().get(index).getId());
                            }

                            Log.i("music:", textFeed);
                            {
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(textFeed);
                                mMediaPlayer.prepareAsync();

                                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {

                                        // Once prepared, the length in seconds goes to both the
                                        // database and AppApi; 185400 ms becomes 185.
                                        mDuration = mMediaPlayer.getDuration() / 1000;
                                        mMediaPlayer.start();

                                        AppInitInfoDb appInfoDb = new AppInitInfoDb(mContext);
                                        appInfoDb.updateMusicLength(mDuration);
                                        AppApi.getInstance().setMusicLength(mDuration);
                                    }
                                });
                            }
                        }
                    } else {
                        // Text goes to the speech engine, whose completion listener is this
                        // object, so the next entry follows the same way.
                        mCurTextSpeecher.speak(textFeed);
                    }

                } else {
                    setIsPlaying(false, ALL);
                }
            } catch (IOException e) {
                Log.e("YouTu", "MultiAudiosPlayer:playAudio() -> " + e.getMessage());
                setIsPlaying(false, ALL);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets isDisplayedDlg and shows a cancellable dialog. Its positive button opens
     * SelectModeActivity with the given context, and its negative button only closes the dialog.
     */
    private void showGotoLiuliangDialog(final Context context) {
        isDisplayedDlg = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.STR_FINISH_USE)).setCancelable(true)
                .setNegativeButton(R.string.STR_MUST_BUY_LIULIANG_CANCLE, null)
                .setPositiveButton(R.string.STR_MUST_BUY_LIULIANG_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final Intent appSelectView = SelectModeActivity.intentWithParams(context);

                        context.startActivity(appSelectView);

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * An index past the end yields an empty source and so false, which sends pause and resume down
     * their speech branches.
     */
    private boolean curIsStreaming(int pos) {
        String curSource = "";
        if (mPlayList.size() > pos)
            curSource = mPlayList.get(pos);

        return curSource.startsWith("http://") || curSource.startsWith("https://");
    }

    /**
     * Does nothing unless the flag is still true, so a pause or stop during the 500 ms delay
     * cancels auto-advance. Otherwise it first reports the finished index as stopped.
     */
    private void playNext() {
        if (isPlaying()) {
            setIsPlaying(false, mCurPlayingIndex);
            if (mCurrentPlayType == DOWN_DIRECTION) {
                // In this mode the activity's own queue, mPlayList, decides the order; queue
                // entries are matched to adapter positions by audio URL.
                if (mFromType == 10001) {
                    if (mTrafficActivity != null) {
                        int index = -1;
                        if (mCurPlayingIndex != -1 && mCurPlayingIndex < mTrafficActivity.mTrafficListAdapter.getItems().size()) {
                            // Finds where the current adapter item sits in the activity queue;
                            // index stays -1 if it is not there.
                            for (int i = 0; i < mTrafficActivity.mPlayList.size(); i++) {
                                if (((TrafficGeneral) mTrafficActivity.mTrafficListAdapter.getItems().get(mCurPlayingIndex)).getUrlAudio().equals(mTrafficActivity.mPlayList.get(i).getUrlAudio())) {
                                    index = i;
                                    break;
                                }
                            }
                        }

                        // Example: with queue [X, Y, Z] and the current adapter item carrying X's
                        // URL, index is 0. Y's adapter position is played, and X is then removed,
                        // leaving [Y, Z]. With index -1 the head of the queue is played and
                        // nothing is removed.
                        if (index < mTrafficActivity.mPlayList.size() - 1) {
                            for (int i = 0; i < mTrafficActivity.mTrafficListAdapter.getItems().size(); i++) {
                                if (((TrafficGeneral) mTrafficActivity.mTrafficListAdapter.getItems().get(i)).getUrlAudio().equals(mTrafficActivity.mPlayList.get(index + 1).getUrlAudio())) {
                                    // If no adapter item matches, mCurPlayingIndex keeps its old
                                    // value and that entry is played again.
                                    mCurPlayingIndex = i;
                                    break;
                                }
                            }


                            if (mTrafficActivity.mPlayList.size() > 0) {
                                play(mCurPlayingIndex);
                            } else {
                                pause();
                            }

                        } else {
                            pause();
                        }
                        if (index != -1) {
                            mTrafficActivity.mPlayList.remove(index);
                        }
                    }
                } else {
                    // Past the last entry, play reports stopped through its range check.
                    play(mCurPlayingIndex + 1);
                }
            } else if (mCurrentPlayType == UP_DIRECTION) {
                // Going up stops at entry 0 instead of wrapping around.
                if (mCurPlayingIndex > 0) {
                    play(mCurPlayingIndex - 1);
                } else {
                    setIsPlaying(false, ALL);
                }
            }
        }
    }

    /**
     * A negative index with music type 2 is the case left by playNewMusicAppStart. An
     * IllegalStateException from start is swallowed before the flag changes, so the state stays
     * paused.
     */
    public synchronized void resume() {
        try {

            if (!isPlaying()) {
                if (mCurPlayingIndex >= 0) {
                    if (curIsStreaming(mCurPlayingIndex)) {
                        mMediaPlayer.start();
                    } else {
                        mCurTextSpeecher.resume();
                    }
                    setIsPlaying(true, mCurPlayingIndex);
                } else if (AppApi.getInstance().getMusicType() == 2) {
                    mMediaPlayer.start();
                    setIsPlaying(true, mCurPlayingIndex);
                }

            }

        } catch (IllegalStateException e) {
        }
    }

    /**
     * Music type 2 also pauses mMediaPlayer directly, which covers the track started by
     * playNewMusicAppStart. Reporting with ALL makes the listener get the current index and then
     * ALL.
     */
    public synchronized void pause() {
        try {
            if (isPlaying()) {
                if (mCurPlayingIndex >= 0) {
                    if (curIsStreaming(mCurPlayingIndex)) {
                        if (mMediaPlayer != null)
                            mMediaPlayer.pause();
                    } else {
                        mCurTextSpeecher.pause();
                    }
                }

                if (AppApi.getInstance().getMusicType() == 2) {
                    mMediaPlayer.pause();
                }
                setIsPlaying(false, ALL);
            }

        } catch (IllegalStateException e) {
        }
    }

    /**
     * Stops the player only while it is playing, so a paused player stays paused rather than
     * stopped; every exception is swallowed.
     */
    public synchronized void stop() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            if (mCurTextSpeecher != null) {
                mCurTextSpeecher.stop();
            }
            setIsPlaying(false, ALL);
        } catch (Exception ex) {

        }
    }

    /**
     * Both engines are released but the references stay set, so this object must not be used for
     * playback afterwards.
     */
    public synchronized void release() {
        try {
            stop();

            if (mMediaPlayer != null)
                mMediaPlayer.release();
            if (mCurTextSpeecher != null)
                mCurTextSpeecher.release();
        } catch (Exception ex) {
            Log.e("media player release", ex.getMessage());
        }
    }

    // IOnCompleteListener
    @Override
    public void onCompletion(Object sender) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the next entry starts after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets the finished album track's saved position to 0 through MusicPlayInfoDb,
                // using the same index into mAlbumMusics as into mPlayList.
                if (null != mAlbumMusics && mAlbumMusics.size() != 0 && mCurPlayingIndex != -1) {
                    MusicPlayInfoDb musicPlayInfoDb = new MusicPlayInfoDb(mContext);
                    musicPlayInfoDb.savePlayInfo((int) mAlbumMusics.get(mCurPlayingIndex).getId(), 0);
                }
                playNext();
            }
        }, 500);
    }

    @Override
    public void onError() {
        // Same delay as onCompletion, but without touching saved play info.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playNext();
            }
        }, 500);
    }

    /**
     * Speaker routing; setAudioStreamType only affects a player that has not yet been prepared.
     */
    public void OpenSpeaker() {
        try {
            {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Routes output like a phone call: in-call mode, speakerphone off and the voice call stream.
     */
    public void CloseSpeaker() {
        try {
            {
                AudioManager aManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                aManager.setSpeakerphoneOn(false);
                aManager.setMode(AudioManager.MODE_IN_CALL);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    // getter && setter
    public List<String> getPlayList() {
        return mPlayList;
    }

    public List<AlbumMusicItem> getAlbumMusicItems() {
        return mAlbumMusics;
    }

    public int getmDuration() {
        return mDuration;
    }

    // play mode of single/list
    public enum EPlayMode {
        SINGLE, ONE_REPEAT
    }

    public interface OnChangedMediaPlayState {
        void onChanged(boolean isPlaying, int index);
    }

    /**
     * Polls once a second while any music is active on the device, then resumes this player if
     * mIsPausedByOther is set and clears that flag.
     */
    class CheckAudioThread extends Thread {
        @Override
        public void run() {
            super.run();
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            while (am.isMusicActive()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (mIsPausedByOther) {
                resume();
                mIsPausedByOther = false;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    public void setIsRadio(boolean isRadio) {
        this.isRadio = isRadio;
    }

    public boolean getIsRadio() {
        return isRadio;
    }

    /**
     * Reports the not-bought play count. The phone value is the account id when logged in and
     * empty otherwise.
     */
    protected void savePlayCnt(final Context context) {
        String telNumber = "";
        if (UserManager.getInstance().isLogined()) {
            telNumber = UserManager.getInstance().getAccountId();
        }
        new FormBody.Builder()
                .add("imei", DeviceUtils.getDeviceId(context))
                .add("playcnt", String.valueOf(UserManager.getInstance().getCurPlayCntNotBuy()))
                .add("phone", telNumber)
                .build();

        if (telNumber != null) {
            // The request is named SavePlayCnt and carries telNumber. The response's errCode and
            // errMsg are read, and parsing failures are only logged.
            OkHttpPostTask.newInstance("SavePlayCnt").doRequest(context, telNumber, new HttpCallListener() {
                @Override
                public void onReceived(String response) {
                    try {
                        JSONObject jObj = MiscUtils.checkValidHttpResponse(context, response);
                        if (jObj != null) {
                            int errCode = jObj.getInt("errCode");
                            String msg = jObj.getString("errMsg");
                        }
                    } catch (JSONException ex) {
                        Log.e("YouTu", "BaseAutoReqRepeatListAdapter::loadMoreListings() -> " + ex.getMessage());
                    } catch (Exception ex) {
                        Log.e("YouTu", "BaseAutoReqRepeatListAdapter::loadMoreListings() -> " + ex.getMessage());
                    }
                }
            });
        }
    }
}
