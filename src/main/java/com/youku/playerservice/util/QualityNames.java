/*
 * Maps stream type numbers to display quality names, filled in the constructor; types not listed
 * look up as null.
 */
package com.youku.playerservice.util;

import java.util.HashMap;

/**
 * Quality names by stream type.
 */
class QualityNames extends HashMap<Integer, String> {
    QualityNames() {
        put(5, "极速");
        put(2, "标清");
        put(1, "高清");
        put(0, "超清");
        put(4, "1080P");
        put(9, "音频");
        put(99, "杜比");
    }
}
