/*
 * Builds and sends one playback-error report per failure, and keeps the player messages and load
 * timing that go into it. Callers store the latest raw error and loading messages through the
 * set/start/end methods and time loading with showLoading/clearLoading. onPlayError (or its
 * reportError forwarder) then picks one integer code from the ErrorReport or the message text and
 * calls reportPlayError. reportPlayError fills the monitor's error-info and statistics objects
 * from the request, play data, session and the stored message, commits them with VpmCommitter and
 * logs them. The stored messages stay in place until replaced, so every later report reads the
 * same errorMsg.
 */
package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.monitor.VpmCommitter;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.QualityMapping;
import com.youku.uplayer.PlayerErrorMsg;
import com.youku.uplayer.PlayerLoadingEndMsg;
import com.youku.uplayer.PlayerLoadingMsg;

import java.util.HashMap;
import java.util.Map;

public class ErrorReporter {
	private Context context;
	/**
	 * Parsed from String.valueOf of whatever the player passed, so a null argument is parsed as
	 * the text "null"; these are public and are overwritten, never cleared, by the setters below.
	 */
	public PlayerLoadingMsg loadingMsg;
	public PlayerLoadingEndMsg loadingEndMsg;
	public PlayerErrorMsg errorMsg;
	
	private TrackSession session;
	
	/**
	 * The context comes from the session and is used only for the connectivity check in
	 * reportPlayError.
	 */
	public ErrorReporter(TrackSession session) {
		this.context = session.getContext();
		this.session = session;
	}
	
	public void setErrorMsg(Object obj) {
		this.errorMsg = PlayerErrorMsg.creat(String.valueOf(obj));
	}
	
	public void setLoadingMsg(Object obj) {
		this.loadingMsg = PlayerLoadingMsg.creat(String.valueOf(obj));
	}
	
	public void setLoadingEndMsg(Object obj) {
		this.loadingEndMsg = PlayerLoadingEndMsg.creat(String.valueOf(obj));
	}
	
	/**
	 * Codes in a hundred-wide block share one lookup, e.g. 20457 looks up 20400 and 20599 looks up
	 * 20500; every other code is looked up as is.
	 */
	public static String getErrorMessage(int errorCode) {
		if (errorCode >= 20400 && errorCode < 20500) {
			return QualityMapping.getQualityCode(20400);
		} else if (errorCode >= 20500 && errorCode < 20600){
			return QualityMapping.getQualityCode(20500);
		} else {
			return QualityMapping.getQualityCode(errorCode);
		}
	}
	
	/**
	 * 根据错误码判断报错是否已知。
	 */
	public boolean isKnownErrorCode(int errorCode) {
		// Any single match makes the code known; besides the listed codes and ranges this covers
		// the whole 10000–29999 band and the three negative codes -997, -998 and -999.
		boolean isKnown = errorCode == 12000
				|| errorCode == 12010
				|| errorCode == 13000
				|| errorCode == 13001
				
				|| isSecondaryErrorCode(errorCode)
				|| isSpecialErrorCode(errorCode)
				|| errorCode == 30000
				|| errorCode >= 10000 && errorCode < 20000
				|| errorCode == 40001
				|| errorCode == 40002
				|| errorCode >= 20000 && errorCode < 30000
				|| isCoreErrorCode(errorCode)
				|| errorCode >= 31400 && errorCode < 31420
				|| errorCode >= 33000 && errorCode < 33600
				|| isHttpErrorRange(errorCode)
				
				|| errorCode == -997
				|| errorCode == -998
				|| errorCode == -999;
		
		return isKnown;
	}
	
