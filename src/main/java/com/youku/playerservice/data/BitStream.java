/*
 * Holds one stream's type names, quality type, codec flag, size, duration and segment list, as the
 * constructor and setters fill them. Several getters are aliases that return the same field, so
 * callers using either name read one value. The language falls back from the audio language to the
 * constructor's language code and then to "default". The projection is derived from the media
 * type.
 */
package com.youku.playerservice.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One stream of a video (an encoding in one language) and its segments.
 */
public class BitStream {
    /** The stream type names the platform player plays. */
    public static final String media_mp4_ld = "3gphd";
    public static final String media_mp4_std = "mp4sd";
    public static final String media_mp4_hd = "mp4hd";
    public static final String media_m3u8_ld = "flvhd";
    public static final String media_m3u8_std = "mp4hd2";
    public static final String media_m3u8_hd = "mp4hd3";

    private String url;
    private String langCode;
    private int qualityType;
    private String streamType;
    private String mediaType;
    private boolean h265;
    private long duration;
    private long totalBytes;
    private int width;
    private int height;
    private String m3u8Url;
    private String audioLang;
    private String subtitleLang;
    /**
     * Starts as an empty list, so getSegments returns null only after setSegments(null).
     */
    private List<StreamInfo> segments = new ArrayList<StreamInfo>();

    public BitStream() {
    }

    /**
     * Fills the core fields. Width, height, the m3u8 URL and the audio and subtitle languages keep
     * their default values until their setters run.
     */
    public BitStream(String url, String langCode, int qualityType, String streamType, String mediaType,
            boolean h265, long duration, long totalBytes) {
        this.url = url;
        this.langCode = langCode;
        this.qualityType = qualityType;
        this.streamType = streamType;
        this.mediaType = mediaType;
        this.h265 = h265;
        this.duration = duration;
        this.totalBytes = totalBytes;
    }

    public int getQualityType() {
        return qualityType;
    }

    /**
     * An alias of getQualityType.
     */
    public int getQuality() {
        return qualityType;
    }

    /**
     * Also returns the quality type, not the stream type name; getKey is the method that returns
     * the name.
     */
    public int getStreamType() {
        return qualityType;
    }

    /** The UPS stream type name, which tells streams apart. */
    public String getKey() {
        return streamType;
    }

    public String getCodec() {
        // Chosen from the h265 flag alone, so a false flag gives "H264" whatever the stream type
        // name says.
        return h265 ? "H265" : "H264";
    }

    public boolean isH265() {
        return h265;
    }

    /**
     * 0 for flat video; panorama streams have their projection in the media type.
     */
    public int getProjectionType() {
        // Example: media type "panorama" gives 1. Any other value, including null, gives 0,
        // because equals is called on the literal.
        return "panorama".equals(mediaType) ? 1 : 0;
    }

    /** The stream's language: its audio language, else the one its type names, else "default". */
    public String getLangCode() {
        // Example: audioLang null and langCode "en" gives "en". A set audioLang wins even when
        // langCode is also set.
        return audioLang != null ? audioLang : langCode != null ? langCode : "default";
    }

    public String getLanguage() {
        return getLangCode();
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        // Returns the same value as getTotalBytes.
        return totalBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public List<StreamInfo> getSegments() {
        // Returns the held list itself, so a caller that adds segments changes this stream.
        // getStreamInfos returns the same list.
        return segments;
    }

    public List<StreamInfo> getStreamInfos() {
        return segments;
    }

    public void setSegments(List<StreamInfo> segments) {
        // Replaces the list reference, so the list passed in stays shared with the caller.
        this.segments = segments;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public void setSubtitleLang(String subtitleLang) {
        this.subtitleLang = subtitleLang;
    }
}
