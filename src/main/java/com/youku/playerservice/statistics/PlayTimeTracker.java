/*
 * Measures how long playback start-up takes by recording millisecond timestamps from
 * System.nanoTime at each milestone callback and deriving durations between them. The UPS request,
 * video-info and prepare callbacks each keep only their first measured duration until reset zeroes
 * the fields again. onPreparePlayerStart starts the UPS clock itself if no request was marked, so
 * later subtractions have a base. toMap exports the durations for statistics, while finish and
 * getPlayTimeContent produce a readable log that also includes core timing strings set by the
 * player.
 */
package com.youku.playerservice.statistics;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.util.ErrorLog;
import com.youku.upsplayer.module.ElapsedTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放耗时追踪。
 */
public class PlayTimeTracker{
	private long totalTime;
	/**
	 * Core timings arrive as preformatted strings through the setters and appear only in
	 * getPlayTimeContent, never in toMap; unset ones print as "null".
	 */
	private String prepareTime;
	private String openUrlTime;
	private String findDecoderTime;
	private String firstFrameReadTime;
	private String firstFrameRenderTime;
	private String coreTotalTime;
	private long appTotalTime;
	private long activityCreateTime;
	private long beforeVideoGettedTime;
	private long chinaMobileFreeTime;
	private long uiTime;
	private long prepareDoneTime;
	private long upsUrlReqTime;
    private long endReqUpsTime;
    /**
     * Public and set through setStartTimeOffset; no calculation in this class reads it.
     */
    public long startTimeOffset = 0;
    private long shortTime;
    private long preAdTime;
    private long requestVideoTime;
    private long floatTime;
    private long prepareOffset = 0;
    private boolean isSet = false;

    private Map<String, Long> map = new HashMap<String, Long>();
    private Map<String, Long> getMap = new HashMap<String, Long>();

	private long thisTime;
    private long createPrepareTime;
    private long startPlayRequestTime;
    private long parseAdTime;
    private long mediaSourceTime;
    private long extendsTime;
    private long finalTime;
    private long startReqUpsTime;

    private long elapsedOffset = 0;

    private long playEndTime;
    private long makeM3u8Time;
    private long toMainThreadTime;
    private long gotoTime;
    private long videoGettedTime;
    private long constructTime;
    private long preparePlayerStartTime;
    private long initTime;
	
	/**
	 * Zeroes the timestamps and derived durations so the first-value guards fire again for the
	 * next play; appTotalTime, totalTime and the core timing strings are only overwritten later.
	 */
	public void reset(){
	    log("---------- init --------- ");
	    ErrorLog.log("PlayTimeTrack init");
	    initTime = 0;
        shortTime = 0;
        startReqUpsTime = 0;
        endReqUpsTime = 0;
        floatTime = 0;
        mediaSourceTime = 0;
        prepareOffset = 0;
        elapsedOffset = 0;
        thisTime = 0;
        videoGettedTime = 0;
        preparePlayerStartTime = 0;
        upsUrlReqTime = 0;
        beforeVideoGettedTime = 0;
        chinaMobileFreeTime = 0;
        uiTime = 0;
        makeM3u8Time = 0;
        prepareDoneTime = 0;
        createPrepareTime = 0;
        finalTime = 0;
        parseAdTime = 0;
        extendsTime = 0;
        toMainThreadTime = 0;
        constructTime = 0;
        startPlayRequestTime = 0;
        gotoTime = 0;
        requestVideoTime = 0;
        preAdTime = 0;
        activityCreateTime = 0;
	}
	
	private void log(String msg){
		PlayerLogger.debug("PlayTimeTrack", msg);
	}

