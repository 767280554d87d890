/*
 * Gives the same text as ChangeQualityUtil: both return QualityListUtil.getQualityName for the
 * stream type.
 */
package com.youku.player2.plugin.changequality;

import com.youku.playerservice.util.QualityListUtil;

/**
 * The text the quality button shows for a stream type.
 */
public class QualityTextHelper {
    public static String getQualityText(int streamType) {
        return QualityListUtil.getQualityName(streamType);
    }
}