	/**
	 * request must be non-null because its extras and replay flag are read unguarded, while a null
	 * playData only swaps its fields for empty strings or defaults.
	 */
	public void reportPlayError(boolean isSwitching, int errorCode, PlayRequest request, VideoPlayData playData) {
		MotuVideoPlayErrInfo errInfo = new MotuVideoPlayErrInfo();
		errInfo.playWay = "net";
		if (playData != null) {
			errInfo.videoFormat = StatisticsUtils.getDefinitionName(playData.getSelectedStreamType(), playData.getDolbyStreamType());
			errInfo.playWay =  playData.isInteractive() ? "local" : playData.getNetworkType();
		}
		errInfo.mediaType = MotuMediaType.VOD;
		// isSuccess is true only for codes outside every known set, e.g. 0 or 50000.
		errInfo.isSuccess = !isKnownErrorCode(errorCode);
		errInfo.errorMsg = getErrorMessage(errorCode);
		// A zero code becomes an empty errorCode here, yet videoErrorCode below still carries "0".
		errInfo.errorCode = 0 == errorCode ? "" : String.valueOf(errorCode);
		String cdnIp;
		try {
			// The message's IP text is parsed as an int and turned into a dotted address; a
			// missing or non-numeric value throws inside the try and leaves an empty string.
			cdnIp = errorMsg!=null? DeviceUtil.intToIp(Integer.parseInt(errorMsg.IP)) : "";
		} catch (Exception e) {
			e.printStackTrace();
			cdnIp = "";
		}
		String refererUrl =  (null != playData ? playData.getRefererUrl() : "");
		// With no stored error message the referer URL of the play data takes the CDN IP slot
		// instead.
		errInfo.cdnIP = null != errorMsg? cdnIp : refererUrl;
		
		errInfo.extInfoData = new HashMap<String, String>();
		errInfo.extInfoData.put("codeVersion", "1.0");
		errInfo.extInfoData.put("vvId", session.getSessionId());
		// Each report draws a new index from the session sequence, so calling this twice for one
		// failure yields two indexes.
		errInfo.extInfoData.put("VPMIndex", String.valueOf(session.nextSequence()));
		errInfo.extInfoData.put("videoType", (null != playData ? playData.getVideoCtype() : ""));
		errInfo.extInfoData.put("multiCDN", null != playData ? String.valueOf(playData.getCdnStatus()): "");
		errInfo.extInfoData.put("shiftCDN", session.getShiftCDN(request));
		errInfo.extInfoData.put("vid", (null != playData ? playData.getVid(): ""));
		errInfo.extInfoData.put("showId",(null != playData ? playData.getShowId(): ""));
		errInfo.extInfoData.put("psid", (null != playData ? playData.getShowName(): ""));
		errInfo.extInfoData.put("quitType", request.getExtras().getString("quitType", ""));
		errInfo.extInfoData.put("userId", session.getUserId());
		//cdn 统计信息
		try {
			// These lookups share one try, so if one throws, the keys after it are missing from
			// the map but the report is still committed.
			errInfo.extInfoData.put("isCDN", session.getCdnType(request));
			errInfo.extInfoData.put("URL", null != errorMsg? errorMsg.URL : session.reporter.getUrl(playData));
			errInfo.extInfoData.put("IP", errInfo.cdnIP);
			errInfo.extInfoData.put("via", null != errorMsg? errorMsg.via : "");
			errInfo.extInfoData.put("connList", null != errorMsg? errorMsg.connList : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		errInfo.extInfoData.put("isRtmpe", "0");
		if (null != playData) {
			errInfo.extInfoData.put("isRtmpe", String.valueOf(playData.getPlayerType()));
		}
		// Also accepts null play data and then reports software decoding.
		errInfo.extInfoData.put("decodingType", StatisticsUtils.getDecodingTypeName(playData));
		try {
			errInfo.extInfoData.put("clientIP", "");
			// Every link of the chain is checked because any of the video info, UPS data or client
			// IP can be absent; clientIP stays empty then.
			if (playData != null && playData.getVideoInfo() != null 
					&& playData.getVideoInfo().getUps() != null 
					&& playData.getVideoInfo().getUps().ups_client_netip != null){
				errInfo.extInfoData.put("clientIP", playData.getVideoInfo().getUps().ups_client_netip);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// brokenLink is "1" when the device reports no network at report time, not at the time of
		// the failure.
		if (DeviceUtil.isNetworkConnected(context)) {
			errInfo.extInfoData.put("brokenLink", "0");
		} else {
			errInfo.extInfoData.put("brokenLink", "1");
		}
		errInfo.extInfoData.put("vvSource", request.getExtras().getString("vvSource"));

		errInfo.extInfoData.put("videoCode", request.getExtras().getString("videoCodec"));

		
		errInfo.extInfoData.put("videoErrorCode", String.valueOf(errorCode));
		errInfo.extInfoData.put("sourceIdentity", request.replayOrBooking ? "回看或预约" : "");
		
		
		MotuVideoPlayErrStatisticsInfo errStatisticsInfo = new MotuVideoPlayErrStatisticsInfo();
		
		errStatisticsInfo.extStatisticsData = new HashMap<String, Double>();
		// Uses the last measured load in milliseconds, or -1 when no load has been measured since
		// construction.
		errStatisticsInfo.extStatisticsData.put("loading2backtime", loadDuration>0?parseStatValue("" + loadDuration): -1);
		errStatisticsInfo.extStatisticsData.put("KTime", null != errorMsg? parseStatValue(errorMsg.KTime) : 0);
		errStatisticsInfo.extStatisticsData.put("CDNTime", null != errorMsg? parseStatValue(errorMsg.CDNTime) : 0);
		errStatisticsInfo.extStatisticsData.put("speedX", session.bufferTime );
		
		// Commit comes before the debug log, so a throwing log cannot stop the report from being
		// sent.
		VpmCommitter.commitPlayErrStatistics(errInfo, errStatisticsInfo, isSwitching);
		
		StatisticsUtils.logStatistics("NewErrorTrack", "error", errInfo.toMap(), errStatisticsInfo.toMap());
	}
	
	private double parseStatValue(String val) {
		return StatisticsUtils.toDouble(val);
	}
	
	/**
	 * Order of choice: an extra of 29200, then a nonzero mapped main/sub code, then any extra of
	 * 10000 or more, and only then the message text itself.
	 */
	public void onPlayError(Context context, String errorMessage,PlayRequest request,VideoPlayData playData, ErrorReport report){
		if(TextUtils.isEmpty(errorMessage)){
			return;
		}
		boolean isSwitching = session.hasSwitchPending;
		if (report != null && report.errorExtra == 29200){
			reportError(isSwitching, 29200, request, playData);
		} else if(report != null && report.error != null && mapErrorCode(report.error.getMainCode(), report.error.getSubCode()) != 0){
			reportError(isSwitching, mapErrorCode(report.error.getMainCode(), report.error.getSubCode()), request, playData);
		} else if (report != null && report.errorExtra >= 10000){
			reportError(isSwitching, report.errorExtra, request, playData);
		} else if(!TextUtils.isEmpty(errorMessage) && 
				(errorMessage.equals("-997") 
						|| errorMessage.equals("-998") 
						|| errorMessage.equals("-995"))){
			// The text is parsed with Integer.valueOf, so a non-numeric message throws
			// NumberFormatException to the caller and nothing is reported.
			reportError(isSwitching, Integer.valueOf(errorMessage), request, playData);
		} else {
			reportError(isSwitching, Integer.valueOf(errorMessage), request, playData);
		}
	}
	
	/**
	 * Protected so a subclass can reroute every code chosen by onPlayError; the default sends it
	 * straight to reportPlayError.
	 */
	protected void reportError(boolean isSwitching,int errorCode,PlayRequest request,VideoPlayData playData){
		reportPlayError(isSwitching, errorCode, request, playData);
	}
	
	/**
	 * Milliseconds from System.nanoTime, a monotonic clock, so wall-clock changes do not skew the
	 * measured load.
	 */
	private long loadStartTime = 0;
	private long loadDuration=0;
	
	public void startLoadTimer() {
		loadStartTime = System.nanoTime() / 1000000;
	}
	
	public void resetLoadTimer() {
		loadStartTime = 0;
	}
	
	public void stopLoadTimer() {
		// A zero start means no load is in progress, so an unmatched stop keeps the previous
		// duration.
		if (loadStartTime > 0){
			loadDuration = System.nanoTime() / 1000000 - loadStartTime;
		}
	}
	
	
	/**
	 * Main codes 101–106 get 20000 added (102 → 20102); main 200 keeps only sub codes -6001…-6004
	 * and -5001 (-5001 → 25001) or 40001/40002; any other main code passes through, and 0 means no
	 * mapping.
	 */
	public static int mapErrorCode(int mainCode,int secondCode){
		int errorCode = 0;
		if(mainCode == 102
				|| mainCode == 101
				||mainCode == 103
				||mainCode == 104
				||mainCode == 105
				||mainCode == 106){
			errorCode = mainCode + 20000;
		}else if(mainCode==200){
			if((secondCode <= -6001 && secondCode >= -6004) || secondCode == -5001){
				errorCode = 20000 + secondCode*-1;
			}else if(secondCode == 40001 || secondCode == 40002){
				errorCode = secondCode;
			}
		}else{
			errorCode = mainCode;
		}
		return errorCode;
	}
	
	/**
	 * Four blocks share one pattern: xx910 and xx912–xx917 in the 31900, 32900 and 33900 hundreds,
	 * plus 30010–30017.
	 */
	private boolean isCoreErrorCode(int errorCode) {
		if (errorCode >= 30010 && errorCode <= 30017) {
			return true;
		} else if (errorCode == 32910 || errorCode >= 32912 && errorCode <= 32917) {
			return true;
		} else if (errorCode == 33910 || errorCode >= 33912 && errorCode <= 33917) {
			return true;
		} else if (errorCode == 31910 || errorCode >= 31912 && errorCode <= 31917) {
			return true;
		}
		
		return false;
	}

	/**
	 * Same layout as the core set: 30020–30023, and xx920, xx922, xx923 in the 31900, 32900 and
	 * 33900 hundreds.
	 */
	private static boolean isSecondaryErrorCode(int errorCode) {
		if (errorCode >= 30020 && errorCode <= 30023) {
			return true;
		} else if (errorCode == 32920 || errorCode == 32922 || errorCode == 32923) {
			return true;
		} else if (errorCode == 33920 || errorCode == 33922 || errorCode == 33923) {
			return true;
		} else if (errorCode == 31920 || errorCode == 31922 || errorCode == 31923) {
			return true;
		}
		
		return false;
	}

	private boolean isHttpErrorRange(int errorCode) {
		// Inclusive at both ends, 31000 through 31612.
		if (errorCode>=31000 && errorCode<=31612) {
			return true;
		}
		return false;
	}
	
	private boolean isSpecialErrorCode(int errorCode) {
		return errorCode==15400
				|| errorCode==15401;
	}

	private long lastUpdateTime;

	/**
	 * A stall that outlasted the engine's timeout is reported as error 29200.
	 */
	public void onTimeOut(Context context, PlayRequest request, VideoPlayData playData) {
		// Always sent as a non-switching report with 29200, whatever switch is pending in the
		// session.
		reportPlayError(false, 29200, request, playData);
	}

	public void updateTime() {
		lastUpdateTime = System.nanoTime() / 1000000;
	}

	/**
	 * Only writes the values to the debug log; no report is sent.
	 */
	public void onNetworkChange(Context context, int videoType, int errorCode, int recoverType) {
		PlayerLogger.debug("ErrorReporter", "network change " + videoType + " " + errorCode + " " + recoverType);
	}

	/**
	 * Only stores the parsed message; timing starts in showLoading.
	 */
	public void startLoading(Object obj) {
		setLoadingMsg(obj);
	}

	public void endLoading(Object obj) {
		setLoadingEndMsg(obj);
	}

	public void showLoading() {
		startLoadTimer();
	}

	/** Loading ended: no load is timed any more. */
	public void clearLoading() {
		// Stop must run before reset, since reset zeroes the start time and the stop guard would
		// then skip the measurement.
		stopLoadTimer();
		resetLoadTimer();
	}

	public void setErrorObject(Object obj) {
		setErrorMsg(obj);
	}

	/**
	 * Forwards to onPlayError unchanged, including its early return on an empty message.
	 */
	public void reportError(Context context, String errorMessage, PlayRequest request, VideoPlayData playData, ErrorReport report) {
		onPlayError(context, errorMessage, request, playData, report);
	}
}
