/*
 * Builds the display names of the qualities in the current language, ordered by a fixed priority
 * and with no name listed twice. Types 4 and 0 appear only when the player reports support. A type
 * 99 name is put first when the data has a supported stream and type 4 is supported.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 工具类.用于获取清晰度列表即清晰度名称
 */
@Deprecated
public class QualityListHelper {

	public static List<String> getQualityNames(VideoPlayData videoPlayData) {
		List<String> qualityList = new ArrayList<String>();
		if(videoPlayData == null || CollectionUtil.isEmpty(videoPlayData.getBitStreams())) {
			return qualityList;
		}

		List<BitStream> orginalQualityList = videoPlayData.getBitStreams();
		List<QualityItem> tempList = new ArrayList<QualityItem>();

		// Requires a current bit stream; only streams in its language are listed, and type 9 is
		// always skipped.
		String language = videoPlayData.getCurrentBitStream().getLanguage();
		for (BitStream bitStream : orginalQualityList) {
			if (bitStream.getLanguage().equals(language) && bitStream.getStreamType() != 9) {
				String qualityName = getQualityName(bitStream.getStreamType());
				// After sorting the order is 99, then 4, 0, 1, 2, 5. For example, streams of types
				// 5, 1 and 2 are listed as 1, 2, 5.
				switch (bitStream.getStreamType()) {
				case 5:
					tempList.add(new QualityItem(qualityName, 5));
					break;
				case 0:
					if (MediaPlayerProxy.isHD2Supported()) {
						tempList.add(new QualityItem(qualityName, 2));
					}
					break;
				case 4:
					if (MediaPlayerProxy.isHD3Supported()) {
						tempList.add(new QualityItem(qualityName, 1));
					}
					break;
				case 1:
					tempList.add(new QualityItem(qualityName, 3));
					break;
				case 2:
					tempList.add(new QualityItem(qualityName, 4));
					break;
				default:
					break;
				}
			}
		}
		if (videoPlayData.hasSupportedStream() && MediaPlayerProxy.isHD3Supported()) {
			String qualityName = getQualityName(99);
			tempList.add(new QualityItem(qualityName, 0));
		}

		// Type 4 may be added both here and by the loop; the name check below keeps one copy.
		if (videoPlayData.hasHd3Stream() && !videoPlayData.hasMobileStream() && MediaPlayerProxy.isHD3Supported()) {
			String qualityName = getQualityName(4);
			tempList.add(new QualityItem(qualityName, 1));
		}

		if (!CollectionUtil.isEmpty(tempList)) {
			Collections.sort(tempList);
			for (QualityItem item : tempList) {
				// Collections.sort is stable, so the copy kept is the first one with the lowest
				// priority.
				if(qualityList.contains(item.name)) {
					continue;
				}
				qualityList.add(item.name);
			}
		}
		return qualityList;
	}

	public static String getQualityName(int streamType) {
		String name = QualityMapping.getQualityName(streamType);
		// Unknown types give an empty name instead of null.
		return TextUtils.isEmpty(name) ? "" : name;
	}

}
