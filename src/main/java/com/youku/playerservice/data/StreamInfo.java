/*
 * Holds one segment's file id, size, video and audio durations, and its CDN, RTMP and backup URLs,
 * with several getter aliases. The duration is the longer of the two durations, in seconds. The
 * play URL prefers the CDN URL over the RTMP one.
 */
package com.youku.playerservice.data;

/**
 * One segment of a stream: its file, length and URLs.
 */
public class StreamInfo {
    private String fileId;
    private int fileSize;
    private int durationVideoMs;
    private int durationAudioMs;
    private String cdnUrl;
    private String rtmpUrl;
    private String ad;
    private String[] cdnBackup;

    public StreamInfo() {
    }

    public StreamInfo(String fileId, int fileSize, int durationVideoMs, int durationAudioMs, String cdnUrl,
            String rtmpUrl, String ad) {
        this.fileId = fileId;
        this.fileSize = fileSize;
        this.durationVideoMs = durationVideoMs;
        this.durationAudioMs = durationAudioMs;
        this.cdnUrl = cdnUrl;
        this.rtmpUrl = rtmpUrl;
        this.ad = ad;
    }

    /**
     * Seconds, as a playlist's EXTINF wants them.
     */
    public double getDuration() {
        // Example: video 3000 ms and audio 3040 ms give 3.04. Dividing by 1000.0 keeps the
        // fraction instead of truncating it.
        return Math.max(durationVideoMs, durationAudioMs) / 1000.0;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getUrl() {
        return cdnUrl;
    }

    public String getPlayUrl() {
        // Example: a null cdnUrl with a set rtmpUrl gives the RTMP URL, and both null gives null.
        return cdnUrl != null ? cdnUrl : rtmpUrl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setCdnBackup(String[] cdnBackup) {
        this.cdnBackup = cdnBackup;
    }

    public String[] getCdnBackup() {
        // Returns the held array itself; getBackupUrls returns the same array.
        return cdnBackup;
    }

    public String[] getBackupUrls() {
        return cdnBackup;
    }

    public String getBackupUrl() {
        // Example: {"a", "b"} gives "a", and a null or empty array gives null.
        return cdnBackup != null && cdnBackup.length > 0 ? cdnBackup[0] : null;
    }
}
