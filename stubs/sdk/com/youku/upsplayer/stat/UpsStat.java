// Stand-in for the UPS client's request report (com.youku.upsplayer.stat, not in this tree).
package com.youku.upsplayer.stat;

import com.youku.upsplayer.module.UtParams;

public class UpsStat {
    public boolean success;
    /** The HTTP status, or -1 when no answer came. */
    public int statusCode;
    public String message;
    public String cacheKey;
    public String statInfo;
    public UtParams utParams;
}
