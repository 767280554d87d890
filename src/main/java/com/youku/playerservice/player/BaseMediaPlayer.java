/*
 * Wraps a MediaPlayerProxy and drives it from one worker HandlerThread. Public calls such as
 * start, pause, seekTo, stop and release2 post message codes, and handleMessage runs the matching
 * internal method on that thread. The start path runs start, prepareLooper, MSG_PLAY,
 * internalStartOrPrepare, internalInitialize, internalPlay, MSG_GET_URL, internalGetUrl (which
 * builds the URL through urlBuilder), MSG_PREPARE_PLAYER and then preparePlayer, which configures
 * the proxy and calls prepareAsync. onPrepared then plays, pauses or seeks as the pending fields
 * say. A one-second MSG_UPDATE_POSITION loop tracks progress, heartbeats and stalls, and reports
 * most events to listeners on the main thread through mainHandler.
 */
package com.youku.playerservice.player;

import com.youku.uplayer.OnPreparingListener;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.youku.nativeplayer.PlayerInit;
import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayFlowTrace;
import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.PlayerCallback;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.PlayTimeTracker;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLog;
import com.youku.playerservice.view.PlayerTextureView;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OnADCountListener;
import com.youku.uplayer.OnADPlayListener;
import com.youku.uplayer.OnBufferPercentUpdateListener;
import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnCombineVideoListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnCurrentPositionUpdateListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnHwDecodeErrorListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnLoadingStatusListener;
import com.youku.uplayer.OnLoadingStatusListenerNoTrack;
import com.youku.uplayer.OnMidADPlayListener;
import com.youku.uplayer.OnNativeShotDownListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnNetworkSpeedListener;
import com.youku.uplayer.OnNetworkSpeedPerMinute;
import com.youku.uplayer.OnPostADPlayListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnPreparedListener;
import com.youku.uplayer.OnQualityChangeListener;
import com.youku.uplayer.OnRealVideoCompletionListener;
import com.youku.uplayer.OnRealVideoStartListener;
import com.youku.uplayer.OnScreenShotFinishListener;
import com.youku.uplayer.OnSeekListener;
import com.youku.uplayer.OnSliceUpdateListener;
import com.youku.uplayer.OnSubtitleListener;
import com.youku.uplayer.OnTimeoutListener;
import com.youku.uplayer.OnUplayerPreparedListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

import java.util.Map;

/**
 * 功能: media 播放器的封装
 */
