/*
 * Names a stream type's quality by delegating to QualityListUtil.getQualityName.
 */
package com.youku.player2.plugin.changequality;

import com.youku.playerservice.util.QualityListUtil;

public class ChangeQualityUtil {
    public static String getQualityName(int streamType) {
        return QualityListUtil.getQualityName(streamType);
    }
}
