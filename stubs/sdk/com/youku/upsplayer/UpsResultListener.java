// Stand-in for the UPS client's result callback (com.youku.upsplayer, not in this tree). The
// video info is null when the request failed; the stat says why.
package com.youku.upsplayer;

import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.stat.UpsStat;

public interface UpsResultListener {
    void onResult(VideoInfo videoInfo, UpsStat stat);
}