public class BaseMediaPlayer implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
	/**
	 * state is what the worker thread has done to the proxy. publicState is the coarser value set
	 * only at prepare, seek and release. requestedState holds a PLAY or PAUSE wish to apply once
	 * preparation allows.
	 */
	enum STATE {
		IDLE, PREPARE, PREPARED, PLAY, PAUSE, SEEK_TO, STOP
	}

	private void prepareLooper() {
		// Called only from the synchronized start. If no release is queued or running, it reuses
		// the worker thread, or creates a new one when needNewLooper says the last one was quit.
		// Otherwise it sets cancelQuitLooper so internalRelease2 keeps the thread. For example, if
		// release2 is followed at once by start, MSG_RELEASE runs first, sees cancelQuitLooper and
		// returns with the handler intact. The MSG_PLAY that start queued behind it then prepares
		// a fresh proxy on the same thread.
		boolean flag = handler != null
				&& handler.hasMessages(MSG_RELEASE);
		PlayerLogger.debug("BaseMediaPlayer_Handler", "prepareLooper 1"
				+ released + " hasmessage" + flag);
		if (!flag && !released) {
			if (needNewLooper) {
				PlayerLogger.debug("BaseMediaPlayer_Handler",
						"prepareLooper 2");
				needNewLooper = false;
				handlerThread = new HandlerThread(
						"PlayerThread");
				handlerThread.start();
				PlayerLogger.debug("BaseMediaPlayer_Handler",
						"prepareLooper 3");
				handler = new PlayerHandler(this,
						handlerThread.getLooper());
			}
		} else {
			PlayerLogger.debug("BaseMediaPlayer_Handler",
					"prepareLooper cancelQuitLooper");
			cancelQuitLooper = true;
			// A queued MSG_RELEASE while released is true means one release is running and another
			// is waiting; only the waiting one is dropped.
			if (flag && released) {
				PlayerLogger
						.debug("BaseMediaPlayer_Handler", "prepareLooper 1");
				handler.removeMessages(MSG_RELEASE);
			}
		}
	}
	/**
	 * Read by buildDataSourceUrl, preparePlayer (subtitle URLs, DRM key), useHardwareDecode and
	 * the getDuration fallback. preparePlayer reads it without a null check, so it must be set
	 * before start.
	 */
	public VideoPlayData videoInfo;
	/**
	 * Set to PREPARE after prepareAsync succeeds, to SEEK_TO by internalSeekTo, and to IDLE by
	 * release2.
	 */
	protected volatile STATE publicState;
	/** 当前实际的状态 */
	protected volatile STATE state;
	/** 要设置的状态 */
	protected volatile STATE requestedState;
	/**
	 * Filled only through setVideoSize; the class never reads the size from the proxy itself.
	 */
	protected int videoHeight;
	protected int videoWidth;
	/**
	 * 消息
	 */
	private static final int MSG_RELEASE = 2;
	/**
	 * handleMessage matches MSG_RELEASE, MSG_SEEK_TO, MSG_PAUSE, MSG_STOP and MSG_PREPARE_PLAYER
	 * by their literal values 2 to 6. Renumbering any of them means changing those case labels as
	 * well.
	 */
	private static final int MSG_PLAY = 0;
	private static final int MSG_UPDATE_POSITION = 1;
	private static final int MSG_SEEK_TO = 3;
	private static final int MSG_PAUSE = 4;
	private static final int MSG_STOP = 5;
	private static final int MSG_PREPARE_PLAYER = 6;
	private static final int MSG_SWITCH_DATA_SOURCE = 7;
	private static final int MSG_GET_URL = 8;
	private static final int MSG_PREPARE_SURFACE = 9;
	int lastSeekPosition = 0;
	/**
	 * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed, all on the UI
	 * thread. preparePlayer prefers the TextureView surface over this holder, while
	 * internalPrepareSurface prefers this holder.
	 */
	protected SurfaceHolder surfaceHolder = null;
	/**
	 * Created by onSurfaceTextureAvailable and released and cleared by release2.
	 */
	private Surface surface;
	private TextureView textureView;

	/**
	 * The worker thread behind handler. internalRelease2 quits it and sets needNewLooper, so the
	 * next prepareLooper builds a replacement.
	 */
	private HandlerThread handlerThread;
	private boolean needNewLooper = true;
	/**
	 * Set by prepareLooper when start arrives while a release is pending. internalRelease2 reads
	 * and clears it under the object lock.
	 */
	private boolean cancelQuitLooper = false;
	/**
	 * Null before the first start and after internalRelease2 quits the thread. Every public method
	 * that posts work checks it and silently drops the call when it is null.
	 */
	protected volatile Handler handler;// 用来同步线程的消息, 处理指定一个handler为非UI线程， 后续的所有的Message都被Posted到这个线程上
	/**
	 * Incremented once per onPlayerError call; release2 does not reset it.
	 */
	protected int errorCount = 0;

	/** media player 封装类 */
	public volatile MediaPlayerProxy player = null;

	/** 是否初始化一次player */
	protected boolean playbackInitialized = false;
	/** 等待执行的 seek 位置，单位ms */
	protected int pendingSeekPosition = 0;
	/**
	 * player 接口回调监听
	 */
	MediaPlayer.OnPreparedListener preparedListener;

	OnUplayerPreparedListener uplayerPreparedListener;

	/**切片回调*/
	private OnSliceUpdateListener sliceUpdateListener;

	/**
	 * 视频 大小变化回调
	 */
	private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

	/**
	 * 视频播放完成的回调
	 */
	private MediaPlayer.OnCompletionListener completionListener;

	
	private OnRealVideoCompletionListener realVideoCompletionListener;

	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

	/**
	 * Called through notifyError and notifyPrepareError on the main thread. The proxy itself is
	 * given internalErrorListener instead.
	 */
	protected MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private OnScreenShotFinishListener screenShotFinishListener;
	private OnCombineVideoListener combineVideoListener;
	/**
	 * Listeners from here down are stored by their setters and handed to a proxy only in
	 * bindListeners. Within this class that runs only when preparePlayer creates a new proxy, so a
	 * setter called later does not reach the current proxy.
	 */
	private OnADPlayListener adPlayListener;
	private OnPostADPlayListener postADPlayListener;
	private OnMidADPlayListener midADPlayListener;

	private OnIsInitialListener isInitialListener;
	private OnNetworkErrorListener networkErrorListener;
	private OnADCountListener adCountListener;
	private OnSubtitleListener subtitleListener;
	private OnQualityChangeListener qualityChangeListener;
	private OnPreLoadPlayListener preLoadPlayListener;
	OnLoadingStatusListener loadingStatusListener;
	private OnLoadingStatusListenerNoTrack loadingStatusListenerNoTrack;
	private OnBufferPercentUpdateListener bufferPercentUpdateListener;
	private OnNetworkSpeedPerMinute networkSpeedPerMinuteListener;
	private OnNetworkSpeedListener networkSpeedListener;
	private OnVideoIndexUpdateListener videoIndexUpdateListener;
	private OnVideoCurrentIndexUpdateListener videoCurrentIndexUpdateListener;
	private OnVideoRealIpUpdateListener videoRealIpUpdateListener;
	private OnCdnSwitchListener cdnSwitchListener;
	private OnInfoListener infoListener;
	private OnSeekListener seekListener;
	private OnNativeShotDownListener nativeShotDownListener;
	private OnCpuUsageListener cpuUsageListener;

	/**
	 * buildPlaylist(videoInfo) is called on the worker thread by buildDataSourceUrl without a null
	 * check, so this must be set before start.
	 */
	private PlayerCallback urlBuilder;
	/**
	 * Optional; when null, the prepare-start and prepare-done statistics calls are skipped.
	 */
	private PlayTimeTracker statistics;
	/**
	 * Chooses the heartbeat period in updatePosition (20 ticks when true, 60 otherwise). It is
	 * passed to setHLS only when useUplayer is false.
	 */
	private boolean hlsEnabled;
	/**
	 * When false and the proxy uses its own core, updatePosition keeps its timer but skips stall
	 * detection.
	 */
	private boolean nativeDecodeFlag;//是否走native解码
	private boolean drmEnabled;
	/**
	 * Read when preparePlayer constructs a new proxy and to skip setHLS and setDRM. Changing it
	 * does not affect an existing proxy.
	 */
	private boolean useUplayer;
	private boolean loopPlay;
	private PlayRequestBuilder playerConfig;
	/**
	 * Remembered so preparePlayer applies it to every prepare, including on a newly created proxy.
	 */
	private int voiceLevel = 1;
	/**
	 * -1 leaves the proxy untouched. 1 sends true and any other value sends false. release2 resets
	 * it to -1.
	 */
	private int laifengTsMode = -1;
	/**
	 * Both buffer strings must be non-empty for preparePlayer to apply them to a new proxy.
	 * release2 resets both to empty.
	 */
	private String liveBufferPlaying = "";
	private String liveBufferBeforePlay = "";
	/**
	 * Passed to setStremType only when a new proxy is created.
	 */
	private int streamType;//实时流自适应起播质量
	private boolean extraFlag;
	/**
	 * When the video has a subtitle URL and both of these are non-null, native subtitle rendering
	 * is enabled and they are written into propertyMap under keys 16 and 17.
	 */
	private String firstSubtitleUrl;
	private String secondSubtitleUrl;
	/**
	 * preparePlayer applies it only when mode is not -1, and setRendCutMode also pushes it
	 * immediately when playable.
	 */
	VideoRendCutMode rendCutMode = new VideoRendCutMode();

	public void setUrlBuilder(PlayerCallback urlBuilder) {
		this.urlBuilder = urlBuilder;
	}

	public PlayerCallback getUrlBuilder() {
		return urlBuilder;
	}

	/**
	 * Used only to hand a new SurfaceTexture to a PlayerTextureView for caching in
	 * onSurfaceTextureAvailable.
	 */
	public void setTextureView(TextureView textureView) {
		this.textureView = textureView;
	}

	public void setStatistics(PlayTimeTracker statistics) {
		this.statistics = statistics;
	}

	public void setVideoInfo(VideoPlayData videoInfo) {
		this.videoInfo = videoInfo;
	}

	public void setStreamFlags(boolean hlsEnabled, boolean nandEnabled, boolean nativeDecodeFlag, boolean drmEnabled,
			boolean extraFlag) {
		// nativeDecodeFlag is also written to the static PlayerInit.initialized, which is shared
		// beyond this instance.
		this.hlsEnabled = hlsEnabled;
		this.drmEnabled = nandEnabled;
		this.nativeDecodeFlag = nativeDecodeFlag;
		PlayerInit.initialized = this.nativeDecodeFlag;
		this.extraFlag = extraFlag;
	}
	
	public void setStreamConfig(boolean hlsEnabled, boolean nandEnabled, boolean nativeDecodeFlag, boolean drmEnabled,
			boolean extraFlag, int streamType) {
		// streamType takes effect only on the next newly created proxy.
		setStreamFlags(hlsEnabled, nandEnabled, nativeDecodeFlag, drmEnabled, extraFlag);
		this.streamType = streamType;
	}

	/**
	 * Returns the proxy's live position. It returns 0 if the proxy throws, and otherwise the last
	 * value cached by updatePosition when there is no proxy. After internalRelease2 nulls the
	 * proxy it returns the 0 that release2 stored.
	 */
	public int getCurrentPosition() {
		try {
			if (player != null) {
				return player.getCurrentPosition();
			}

		} catch (Exception e) {
			return 0;
		}
		return currentPosition;
	}

	/**
	 * synchronized, so it cannot run at the same moment as the flag changes inside
	 * internalRelease2's locked blocks. While a release is running it falls back to videoInfo's
	 * seek offset. Only IllegalStateException is caught and mapped to 0.
	 */
	public synchronized int getDuration() {
		try {
			if (player != null && released == false) {
				return player.getDuration();

			}
		} catch (IllegalStateException e) {
			PlayerLogger.error(TAG, Log.getStackTraceString(e));
			return 0;
		}
		if (videoInfo != null) {
			return videoInfo.getSeekOffset();
		}
		return 0;
	}

	/**
	 * Runs on the worker thread from MSG_SEEK_TO. While playing, paused or already seeking it
	 * seeks at once. From IDLE or STOP it first starts preparation, which sets PREPARE and queues
	 * MSG_GET_URL, then stores the position. That position is read only after preparation on the
	 * same thread, so the order is enough. During PREPARE only the newest position is kept.
	 */
	protected void internalSeekTo(int position) {
		try {
			if (state == STATE.PLAY || state == STATE.PAUSE) {
				ErrorLog.log("internalSeekTo");
				player.seekTo(position);
				state = STATE.SEEK_TO;
				publicState = STATE.SEEK_TO;
			} else if (state == STATE.IDLE || state == STATE.STOP) {
				ErrorLog.log("internalSeekTo  STATE.IDLE");

				internalPlay();
				pendingSeekPosition = position;
			} else if (state == STATE.PREPARE) {
				pendingSeekPosition = position;
			} else if (state == STATE.SEEK_TO) {
				player.seekTo(position);
				state = STATE.SEEK_TO;
				publicState = STATE.SEEK_TO;
			}
		} catch (Exception e) {
			PlayerLogger.errorTagThrowable(TAG, e);
		}
	}

	/**
	 * Returns 0 when there is no proxy or the proxy throws, so updatePosition always gets a
	 * number.
	 */
	protected int internalGetCurrentPosition() {
		if (player == null) {
			return 0;
		}
		try {
			int p = player.getCurrentPosition();
			return p;
		} catch (Exception e) {
			PlayerLogger.errorTagThrowable(TAG, e);
		}
		return 0;
	}

	/**
	 * Forcing IDLE makes internalPlay take its prepare branch even if state was left at PLAY,
	 * PAUSE or another value. For example, after stop() the state goes from STOP to IDLE to
	 * PREPARE, and MSG_GET_URL is queued.
	 */
	protected void internalInitialize() {
		state = STATE.IDLE;
		internalPlay();
		playbackInitialized = true;
	}

	protected void internalPrepareSurface()
	{
		ErrorLog.log("internalPrepareSurface");
		PlayerLogger.debug(TAG, "BaseMediaPlayer internalPrepareSurface mSurfaceHolder "+surfaceHolder);
		// With no display available it re-queues itself with no delay. The worker thread keeps
		// cycling until a surface callback fills surfaceHolder or surface.
		if(surfaceHolder==null && surface==null){
			handler.sendEmptyMessage(MSG_PREPARE_SURFACE);
			return;
		}
		if(surfaceHolder != null)
		{
			player.setDisplay(surfaceHolder);
		}
		else if(surface != null)
		{
			player.setTextureViewSurface(surface);
		}
		
		// Applies the same pending-seek, pending-pause or play choice as onPrepared, once a
		// display is attached.
		if ( pendingSeekPosition > 0 ) {
			// With the uplayer core available the proxy is started before the seek; other cores
			// seek without a start.
			if (MediaPlayerProxy.isUplayerSupported()) {
				player.start();
			}
			state = STATE.SEEK_TO;
			player.seekTo(pendingSeekPosition);
			pendingSeekPosition = 0;
		} else if (requestedState == STATE.PAUSE) {
			state = STATE.PAUSE;
			requestedState = null;
		} else {
			ErrorLog.log("internalPrepareSurface play");
			internalPlay();
		}
	}
	
	OnCurrentPositionUpdateListener currentPositionUpdateListener;
	OnRealVideoStartListener realVideoStartListener;
    /**
     * Applied only when preparePlayer creates a new proxy; release2 resets it to -1.
     */
    private int pursueVideoFrameType = -1; //默认-1不启用

	/** internal logic begin **/
	protected void onPrepared(MediaPlayerProxy mp) {
		// Runs when the proxy reports it is prepared, and chooses the first action in priority
		// order: a pause requested during preparation, then a pending seek, then a requested
		// pause, then play. pause() has already queued MSG_PAUSE, so clearing pendingPause at the
		// end leaves internalPause to run from that message.
		ErrorLog.log("onPrepared ");
		PlayFlowTrace.recordStep("onPrepared");
		this.player = mp;
		
		if (pendingPause) {
			pause();
		} else {
			state = STATE.PREPARED;

			if ( pendingSeekPosition > 0 ) {
				if (MediaPlayerProxy.isUplayerSupported()) {
					player.start();
				}
				state = STATE.SEEK_TO;
				player.seekTo(pendingSeekPosition);
				pendingSeekPosition = 0;
			} else {
				if (requestedState == STATE.PAUSE) {
					state = STATE.PAUSE;
					requestedState = null;
				} else {
					// The MSG_PLAY goes back through internalStartOrPrepare. Since
					// playbackInitialized is true and state is PREPARED, internalPlay then calls
					// start on the proxy.
					handler.sendEmptyMessage(MSG_PLAY);
					// 非 uplayer 内核在这里回调真实开始播放
					if ( !isUsingUPlayer() && realVideoStartListener!= null) {
						realVideoStartListener.onRealVideoStart();
					}
				}
			}
		}
		pendingPause = false;
	}
	/**
	 * False when there is no proxy yet, so before preparation the non-uplayer paths are taken.
	 */
	private boolean isUsingUPlayer(){
		return player != null && player.isUsingUMediaplayer();
	}
	/**
	 * Always returns true, marking the error handled. The error is forwarded asynchronously on the
	 * main thread with a null MediaPlayer.
	 */
	protected boolean onPlayerError(final MediaPlayer mp, final int what, final int extra) {
		boolean ret = false;
		errorCount++;
		notifyError(null, what, extra);

		ret = true;

		return ret;
	}

	/**
	 * State becomes PAUSE even without a proxy. If pause throws, the exception is swallowed and
	 * state stays as it was.
	 */
	protected void internalPause() {
		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer internalPause,mCurrentPlayer=" + player);
		try {
			ErrorLog.log("internalPause");
			if (player != null) {
				player.pause();

			}
			state = STATE.PAUSE;
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the worker thread. A null or empty result is reported by preparePlayer as error
	 * 1006/28001.
	 */
	private String buildDataSourceUrl() {
		String url = urlBuilder.buildPlaylist(videoInfo);
		return url;
	}

	/**
	 * Reports what 0 and extra 0 on the main thread. preparePlayer uses it when configuring or
	 * preparing the proxy throws.
	 */
	protected void notifyPrepareError() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (errorListener != null) {
					errorListener.onError(null, 0, 0);
				}
			}
		});
	}
	/**
	 * 是否使用UPlayer
	 * @param playUpdate
	 */
	public void setUseUplayer(boolean playUpdate) {
		// Read when preparePlayer creates a proxy and to decide whether HLS and DRM flags are
		// sent, so it must be set before the first prepare to matter.
		useUplayer = playUpdate;
	}
	public boolean isUseUplayer(){
		return useUplayer;
	}
	/**
	 * Runs on the handler thread with the URL built by internalGetUrl. The proxy is created and
	 * configured only when player is null; otherwise the existing one is reused. Any earlier
	 * pending seek is kept for onPrepared.
	 */
	protected void preparePlayer(final String pn) {
		PlayFlowTrace.recordStep("preparePlayerStart");
		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer preparePlayer");
		if (statistics != null) {
			statistics.onPreparePlayerStart();
		}

		if (player == null) {
			player = new MediaPlayerProxy(useUplayer);
			bindListeners(player);
			// The value is multiplied by 1000 and sent as a string, only when it is at least 100;
			// for example, 100 becomes "100000".
			if (positionUpdateSeconds >= 100) {
				player.setPositionFrequency(String
						.valueOf(positionUpdateSeconds * 1000));
			}
			player.setPlayerTimeoutProperty(timeoutProperties);
			player.setUseAliPlayer(true);

            if(pursueVideoFrameType!= -1) {
                player.setPursueVideoFrameType(pursueVideoFrameType);
            }

			PlayerLogger.debug(LogTag.TAG_PLAYER, "preparePlayer ---> buffertime_before_play :" + liveBufferBeforePlay + " / buffertime_playing :" + liveBufferPlaying);

			if (player != null && !TextUtils.isEmpty(liveBufferBeforePlay) && !TextUtils.isEmpty(liveBufferPlaying)) {
				player.setLiveBufferProperty(liveBufferBeforePlay, liveBufferPlaying);
			}
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setScreenOnWhilePlaying(true);
            //实时流自适应起播质量设置
			player.setStremType(streamType);
		}
		// This block runs on every prepare, including when an existing proxy is reused, so the
		// subtitle setup always matches the current videoInfo.
		if( videoInfo.getSubtitleUrl() != null ) {

			if(firstSubtitleUrl != null && secondSubtitleUrl != null){
				player.setSubtitleNativeRender(true);
				propertyMap.put(16, firstSubtitleUrl);
				propertyMap.put(17, secondSubtitleUrl);
			}else{
				player.setSubtitleNativeRender(false);

			}
			player.setFirstSubtitleUrl(videoInfo.getSubtitleUrl());
		}
		else
		{
			player.setSubtitleNativeRender(false);
		}

		String subUrl2 = videoInfo.getChineseSubtitleUrl();
		if( subUrl2 != null ) {
			player.setSecondSubtitleUrl(subUrl2);
		}

		// The property map and voice level are reapplied on each prepare, after the subtitle keys
		// have been added.
		player.setPropertyMap(propertyMap);
		player.enableVoice(voiceLevel);

		if ( videoInfo != null && videoInfo.getDrmKey() != null ) {
			String drmKey = videoInfo.getDrmKey();
			// The key is logged only as "***" or empty, and only a non-empty key is passed to the
			// proxy.
			PlayerLogger.debug("drm", "传给播放器内核层的drmEncrpt:" + (TextUtils.isEmpty(drmKey) ? "" : "***"));

			if ( !TextUtils.isEmpty(drmKey) ) {
				player.setCopyright_key_client(drmKey);
			}

		}

		try {
			String playUrl = pn;
			// An empty URL is reported as error 1006/28001 and returns before setDataSource and
			// prepareAsync. state stays PREPARE from internalPlay and publicState is not changed.
			if (TextUtils.isEmpty(playUrl)) {
				PlayerLogger.error(
						TAG,
						"\u8bbe\u7f6e\u64ad\u653e\u5730\u5740--> null");
				ErrorLog.log("\u8bbe\u7f6e\u64ad\u653e\u5730\u5740--> null");
				notifyError(null, 1006, 28001);
				return;
			} else {
				// CRLF line endings in the built string are turned into LF before it is logged and
				// set as the data source.
				playUrl = playUrl.replaceAll("\r\n", "\n");
				PlayerLogger.debug(
						TAG,
						"\u8bbe\u7f6e\u64ad\u653e\u5730\u5740-->"
								+ playUrl);
				ErrorLog.log("\u8bbe\u7f6e\u64ad\u653e\u5730\u5740-->"
						+ playUrl);
			}
			
			// These flags are only sent when the proxy was not asked to use the uplayer core.
			if ( !useUplayer ) {
				player.setHLS(hlsEnabled);
				player.setDRM(drmEnabled);
			}
			
			// Hardware decoding is recomputed from the current videoInfo before the data source is
			// set, and videoInfo is marked prefetched to match.
			updateHardwareDecode();
			PlayerLogger.debug(LogTag.TAG_PLAYER, "usingHardwareDecode:" + useHardwareDecode);
			
			PlayerLogger.debug(LogTag.TAG_PLAYER, "preparePlayer ---> mPursueType :" + pursueVideoFrameType);

			PlayerLogger.debug(TAG, "setMidADDataSource"
					+ midADUrl);
			// The mid-ad source is set before the main source and prepared right after
			// prepareAsync. It is then cleared so it serves only one preparation.
			if (midADUrl != null) {
				setMidADDataSource(midADUrl);
			}

			player.setDataSource(playUrl);
			


			if(rendCutMode!=null && rendCutMode.mode!=-1)
				player.setVideoRendCutMode(rendCutMode.mode,rendCutMode.left,rendCutMode.right);
			
			if (laifengTsMode != -1) {
				player.setLaifengTSMode(laifengTsMode == 1);
			}
			// The loop flag is sent both before and after prepareAsync.
			if(loopPlay)
			{
				player.setIsLoopPlay(loopPlay);
			}
			addPostAD();

			if (statistics != null) {
				statistics.onPreparePlayerDone();
			}

			// The TextureView surface wins when both displays exist. With neither, the proxy is
			// prepared without a display, and surfaceCreated or onSurfaceTextureAvailable attaches
			// one later.
			if (surface != null)
			{
				player.setTextureViewSurface(surface);
			}
			else if (surfaceHolder != null)
			{
				player.setDisplay(surfaceHolder);	
			}
			player.prepareAsync();
			if(loopPlay)
			{
				player.setIsLoopPlay(loopPlay);
			}
			if (midADUrl != null)
			{
				prepareMidAD();
				midADUrl = null;
			}
			// publicState becomes PREPARE only after prepareAsync returned without throwing.
			publicState = STATE.PREPARE;
			PlayFlowTrace.recordStep("preparePlayerDone");
		} catch (Exception ex) {
			PlayerLogger.error(TAG, Log.getStackTraceString(ex));
			ErrorLog.log("MEDIA_ERROR_UNKNOWN:" + Log.getStackTraceString(ex));
			notifyPrepareError();
		}
		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer preparePlayer done");
	}
	
	/**
	 * Skipped when postADUrl is null or empty, which release2 ensures by setting it to "". Proxy
	 * failures are only printed.
	 */
	private void addPostAD(){
		if(!TextUtils.isEmpty(postADUrl)){
			try {
				player.addPostADUrl(postADUrl,postADOffset,postADIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private double postADOffset;
	private int postADIndex;
	protected int lastPosition = 0;
	protected int currentPosition = 0;
	/**
	 * Consecutive one-second ticks without forward progress while not paused. updatePosition uses
	 * it to raise quality-change, recovery and timeout events.
	 */
	protected int stallCount = 0;
	/**
	 * positionTickCount counts one-second ticks up to positionUpdateTicks, then resets when a
	 * heartbeat is sent.
	 */
	private int positionTickCount = 0;
	private int positionUpdateTicks = 60;
	private int positionUpdateSeconds;
	/**
	 * Set by pause() on the caller's thread. It is cleared on the worker thread by onPrepared and
	 * internalPlay, so a pause sent during preparation stops onPrepared from playing.
	 */
	private boolean pendingPause = false;
	/**
	 * Result of the last updateHardwareDecode, kept for logging.
	 */
	private boolean useHardwareDecode;
	static final String TAG = LogTag.TAG_PLAYER;
	private String postADUrl = null;
	private String midADUrl = null;

	/**
	 * True only while internalRelease2 runs between its two synchronized blocks. prepareLooper
	 * (through synchronized start) and the synchronized getDuration read it under the same lock.
	 */
	private boolean released;

	/**
	 * Error, progress, recovery and timeout notifications are posted through this, so those
	 * listeners run on the main thread whatever thread raised them.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	final void handleMessage(Message msg) {
		// Runs each message code on the worker thread. msg.arg1 carries the seek position and
		// msg.obj carries the URL or the DataSourceArgs.
		switch (msg.what) {
		case MSG_PLAY:
			internalStartOrPrepare();
			break;
		case MSG_UPDATE_POSITION:

			updatePosition();
			break;
		case 2:
			internalRelease2();
			break;
		case 3:
			internalSeekTo(msg.arg1);
			break;
		case 4:
			internalPause();
			break;
		case 5:
			internalStop2();
			break;
		case 6:
			preparePlayer((String) msg.obj);
			break;
		case MSG_SWITCH_DATA_SOURCE:
			DataSourceArgs args = (DataSourceArgs) msg.obj;
			internalSwitchDataSource(args.dataSource,args.backupSource);
			break;
		case MSG_GET_URL:
			internalGetUrl();
			break;
		case MSG_PREPARE_SURFACE:
			internalPrepareSurface();
			break;
		default:
			break;
		}
	}

	private void internalGetUrl()
	{
		PlayerLogger.error(
				TAG,
				"BaseMediaPlayer internalGetUrl");
		// Building the URL can block the worker thread. A stop or release requested meanwhile
		// leaves MSG_STOP or MSG_RELEASE queued, and the check below then drops the prepare. For
		// example, a stop() during buildPlaylist removes other work and queues MSG_STOP, so
		// MSG_PREPARE_PLAYER is never sent.
		String url = buildDataSourceUrl();
		ErrorLog.log("getDataSource ");
		if(handler != null)
		{
			if(!handler.hasMessages(MSG_RELEASE) && !handler.hasMessages(MSG_STOP))
			{
				handler.sendMessage(handler.obtainMessage(MSG_PREPARE_PLAYER, url));
			}
			else
			{
				PlayerLogger.error(
						TAG,
						"mHandler has release message, return");
			}
		}
	
	}
	private void updatePosition() {

		// Each call is one tick, because every path that reschedules uses a 1000 ms delay. A
		// heartbeat fires every 20 ticks with HLS and every 60 without. For example, with HLS the
		// 20th tick resets the count and calls onPlayHeartTwentyInterval. When videoInfo is null
		// the previous period is kept.
		positionTickCount++;

		if (videoInfo != null) {
			positionUpdateTicks = hlsEnabled ? 20 : 60;
		}

		if (positionTickCount >= positionUpdateTicks) {
			positionTickCount = 0;

			if (this.progressListener != null) {
				if (hlsEnabled) {
					progressListener.onPlayHeartTwentyInterval();
				} else {
					progressListener.onPlayHeartSixtyInterval();
				}
			}
		}
		PlayerLogger.verbose(
				TAG,
				"onCurrentPositionUpdate:" + getCurrentPosition() + " mCurrentPosition:" + currentPosition);

		// 使用 uplayer 且不走 native 解码时，只继续定时，不在这里检查进度
		if (!nativeDecodeFlag && isUsingUPlayer()) {
			// Heartbeats above still fire on this path; only position caching and stall counting
			// are skipped.
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 1000);
			}

			return;
		}
	
		// Pausing, or a requested pause, resets the stall count, so a paused video never reaches
		// the timeout. The current position is still pushed to onDraged.
		if (state == STATE.PAUSE || requestedState == STATE.PAUSE) {
			stallCount = 0;
			postPlaybackCheck();
			if (handler != null) {
				handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 1000);
			}

			return;
		}

		try {
			// The position is refreshed only while playing or seeking; in other states the cached
			// value is compared again.
			if (state == STATE.PLAY || state == STATE.SEEK_TO) {
				currentPosition = internalGetCurrentPosition();
			}

		} catch (Exception e) {
			PlayerLogger.errorTagThrowable(TAG, e);
		}

		// IDLE keeps the timer running without touching lastPosition or stallCount.
		if (state == STATE.IDLE && handler != null) {
			handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 1000);

			return;
		}

		// Forward progress clears stalls. It is reported only when not seeking and when the jump
		// is at most 2000 ms. For example, going from 10000 to 11000 is reported, while going from
		// 11000 to 15000 is not reported but still becomes lastPosition.
		if (state != STATE.IDLE && currentPosition > lastPosition) {
			stallCount = 0;
			postPlaybackCheck();
			if (state != STATE.SEEK_TO) {
				if (currentPosition - lastPosition <= 2000) {
					if (currentPositionUpdateListener!= null ) {
						currentPositionUpdateListener
								.onCurrentPositionUpdate(currentPosition, 16);
					}
				}
			}

		} else {
			// With no progress, ticks 1 to 19 each post onRecovered. From tick 10 the
			// quality-change callback also runs, except in PREPARE. Tick 20 posts onTimeOut and
			// returns without rescheduling, so the loop stays stopped until start() queues it
			// again.
			stallCount++;

			if (stallCount >= 10 && state != STATE.PREPARE) {
				notifyChangeVideoQuality();
			}
			if (stallCount >= 20) {
				postStallTimeout();
				return;
			}

			if (stallCount > 0) {
				postStallRecovery();
			}
		}

		lastPosition = currentPosition;

		if (handler != null) {
			handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 1000);
		}
	}

	/**
	 * Called directly on the worker thread, unlike the timeout and recovery notices, which go
	 * through mainHandler.
	 */
	private void notifyChangeVideoQuality() {
		if (timeoutListener!=null) {
			timeoutListener.onNotifyChangeVideoQuality();
		}
	}

	/**
	 * Stores the holder and forwards the size only; the proxy is not given the new holder here.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		PlayerLogger.debug(TAG, "surfaceChanged width:" + w
				+ " height:" + h);
		surfaceHolder = holder;
		if (surfaceSizeListener != null) {
			surfaceSizeListener.onSurfaceSizeChanged(w, h);
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		PlayerLogger.debug(TAG, "surfaceCreated:" + holder.getSurface());

		ErrorLog.log("BaseMediaPlayer surfaceCreated()");
		// An already stored holder is kept. A live proxy gets the holder immediately from the UI
		// thread rather than through the worker thread.
		if (surfaceHolder == null) {
			surfaceHolder = holder;
		}
		if (player != null && player.isReleased() == false) {
			ErrorLog.log("BaseMediaPlayer surfaceCreated() setDisplay");
			try {
				player.setDisplay(surfaceHolder);
			} catch (Exception e) {
				PlayerLogger.error(LogTag.TAG_PLAYER,
						Log.getStackTraceString(e));
			}
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		PlayerLogger.debug(TAG, "surfaceDestroyed");
		ErrorLog.log("BaseMediaPlayer surfaceDestroyed()");
		// Only the field is cleared; the proxy is not told that the display is gone.
		surfaceHolder = null;
	}

	protected void notifyError(final MediaPlayer mp, final int what,
			final int extra) {
		// Posting keeps listener calls on the main thread even when the error comes from the
		// worker thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (errorListener != null) {
					errorListener.onError(mp, what, extra);
				}
			}
		});
	}

	private void internalStartOrPrepare() {
		// The first play after construction, stop or release runs a full initialize. Afterwards a
		// paused or prepared player is started, and any other state only records PLAY in
		// requestedState.
		if (!playbackInitialized) {
			internalInitialize();
		} else {
			if (state == STATE.PAUSE || state == STATE.PREPARED) {
				internalPlay();
			} else {
				requestedState = STATE.PLAY;
			}
		}

	}
	
	public void setOnSubtitleListener(OnSubtitleListener l) {
		subtitleListener = l;
	}

	
	public void bindListeners(MediaPlayerProxy mediaPlayerProxy) {
		// Prepared, error, seek-complete, loading-status, real-start and position events go to
		// this class's internal listeners. Every other stored listener is passed to the proxy as
		// it is.
		mediaPlayerProxy.setOnPreparedListener(internalPreparedListener);
		mediaPlayerProxy.setOnVideoSizeChangedListener(videoSizeChangedListener);
		mediaPlayerProxy.setOnCompletionListener(completionListener);
		mediaPlayerProxy.setOnRealVideoCompletionListener(realVideoCompletionListener);
		mediaPlayerProxy.setOnErrorListener(internalErrorListener);
		mediaPlayerProxy.setOnBufferingUpdateListener(bufferingUpdateListener);
		mediaPlayerProxy.setOnSeekCompleteListener(internalSeekCompleteListener);
		
		mediaPlayerProxy.setOnScreenShotFinishListener(screenShotFinishListener);
		mediaPlayerProxy.setOnCombineVideoListener(combineVideoListener);
		mediaPlayerProxy.setOnADPlayListener(adPlayListener);
		mediaPlayerProxy.setOnPostADPlayListener(postADPlayListener);
		mediaPlayerProxy.setOnMidADPlayListener(midADPlayListener);

		mediaPlayerProxy.setOnNetworkErrorListener(networkErrorListener);
		mediaPlayerProxy.setOnADCountListener(adCountListener);


		mediaPlayerProxy.setOnNetworkSpeedListener(networkSpeedListener);
		mediaPlayerProxy.setOnNetworkSpeedPerMinute(networkSpeedPerMinuteListener);
		mediaPlayerProxy.setOnBufferPercentUpdateListener(bufferPercentUpdateListener);
		mediaPlayerProxy.setOnIsInitialListener(isInitialListener);
		mediaPlayerProxy.setOnRealVideoStartListener(internalRealVideoStartListener);
		mediaPlayerProxy.setOnLodingStatusListener(internalLoadingStatusListener);
		mediaPlayerProxy.setmOnLodingStatusListenerNoTrack(loadingStatusListenerNoTrack);
		mediaPlayerProxy.setOnCurrentPositionUpdateListener(internalPositionUpdateListener);
		
		mediaPlayerProxy.setOnVideoIndexUpdateListener(videoIndexUpdateListener);
		mediaPlayerProxy.setOnVideoCurrentIndexUpdateListener(videoCurrentIndexUpdateListener);
		mediaPlayerProxy.setOnCdnSwitchListener(cdnSwitchListener);
		mediaPlayerProxy.setOnVideoRealIpUpdateListener(videoRealIpUpdateListener);
   
		mediaPlayerProxy.setOnTimeoutListener(timeoutListener);
		mediaPlayerProxy.setOnPreLoadPlayListener(preLoadPlayListener);
		mediaPlayerProxy.setOnHwDecodeErrorListener(hwDecodeErrorListener);
		mediaPlayerProxy.setOnConnectDelayListener(connectDelayListener);
		mediaPlayerProxy.setOnHttp302DelayListener(http302DelayListener);
		mediaPlayerProxy.setOnQualityChangeListener(qualityChangeListener);
		mediaPlayerProxy.setOnDropVideoFramesListener(dropVideoFramesListener);

		mediaPlayerProxy.setOnInfoListener(infoListener);
		
		mediaPlayerProxy.setmOnNativeShotDownListener(nativeShotDownListener);
		mediaPlayerProxy.setOnCpuUsageListener(cpuUsageListener);
		mediaPlayerProxy.setOnSliceUpdateListener(sliceUpdateListener);
		mediaPlayerProxy.setOnSubtitleListener(subtitleListener);
	}

	/** internal logic end **/
	/** publish API begin **/
	
	private OnHwDecodeErrorListener hwDecodeErrorListener;
	private OnDropVideoFramesListener dropVideoFramesListener;
	private OnConnectDelayListener connectDelayListener;
	private OnHttp302DelayListener http302DelayListener;
	OnTimeoutListener timeoutListener;

	/**
	 * Stored by reference in setPlayerTimeoutProperty and handed to each newly created proxy.
	 */
	private Map<Integer, String> timeoutProperties;

	/**
	 * These wrappers are built with this instance at construction and are the ones bindListeners
	 * gives to every proxy.
	 */
	private MediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new SeekCompleteListener(this);

	private OnPreparedListener internalPreparedListener = new PreparedListener(this);

	private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);

	private OnLoadingStatusListener internalLoadingStatusListener = new LoadingStatusListener(this);

	private OnRealVideoStartListener internalRealVideoStartListener = new InternalRealVideoStartListener(this);

	private OnCurrentPositionUpdateListener internalPositionUpdateListener = new PositionUpdateListener(this);
	
	/**
	 * Handed to the proxy on every prepare, after preparePlayer may have added the subtitle URLs
	 * to it.
	 */
	private Map<Integer, String> propertyMap;

	final void internalPlay() {

		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer play");
		ErrorLog.log("BaseMediaPlayer play ");

		// Any play request cancels a pause that was waiting for onPrepared.
		pendingPause = false;

		// 如果状态一致，则返回
		if (state == STATE.PLAY) {
			ErrorLog.log("STATE.PLAY return ");
			return;
		}
		else if (state == STATE.PREPARED || state == STATE.PAUSE || state == STATE.SEEK_TO) {
			state = STATE.PLAY;
		try {
				if (player != null) {
					PlayerLogger.debug(LogTag.TAG_TIME,
							"BaseMediaPlayer player start");
					ErrorLog.log("internalStart");
					player.start();
					PlayFlowTrace.recordStep("BaseMediaPlayerStart");
				}
			} catch (Exception ex) {
				notifyError(null, 1, 1);
				return;
			}
		} else {
			state = STATE.PREPARE;
			if(handler != null)
			{
				handler.sendEmptyMessage(MSG_GET_URL);
			}
		}
	}

	/**
	 * Applied immediately on the caller's thread and only to an existing proxy. It is not
	 * remembered for a proxy created later.
	 */
	public void setProperty(int key, String value) {
		if(player != null)
		{
			player.setProperty(key, value);
		}
		
	}

	public void setPlayerTimeoutProperty(final Map<Integer, String> mPropertyMap) {
		timeoutProperties = mPropertyMap;
	}

	/**
	 * A VIP pay record always selects hardware decoding. Without one, a secure config selects it
	 * for any non-RTMP stream, and playerConfig is then read without a null check. For example, a
	 * non-VIP secure RTMP stream gets false.
	 */
	private boolean useHardwareDecode() {
		if (videoInfo == null) {
			return false;
		}
		if (videoInfo.getPay() != null && videoInfo.getPay().isVip()) {
			return true;
		} else if (playerConfig.isSecure() && !videoInfo.isRtmp()) {
			return true;
		}
		return false;
	}

	/**
	 * Also stores the same choice as videoInfo's prefetched flag, so the two stay in step.
	 */
	private void updateHardwareDecode() {

		this.useHardwareDecode  = useHardwareDecode();
		if (player != null) {
			player.setHardwareDecode(useHardwareDecode);
		}

		if (videoInfo != null) {
			videoInfo.setPrefetched(useHardwareDecode);
		}

	}

	/**
	 * 跳转到指定位置
	 * 
	 * @param msec
	 *            jump msec
	 * */
	public void seekTo(final int msec) {
		// Removing queued seeks first means only the newest request runs. For example,
		// seekTo(5000) then seekTo(8000) before the worker thread runs leaves only 8000. onSeek is
		// called on the caller's thread before the seek happens, and neither the seek nor onSeek
		// happens when there is no handler.
		if(handler == null)
		{
			return;
		}
		handler.removeMessages(MSG_SEEK_TO);
		Message message = Message.obtain();
		message.what = MSG_SEEK_TO;
		message.arg1 = msec;

		handler.sendMessage(message);
		if(seekListener!=null)
		{
			seekListener.onSeek();
		}
	}

	/**
	 * 暂停调用该方法
	 * */
	public void pause() {
		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer send pause");
		// Set even without a handler, so a preparation still in progress will pause instead of
		// play.
		pendingPause = true;
		if(handler != null)
		{
			handler.sendEmptyMessage(MSG_PAUSE);
		}

    }

	synchronized public void start() {
		ErrorLog.log("BaseMediaPlayer start "+(videoInfo != null ? videoInfo.getVid():""));
		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer start");
		// prepareLooper runs first so the handler exists, or survives a pending release, before
		// MSG_PLAY is queued.
		prepareLooper();
		PlayerLogger.debug(LogTag.TAG_TIME,
				"BaseMediaPlayer prepareLooper donehandler" + handler);
		if(handler != null)
		{
			handler.sendEmptyMessage(MSG_PLAY);
			// Removing the old tick first keeps exactly one one-second position loop running.
			handler.removeMessages(MSG_UPDATE_POSITION);	
			handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, 1000);
		}
	}

	/**
	 * 停止调用该方法，就是调用播放器的stop()方法
	 * */
	public void stop() {
		// STOP is set on the caller's thread at once. All queued work, including seeks and the
		// position loop, is dropped before MSG_STOP. The proxy survives, and the next start goes
		// through internalInitialize and reuses it.
		playbackInitialized = false;
		state = STATE.STOP;
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessage(MSG_STOP);
		}
	}

	public void release2() {
		// Per-session values are reset on the caller's thread, then queued work is dropped and
		// MSG_RELEASE posted. videoInfo, the listeners and the config objects are kept for reuse.
		// postADUrl becomes empty so the next prepare adds no post ad.
		PlayerLogger.debug(TAG, "release enter");
		ErrorLog.log("BaseMediaPlayer release() mHandler:" + (handler == null));
		currentPosition = 0;
		lastPosition = 0;
		stallCount = 0;
		positionTickCount = 0;
		pendingSeekPosition = 0;
		
		publicState = STATE.IDLE;
		state = STATE.IDLE;
		
		playbackInitialized = false;

		stallCount = 0;
		postADUrl = "";
		postADOffset = 0;
		laifengTsMode = -1;
		pursueVideoFrameType = -1;
		liveBufferBeforePlay = "";
		liveBufferPlaying = "";
		try {
			if(handler != null)
			{
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessage(MSG_RELEASE);
			}
		} catch (Exception e) {
			ErrorLog.log("BaseMediaPlayer release() error "
					+ DeviceUtil.describe(e));
		}
		// The Surface is released on the caller's thread. A later onSurfaceTextureAvailable
		// creates a new one.
		if (surface != null)
		{
			surface.release();
		}
		surface = null;

	}

	/**
	 * 得到视频宽高
	 * 
	 * @return
	 */
	public int getVideoHeight() {
		return videoHeight;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoSize(int w, int h) {
		videoHeight = h;
		videoWidth = w;
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener listener) {
		realVideoCompletionListener = listener;
	}
	
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	public void setProgressListener(PlayerStateCallback listener) {
		progressListener = listener;
	}
	
	public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener listener) {
		currentPositionUpdateListener = listener;
	}

	/**
	 * Heartbeat callbacks reach it on the worker thread, while onDraged positions arrive on the
	 * main thread.
	 */
	protected PlayerStateCallback progressListener;

	/**
	 * Receives the sizes reported by surfaceChanged on the UI thread.
	 */
	protected SurfaceSizeListener surfaceSizeListener;

	public void setOnTimeoutListener(OnTimeoutListener timeoutListener2) {
		timeoutListener = timeoutListener2;

	}

	public void setOnPreLoadPlayListener(OnPreLoadPlayListener listener) {
		preLoadPlayListener = listener;

	}

    /**
     * 更新播放/缓冲进度
     */
	public void postPlaybackCheck() {
		// The position is read when the runnable runs on the main thread, not when it is posted.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
			    if(progressListener!=null){
		            progressListener.onDraged(getCurrentPosition());
		        }
			}
		});
	}

	private void postStallRecovery() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (timeoutListener!=null) {
					timeoutListener.onRecovered();
				}
			}
		});
	}

	private void postStallTimeout() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (timeoutListener!=null) {

					timeoutListener.onTimeOut();
				}

			}
		});

	}
	
	/**
	 * The preload source is closed while the proxy still exists, then the proxy is stopped but
	 * kept. Errors are only logged, and state is left as stop() set it.
	 */
	private void internalStop2() {
		PlayerLogger.debug("BaseMediaPlayer_Handler",
				"internalStop, cancelQuitLooper:" + cancelQuitLooper);
		ErrorLog.log("BaseMediaPlayer internalStop() mCurrentPlayer:"
				+ (player == null));
		
		if(player != null && preloadHandle != -1){
			PlayerLogger.debug(TAG ,"closePreloadDataSource:"+preloadHandle);
			player.closePreloadDataSource(preloadHandle);
			preloadHandle =-1;
		}
		try {
		    
			if(player!=null){
				player.stop();
			}
			
		} catch (Exception e) {
			ErrorLog.log("BaseMediaPlayer internalStop() error:"
					+ DeviceUtil.describe(e));
			PlayerLogger.errorTagThrowable(TAG, e);
		}

	}

	/**
	 * 释放播放器
	 */
	protected void internalRelease2() {

		// The first locked block marks the release as running so prepareLooper can detect it, and
		// then the proxy is released and nulled. If a start arrived meanwhile, the second block
		// keeps the thread and handler and clears the flags. Otherwise it drops the queued work,
		// nulls the handler, quits the thread and sets needNewLooper so the next start builds a
		// new thread.
		PlayerLogger.debug("BaseMediaPlayer_Handler",
				"internalRelease, cancelQuitLooper:" + cancelQuitLooper);

		ErrorLog.log("BaseMediaPlayer internalRelease() mCurrentPlayer:"
				+ (player == null));
		synchronized (this) {
			released = true;
		}
		PlayerLogger.debug("BaseMediaPlayer_Handler",
				"internalRelease, ");
		if(player != null && preloadHandle != -1){
			PlayerLogger.debug(TAG ,"closePreloadDataSource:"+preloadHandle);
			player.closePreloadDataSource(preloadHandle);
			preloadHandle = -1;
		}
		try {
			
			if(player!=null){
				PlayerLogger.debug("BaseMediaPlayer_Handler",
						"internalRelease, 2");
				player.release();
				PlayerLogger.debug("BaseMediaPlayer_Handler",
						"internalRelease, 3");
				player = null;
			}
			
		} catch (Exception e) {
			ErrorLog.log("BaseMediaPlayer internalRelease() error:"
					+ DeviceUtil.describe(e));
			PlayerLogger.errorTagThrowable(TAG, e);
		}
	
		synchronized (this) {
			PlayerLogger.debug("BaseMediaPlayer_Handler",
					"internalRelease, 4");
			if (cancelQuitLooper) {
				PlayerLogger
						.debug("BaseMediaPlayer_Handler",
								"internalRelease, cancelQuitLooper is true, return");
				cancelQuitLooper = false;
				released = false;
				return;
			}
			PlayerLogger.debug("BaseMediaPlayer_Handler",
					"internalRelease, 5");
			handler.removeCallbacksAndMessages(null);
			handler = null;
			PlayerLogger.debug("BaseMediaPlayer_Handler",
					"internalRelease, 6");
			handlerThread.quit();
			
			PlayerLogger.debug("BaseMediaPlayer_Handler",
					"internalRelease, 7");
			needNewLooper = true;
			released = false;
		}
		
		PlayerLogger.debug("BaseMediaPlayer_Handler",
				"internalRelease done");
	}

	/**
	 * Runs on the caller's thread and does nothing when there is no proxy.
	 */
	public void changeVideoSize(int w, int h) {
		try {
			if (player == null) {
				PlayerLogger.debug(TAG, "changeVideoSize:mCurrentPlayer == null");
				return;
			}
			player.changeVideoSize(w, h);
		} catch (Exception e) {
			PlayerLogger.error(TAG,
					Log.getStackTraceString(e));
		}
	}

	public void setOnScreenShotFinishListener(OnScreenShotFinishListener listener) {
		screenShotFinishListener = listener;
	}

	public void setOnCombineVideoListener(OnCombineVideoListener listener) {
		combineVideoListener = listener;
	}

	public void setOnADPlayListener(OnADPlayListener listener) {
		adPlayListener = listener;
	}
	public void setOnPostADPlayListener(OnPostADPlayListener listener) {
		postADPlayListener = listener;
	}

	public void setOnMidADPlayListener(OnMidADPlayListener listener) {
		midADPlayListener = listener;
	}
	public void setOnNetworkErrorListener(OnNetworkErrorListener listener) {
		networkErrorListener = listener;
	}
	public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
		loadingStatusListener = listener;
	}
	public void setOnLoadingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack listener) {
		loadingStatusListenerNoTrack = listener;
	}
	public void setOnADCountListener(OnADCountListener adCountListener2) {
		adCountListener = adCountListener2;
	}

	public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
		networkSpeedListener = listener;
	}

	public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute listener) {
		networkSpeedPerMinuteListener = listener;
	}

	public void setOnIsInitialListener(OnIsInitialListener listener) {
		isInitialListener = listener;
	}


	public void setOnRealVideoStartListener(OnRealVideoStartListener listener) {
		realVideoStartListener = listener;
	}

	public void setOnSliceUpdateListener(OnSliceUpdateListener sliceUpdateListener) {
		this.sliceUpdateListener = sliceUpdateListener;
	}
	
	public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener listener) {
		videoIndexUpdateListener = listener;
	}
	
	public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener listener) {
		videoCurrentIndexUpdateListener = listener;
	}
	
	public void setOnVideoRealIpUpdateListener(OnVideoRealIpUpdateListener listener) {
		videoRealIpUpdateListener = listener;
	}

    public void setOnInfoListener(OnInfoListener listener) {
		infoListener = listener;
	}	
	
	public void setOnCdnSwitchListener(OnCdnSwitchListener listener) {
	    cdnSwitchListener = listener;
	}

	public void setOnConnectDelayListener(OnConnectDelayListener listener) {
		connectDelayListener = listener;
	}

	public void setOnHttp302DelayListener(OnHttp302DelayListener listener) {
		http302DelayListener = listener;
	}

	public void setOnQualityChangeListener(OnQualityChangeListener listener) {
		qualityChangeListener = listener;
	}
	
	public void setOnDropVideoFramesListener(OnDropVideoFramesListener listener) {
		dropVideoFramesListener = listener;
	}
	
	public void setOnCpuUsageListener(OnCpuUsageListener listener) {
		cpuUsageListener = listener;
	}

	/**
	 * Reports the core the current proxy actually uses, or the static support check when there is
	 * no proxy yet.
	 */
	public boolean isUsingUPlayerOrSupported() {
		if(player != null)
		{
			return player.isUsingUMediaplayer();
		}
		else
		{
			return MediaPlayerProxy.isUplayerSupported();
		}
	}
	
	/**
	 * Ignored when no proxy exists; failures are only logged.
	 */
	public void setMidADDataSource(String url)
	{
		try {
			if (player == null)
			{
				return;
			}
			player.setMidADDataSource(url);
		} catch (Exception e) {
			PlayerLogger.error(TAG, Log.getStackTraceString(e));
		}
	}
	
	public void prepareMidAD()
	{
		try {
			if (player == null)
			{
				return;
			}
			player.prepareMidAD();
		} catch (Exception e) {
			PlayerLogger.error(TAG, Log.getStackTraceString(e));
		}
	}
	
	/**
	 * Only the newest pending switch is kept, and it is sent with no backup source.
	 */
	public void switchDataSource(final String url)
	{
		if(handler == null)
		{
			return;
		}
		handler.removeMessages(MSG_SWITCH_DATA_SOURCE);
		handler.sendMessage(handler.obtainMessage(MSG_SWITCH_DATA_SOURCE, new DataSourceArgs(this, url, null)));
	}
	
	/**
	 * Hardware decoding is recomputed before the switch so the new source uses the current
	 * videoInfo rules. Without a proxy the switch is ignored.
	 */
	private void internalSwitchDataSource(final String url, String backupSource)
	{
		try {
			if (player == null)
			{
				return;
			}
			updateHardwareDecode();
			player.switchDataSource(url, backupSource);
		} catch (Exception e) {
			PlayerLogger.error(TAG, Log.getStackTraceString(e));
		}
	}

	/**
	 * True only in PREPARED, PLAY, PAUSE or SEEK_TO, and only when a proxy exists.
	 */
	public boolean isPlayable() {
		return player != null && state != STATE.PREPARE
				&& state != STATE.IDLE && state != STATE.STOP;
	}

	public double getAvgVideoBitrate() {
		if (player != null) {
			return player.getAvgVideoBitrate();
		}
		return 0;
	}

	public double getVideoFrameRate() {
		if (player != null) {
			return player.getVideoFrameRate();
		}
		return 0;
	}

	/**
	 * Posted to the worker thread, and dropped when there is no handler. IllegalStateException is
	 * logged at debug level only.
	 */
	public void setPlayerMode(final int mode, final int type) {
		if(handler != null)
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.switchPlayerMode(mode, type);
						}
					} catch (IllegalStateException e) {
						PlayerLogger.debug(LogTag.TAG_PLAYER,
								Log.getStackTraceString(e));
					}
				}
			});
		}
	}

	/**
	 * Like setPlayerMode, it is dropped without a handler, and the speed is not stored for a later
	 * proxy.
	 */
	public void setPlaySpeed(final double speed) {
		if(handler != null)
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.setPlaySpeed(speed);
						}
					} catch (IllegalStateException e) {
						PlayerLogger.debug(LogTag.TAG_PLAYER,
								Log.getStackTraceString(e));
					}
				}
			});
		}
	}

	public void setVoice(final int channelVoice) {
		// Stored first, so the next prepare applies it even when no handler exists now.
		voiceLevel = channelVoice;
		if(handler != null)
		{
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (player != null) {
							player.enableVoice(channelVoice);
						}
					} catch (IllegalStateException e) {
						PlayerLogger.debug(LogTag.TAG_PLAYER,
								Log.getStackTraceString(e));
					}
				}
			});
		}

	}

	public int getVoice() {
		return voiceLevel;
	}

	public void setRendCutMode(int mode, float sc_x, float sc_y){
		// Stored for the next prepare, and pushed at once on the caller's thread when isPlayable
		// is true.
		if(rendCutMode!=null)
		{
			rendCutMode.mode = mode;
			rendCutMode.left = sc_x;
			rendCutMode.right = sc_y;
		}
		if(isPlayable())
		{
			player.setVideoRendCutMode(mode, sc_x, sc_y);
		}
	}

	public void setPlayerConfig(PlayRequestBuilder playerConfig) {
		this.playerConfig = playerConfig;
	}
	 /** publish API end **/

	public void playPostAD() {
		if (player != null) {
			player.playPostAD();
		}
	}

	private void setLoopPlay(boolean loopPlay){
		this.loopPlay = loopPlay;
	}
	public void applyPlayFlags(int playFlags)
	{
		// 1 turns on the uplayer, 3 turns on looping, and 2 turns on both. Other values change
		// nothing, and no flag is ever turned off here.
		if (playFlags == 1)
		{
			setUseUplayer(true);
		}
		else if (playFlags == 3)
		{
			setLoopPlay(true);//设置循环播放
		}
		else if (playFlags == 2)
		{
			setUseUplayer(true);
			setLoopPlay(true);
		}
	}

	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		 PlayerLogger.debug(TAG, "onSurfaceTextureAvailable");
		 ErrorLog.log("onSurfaceTextureAvailable:surface"+surface.toString());
		 // 模式为 2 时把 SurfaceTexture 缓存到 TextureView
		 if(playerConfig.getRetryCount() == 2){
			 if(textureView instanceof PlayerTextureView){
				 ((PlayerTextureView)textureView).setCacheSurfaceTexture(surface);
			 }
        }
		// Wraps the texture in a new Surface, which preparePlayer prefers over the holder. A live
		// proxy gets it at once; playerConfig must be set before this callback.
		this.surface = new Surface(surface);
		if(player != null && !player.isReleased())
		{
			player.setTextureViewSurface(this.surface);
		}
	}

	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
		 PlayerLogger.debug(TAG, "onSurfaceTextureSizeChanged width:" + width
		 + " height:" + height);
	}

	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		PlayerLogger.debug(TAG, "onSurfaceTextureDestroyed");
		ErrorLog.log("onSurfaceTextureDestroyed:surface"+surface.toString());
		
		// Returning false keeps TextureView from releasing the SurfaceTexture itself. The Surface
		// built from it stays in the surface field until release2.
		return false;
	}

	public void onSurfaceTextureUpdated(SurfaceTexture surface) {		
	}

	public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener listener) {
		hwDecodeErrorListener = listener;

	}

	/**
	 * -1 means no preload. PreloadDataSourceTask sets it, and internalStop2 and internalRelease2
	 * close it.
	 */
	int preloadHandle = -1;

	private OnPreparingListener preparingListener;

	public void setOnPreparingListener(OnPreparingListener listener) {
		preparingListener = listener;
	}
}
