/*
 * Builds the sorted quality menu from the bit streams that share the current stream's language.
 * Each quality code maps to a fixed third value for QualityItem. Codes 0 and 4 are included only
 * when the media player reports HD2 or HD3 support. The final order comes from the natural
 * ordering of QualityItem.
 */
package com.youku.player2.view2;

import com.youku.player2.videoinfo.QualityItem;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.playerservice.util.QualityMapping;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QualityListBuilder {

	public static List<QualityItem> buildQualityList(VideoPlayData videoInfo) {
		List<QualityItem> qualityList = new ArrayList<QualityItem>();

		// Returns an empty list, never null, when there is no data or no stream.
		if (videoInfo == null || CollectionUtil.isEmpty(videoInfo.getBitStreams())) {
			return qualityList;
		}
		for (com.youku.playerservice.data.BitStream stream : videoInfo.getBitStreams()) {
			// only streams in the current language; quality 9 is skipped
			if (stream.getLanguage().equals(videoInfo.getCurrentBitStream().getLanguage())
					&& stream.getQuality() != 9) {
				String name = QualityMapping.getQualityName(stream.getQuality());
				// Quality codes other than 0, 1, 2, 4 and 5 match no case and are dropped.
				switch (stream.getQuality()) {
				case 0:
					if (MediaPlayerProxy.isHD2Supported()) {
						qualityList.add(new QualityItem(name, stream.getQuality(), 2));
					}
					break;
				case 1:
					qualityList.add(new QualityItem(name, stream.getQuality(), 3));
					break;
				case 2:
					qualityList.add(new QualityItem(name, stream.getQuality(), 4));
					break;
				case 4:
					if (MediaPlayerProxy.isHD3Supported()) {
						qualityList.add(new QualityItem(name, stream.getQuality(), 1));
					}
					break;
				case 5:
					qualityList.add(new QualityItem(name, stream.getQuality(), 5));
					break;
				}
			}
		}

		if (!CollectionUtil.isEmpty(qualityList)) {
			Collections.sort(qualityList);
		}
		return qualityList;
	}
}