    /**
     * 开始请求ups
     */
	public void onStartReqUps(){
	    log("--------------------- onStartReqUps ---------------------");
		startReqUpsTime = System.nanoTime() / 1000000;
		// End is set to the start too, so a duration measured from endReqUpsTime has a base even
		// if onEndReqUps never runs.
		endReqUpsTime = System.nanoTime() / 1000000;
		log( "startReqUpsTime --------->" + startReqUpsTime + " / endReqUpsTime :" + endReqUpsTime);
		PlayerLogger.debug("SysTimeTrace", "onStartReqUps");
	}
	
	/**
	 * Ups请求结束
	 */
	public void onEndReqUps() {
		log("--------------------- onEndReqUps ---------------------");
		endReqUpsTime = System.nanoTime() / 1000000;
		log("endReqUpsTime ---------> " + endReqUpsTime);
		// Only the first request is measured, e.g. start 1000 and end 1350 give 350; a retried
		// request keeps 350 until reset.
		if (upsUrlReqTime == 0) {
		    //ups请求及解析耗时
			upsUrlReqTime = endReqUpsTime - startReqUpsTime;
			log("ups_url_req_times ---------> " + upsUrlReqTime);
			PlayerLogger.debug("SysTimeTrace", "onEndReqUps");
		}
	}

	public void onBeforeVideoInfoGetted() {
		log("--------------------- onBeforeVideoInfoGetted ---------------------");
		videoGettedTime = System.nanoTime() / 1000000;
		log("videoGettedTime ---------> " + videoGettedTime);
		if (beforeVideoGettedTime == 0) {
		    //ups请求结束到拿到视频信息的耗时
			beforeVideoGettedTime = videoGettedTime - endReqUpsTime;
			log("D_before_videogeted ---------> " + beforeVideoGettedTime);
		}
	}

	public void onVideoInfoGettedDone() {
		log("--------------------- onVideoInfoGettedDone ---------------------");
		if (uiTime == 0) {
			// Measured from the mark set in onBeforeVideoInfoGetted, so that callback has to run
			// first for a meaningful value.
			uiTime = System.nanoTime() / 1000000 - videoGettedTime;
			log("D_ui ---------> " + uiTime);
		}
	}

	public void onPreparePlayerDone() {
		log("--------------------- onPreparePlayerDone ---------------------");
		// Unlike the guarded durations, this is recomputed on every call, so the last prepare
		// wins.
		appTotalTime = System.nanoTime() / 1000000 - startPlayRequestTime;
		if (prepareDoneTime == 0) {
            // prepareOffset is subtracted from the span since the UPS end mark; it is zero after
            // reset.
            prepareDoneTime = System.nanoTime() / 1000000 - endReqUpsTime - prepareOffset;
			log("D_prepareDone ----> " + prepareDoneTime);
		}
		if (createPrepareTime == 0) {
		    //创建内核到调用prepare耗时
			createPrepareTime = System.nanoTime() / 1000000 - preparePlayerStartTime;
			log("D_create_prepare ----> " + createPrepareTime);
		}
	}
	
	public void onPreparePlayerStart() {
		log("--------------------- onPreparePlayerStart ---------------------");
		// Starting the UPS clock here when no request was marked keeps endReqUpsTime nonzero for
		// the prepare-done subtraction.
		if (startReqUpsTime == 0) {
			onStartReqUps();
		}
		preparePlayerStartTime = System.nanoTime() / 1000000;
		log("preparePlayerStart ----> " + preparePlayerStartTime);
	}

    /**
     * 启播时间
     */
	public void onPlayRequest() {
		log("--------------------- onPlayRequest ---------------------");
		startPlayRequestTime = System.nanoTime() / 1000000;
		log("startPlayRequest ----> " + startPlayRequestTime);
		PlayerLogger.debug("SysTimeTrace", "onPlayRequest");
	}

    /**
     * 请求视频耗时
     */
	public void onRequestVideo() {
		log("--------------------- onRequestVideo ---------------------");
		// Time from the play request mark; if onPlayRequest never ran, this is the raw clock
		// value.
		requestVideoTime = (System.nanoTime() / 1000000) - startPlayRequestTime;
		PlayerLogger.debug("SysTimeTrace", "onRequestVideo");
	}
	
