// Stand-in for the cloud player SDK's video info (com.youku.cloud.module, not in this tree): what
// the host is told of the video about to play.
package com.youku.cloud.module;

public class VideoInfo {
    public final String vid;
    public final String title;
    /** Milliseconds. */
    public final int duration;

    public VideoInfo(String vid, String title, int duration) {
        this.vid = vid;
        this.title = title;
        this.duration = duration;
    }
}
