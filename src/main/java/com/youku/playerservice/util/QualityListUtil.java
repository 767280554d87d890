/*
 * Builds QualityInfo entries for the qualities in the current language, each holding its stream
 * type and a rank, sorted by QualityInfo's natural order. Unlike the name list, 4 and 99 get the
 * highest ranks, entries are not deduplicated, and type 4 comes only from the stream list.
 */
package com.youku.playerservice.util;

import android.text.TextUtils;

import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.QualityInfo;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 工具类.用于获取清晰度列表即清晰度名称
 */
public class QualityListUtil {

	private static Map<Integer, String> qualityNames = new QualityListNames();

	public static List<QualityInfo> getQualityList(VideoPlayData videoPlayData) {
		List<QualityInfo> qualityList = new ArrayList<QualityInfo>();
		if(videoPlayData == null || CollectionUtil.isEmpty(videoPlayData.getBitStreams())) {
			return qualityList;
		}

		List<BitStream> orginalQualityList = videoPlayData.getBitStreams();
		List<QualityInfo> tempList = new ArrayList<QualityInfo>();

		String language = videoPlayData.getCurrentBitStream().getLanguage();
		for (BitStream bitStream : orginalQualityList) {
			// Requires a non-null current bit stream and a non-null language on each stream; type
			// 9 is always left out.
			if (bitStream.getLanguage().equals(language) && bitStream.getStreamType() != 9) {
				String qualityName = getQualityName(bitStream.getStreamType());
				int streamType = bitStream.getStreamType();
				// Ranks: 5 gives 0, 2 gives 1, 1 gives 2, 0 gives 3, 4 gives 4, and the added 99
				// gives 5; unlisted types are dropped.
				switch (streamType) {
				case 5:
					tempList.add(new QualityInfo(qualityName,streamType, 0));
					break;
				case 0:
					if (MediaPlayerProxy.isHD2Supported()) {
						tempList.add(new QualityInfo(qualityName,streamType, 3));
					}
					break;
				case 4:
					if (MediaPlayerProxy.isHD3Supported()) {
						tempList.add(new QualityInfo(qualityName,streamType, 4));
					}
					break;
				case 1:
					tempList.add(new QualityInfo(qualityName,streamType, 2));
					break;
				case 2:
					tempList.add(new QualityInfo(qualityName,streamType, 1));
					break;
				default:
					break;
				}
			}
		}
		if (videoPlayData.hasSupportedStream() && MediaPlayerProxy.isHD3Supported()) {
			String qualityName = getQualityName(99);
			tempList.add(new QualityInfo(qualityName,99, 5));
		}
		// When nothing matched, the fresh empty list is returned, never null.
		if (!CollectionUtil.isEmpty(tempList)) {
			Collections.sort(tempList);
			qualityList = tempList;
		}
		return qualityList;
	}

	public static String getQualityName(int streamType) {
		String name = QualityMapping.getQualityName(streamType);
		return TextUtils.isEmpty(name) ? "" : name;
	}

}