	/**
	 * Every value is converted to double for the statistics map; upsCost entries are added only
	 * when a timer has been supplied.
	 */
	public HashMap<String, Double> toMap() {
		HashMap<String, Double> map = new HashMap<String, Double>();
		map.put("ups_url_req_times", (double) upsUrlReqTime);
		map.put("D_before_videogeted", (double) beforeVideoGettedTime);
		map.put("D_china_mobile_free", (double) chinaMobileFreeTime);
		map.put("D_ui", (double) uiTime);
		map.put("D_makeM3u8", (double) makeM3u8Time);
		map.put("D_prepareDone", (double) prepareDoneTime);
		map.put("D_create_prepare", (double) createPrepareTime);
		map.put("D_UPS_Pre_Request", (double) requestVideoTime);
		map.put("D_Ups_parseAd_Seg", (double) parseAdTime);
		map.put("D_ups_toMainThread", (double) toMainThreadTime);
		map.put("D_UPS_PreAd", (double) preAdTime);
				
		map.put("D_Activity_Create_time", (double) activityCreateTime);
		
		if (upsCost != null){
            // The byte, short and char intervals of the supplied timer feed the key, network and
            // JSON-parse costs respectively.
            map.put("ckeyCost", (double) upsCost.byteIntervalMillis);
            map.put("netCost", (double) upsCost.shortIntervalMillis);
		    map.put("jsonParserCost", (double) upsCost.charIntervalMillis);
		}

		log("toMap ----> " + map.toString());
		return map;
	}
	
	public void finish(){
		// Total start-up time is counted from the play request mark, then the full breakdown is
		// written to the debug log.
		playEndTime = System.nanoTime()/1000000;
		totalTime = playEndTime - startPlayRequestTime;
		log("getPlayTimeContent=" + getPlayTimeContent());
	}

	/**
	 * Mixes numeric durations with the player's string timings; the tabs only indent the log
	 * output.
	 */
	public String getPlayTimeContent(){
        String playTimeStr=
		"启播总耗时:" + totalTime
		+ "\n\t\tapp总耗时:" + appTotalTime
		+ "\n\t\t\t\t播放数据接口（ups）请求及解析耗时=" + upsUrlReqTime
		+ "\n\t\t\t\tups请求结束到调用start耗时=" + beforeVideoGettedTime
		+ "\n\t\t\t\t构造m3u8耗时=" + makeM3u8Time
		+ "\n\t\t\t\t创建内核到调用prepare耗时=" + createPrepareTime
        + "\n\t\t播放内核总耗时:" + coreTotalTime
        + "\n\t\t\t\tonprepare总时间=" + prepareTime
        + "\n\t\t\t\t打开url建联探测流分片头耗时=" + openUrlTime
        + "\n\t\t\t\t查找流找到解码器获取参数耗时=" + findDecoderTime
        + "\n\t\t\t\t读第一帧数据耗时=" + firstFrameReadTime
        + "\n\t\t\t\t渲染第一帧耗时=" + firstFrameRenderTime;

		return  playTimeStr;
	}

    public void setStartTimeOffset(long timeOffset){
        startTimeOffset = timeOffset;
    }
    
    /**
     * Assigned by callers after the UPS request; read only by toMap.
     */
    public ElapsedTimer upsCost;
    
    public void setPrepareTime(String time){
        prepareTime = time;
    }
    
    public void setOpenUrlTime(String time){
    	openUrlTime = time;
    }
    
    public void setFindDecoderTime(String time){
    	findDecoderTime = time;
    }
    
    public void setFirstFrameReadTime(String time){
    	firstFrameReadTime = time;
    }
    
    public void setFirstFrameRenderTime(String time){
    	firstFrameRenderTime = time;
    }
    
    public void setCoreTotalTime(String time){
    	coreTotalTime = time;
    }

	public String upsStatInfo;
}
