package com.youku.playerservice.statistics;

import android.text.TextUtils;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.statistics.monitor.VpmCommitter;

import java.util.Map;

public class StatisticsUtils {
	/**
	 * Null or non-numeric text makes Double.valueOf throw; the catch commits the bad value and
	 * returns 0 instead.
	 */
	public static double toDouble(String val) {
		try {
			return Double.valueOf(val);
		} catch (Exception e) {
			VpmCommitter.commitError("vpm", "commitPlayErrInfoStatistics", "02", val);
			return 0;
		}
	}
	
	public static boolean isLive(PlayRequest playRequest) {
		// Live is decided only by a speed value of 3 on the request.
		return playRequest.getSpeed() == 3;
	}
	
	public static String getDefinitionName(int selectStreamType,String key) {
		String defintionName = "";
		// Types 0, 1, 2, 4 and 5 get a label; 3, 6, 7 and any other value fall to "-1".
		switch (selectStreamType) {
		case 0:
			defintionName = "超清";
			break;
		case 1:
			defintionName = "高清";
			break;
		case 2:
			defintionName = "标清";
			break;
		case 4:
			defintionName = "1080P";
			break;
		case 5:
			defintionName = "省流";
			break;

		case 6:
		case 7:
		default:
			defintionName = "-1";
			break;
		}
		
		// Type 99 overrides the switch result with the part parsed from the key, which can be
		// null.
		if(99 == selectStreamType){
			defintionName = extractDefinition(key);
		}
		
		return defintionName;
	}
	
	private static String extractDefinition(String streamId){
		if (!TextUtils.isEmpty(streamId)){
			// Example: "xhd3v2abc" splits into "x" and "abc", so "abc" is returned; a key without
			// the separator, an empty key or a null key yields null.
			String[] streams = streamId.split("hd3v2");
			if (streams != null && streams.length > 1)
				return streams[1];
		}
		return null;
	}
	

	
	public static String getDecodingTypeName(VideoPlayData playData) {
		DecodingType decordingType = DecodingType.SOFTWARE;
		
		if(null != playData && playData.isPrefetchedFlag()) {
			decordingType = DecodingType.HARDWARE;
		}
		
		// Returned as the enum ordinal in text form, software unless the play data has its
		// prefetched flag set.
		return (decordingType.ordinal() + "");
	}
	
	/**
	 * Returns false and logs nothing when the tag or either map is null; a null title is printed
	 * as "null".
	 */
	public static boolean logStatistics(String tag, String title, Map<String,String> mapExtInfo, Map<String,Double> mapExtStatisticsInfo) {
		if( tag == null ){
		   return false;
		}
		if( mapExtInfo == null ){
		   return false;
		}
		if( mapExtStatisticsInfo == null ){
		   return false;
		}

		PlayerLogger.debug(tag,
		        new StringBuffer()
		                 .append(" \n")
		                 .append("#################################开始 "+ title +" #####################################")
		                 .append("\n").append(mapToString(mapExtInfo))
		                 .append(mapToString(mapExtStatisticsInfo))
		                 .append("##################################结束 "+ title +" ####################################")
		                 .append(" \n").toString()); 
		
		return true;
	}
	
	public static <T> String mapToString(Map<String,T> infoMap) {
		StringBuffer sbInfoInfo = new StringBuffer();
		// Entries with a null key are skipped; a null value is appended as "null".
		for (Map.Entry<String, T> ention : infoMap.entrySet()) {
		    String key = ention.getKey();
		    T value = ention.getValue();
		    if (key != null) {
		        sbInfoInfo.append(key);
		        sbInfoInfo.append("=");
		        sbInfoInfo.append(value);
		        sbInfoInfo.append("\n");
		    }
		}
		return sbInfoInfo.toString();
	}
}
