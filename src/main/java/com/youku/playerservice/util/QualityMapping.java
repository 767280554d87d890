/*
 * Maps stream types to display names and codes; type 99 takes its name from the part of its Dolby
 * stream type after hd3v2.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.VideoPlayData;

import java.util.Map;

/**
 * 清晰度对应的名称/编码之间的转换表
 */
public class QualityMapping {
	private static Map<Integer, String> qualityNames = new QualityNames();

	public static String getQualityName(int sreamType) {
		return qualityNames.get(sreamType);
	}

	public static String getQualityNameFor(VideoPlayData playData) {
		// 流类型99的名称取自hd3v2之后的部分
		if(playData.getSelectedStreamType() == 99) {
			return extractHd3v2Suffix(playData.getDolbyStreamType());
		}else {
			return qualityNames.get(playData.getSelectedStreamType());
		}
	}

	/**
	 * Returns null for null or empty input, or when the name has no text after "hd3v2".
	 */
	public static String extractHd3v2Suffix(String originalName) {
		if (!TextUtils.isEmpty(originalName)) {
			// "xhd3v2abc" splits into x and abc and returns abc; "abchd3v2" drops the trailing
			// empty piece, leaving one piece and null.
			String split[] = originalName.split("hd3v2");
			if (split != null && split.length > 1) {
				return split[1];
			}
		}
		return null;
	}

	private static final Map<Integer, String> qualityCodes = new ErrorDescriptions();

	public static String getQualityCode(int streamType) {
		return qualityCodes.get(streamType);
	}

	/**
	 * Returns the static map itself, so any change a caller makes is seen by getQualityCode.
	 */
	public static Map<Integer,String> getQualityCodes() {
		return qualityCodes;
	}

}
