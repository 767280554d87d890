/*
 * Carries the parameters of one playback request: identifiers, titles, position, flags, quality,
 * cache and DRM data, and a Bundle of extras. Most fields are public and are set directly. A few
 * chainable setters return this so calls can be strung together, and many private fields can only
 * be read through getters. Both constructors give the request a fresh PlayStatistics.
 */
package com.youku.playerservice;

import android.os.Bundle;

import com.youku.playerservice.data.StreamInfo;
import com.youku.playerservice.data.request.UpsUrlBuilder;
import com.youku.playerservice.statistics.PlayStatistics;
import com.youku.upsplayer.module.VideoInfo;

import java.util.List;
import java.util.Map;

public class PlayRequest {
    public static String INLINE_TAG = "inline";
    public String videoId;
    public String albumId;
    public String vid;
    @Deprecated
    public String shortTitle;
    public String subTitle;
    private String subTitleValue;
    public String referer;
    public String title;
    public String codec;
    public String cookie = null;
    public boolean forceHttps;
    public boolean preload;
    public int position;
    public boolean autoPlayFlag;
    /**
     * Defaults to know: loop starts true, speed at 3, definition at -1, format at 0 and
     * bufferLevel at 7. Code that reads them before any setter sees these values.
     */
    private boolean loop = true;
    public int speed = 3;
    public int definition = -1;
    public int format = 0;
    public boolean autoPlay;
    public int mode;
    public boolean muted;
    public boolean fullScreen;
    public boolean skipAd;
    public boolean seekable;
    private boolean debug;
    public int bufferLevel = 7;
    /**
     * The Bundle is created with the request. getExtras returns this same object, so callers add
     * extras by writing into it.
     */
    private Bundle extras = new Bundle();
    public List<StreamInfo> tags;
    public long startTime;
    public PlayStatistics statistics;

    @Deprecated
    public long delayMs = 0L;
    @Deprecated
    public boolean keepAlive = true;
    @Deprecated
    public int retries = 0;
    private String showId;
    private String tag;
    private int maxBitrate;
    private UpsUrlBuilder requestType;
    public Map<String, String> params;

    @Deprecated
    public PlayRequest() {
        this((String) null);
    }

    public PlayRequest(String title) {
        // Every request starts with its own statistics object, though the public field can still
        // be replaced later.
        statistics = new PlayStatistics();

        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public UpsUrlBuilder getRequestType() {
        return requestType;
    }

    public int getPosition() {
        return position;
    }

    public int getQuality() {
        // This reads the public quality field declared below. It is independent of initialQuality
        // and bitrateLevel.
        return quality;
    }

    public String getSubTitleText() {
        // This returns the same field as getSubTitle, so the two always agree.
        return subTitle;
    }

    /**
     * The setter is chainable: it returns this so several setters can run in one expression.
     */
    public PlayRequest setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public PlayRequest setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PlayRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAlbumId() {
        return albumId;
    }

    public PlayRequest setVideoId(String videoId) {
        this.videoId = videoId;
        return this;
    }

    public PlayRequest setAlbumId(String id) {
        this.albumId = id;
        return this;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public int getMode() {
        return this.mode;
    }


    public PlayRequest setAutoPlay(boolean flag) {
        // This sets autoPlayFlag and autoPlay to the same value. isAutoPlay reads only autoPlay,
        // so writing autoPlayFlag directly leaves isAutoPlay unchanged.
        this.autoPlayFlag = flag;
        this.autoPlay = flag;
        return this;
    }

    public String getCodecName() {
        return this.codec;
    }

    /**
     * The deprecated shortTitle can still be read and written through this getter and its setter.
     */
    public String getShortTitle() {
        return shortTitle;
    }

    public PlayRequest setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
        return this;
    }

    public PlayRequest setForceHttps(boolean flag) {
        this.forceHttps = flag;
        return this;
    }

    public PlayRequest setPosition(int position) {
        this.position = position;
        return this;
    }

    public boolean isLoop() {
        // This is true unless setLoop(false) has been called.
        return loop;
    }

    public PlayRequest setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    public int getSpeed() {
        return speed;
    }

    public PlayRequest setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    public int getDefinition() {
        return definition;
    }

    public int getFormat() {
        return format;
    }

    public boolean isMuted() {
        return muted;
    }

    public PlayRequest setMuted(boolean flag) {
        this.muted = flag;
        return this;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isSeekable() {
        return seekable;
    }

    public boolean isDebug() {
        return debug;
    }

    public Bundle getExtras() {
        return extras;
    }

    public List<StreamInfo> getTags() {
        return tags;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getShowId() {
        return showId;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    /**
     * The requested quality type; -1 leaves the choice to the video's default.
     */
    public int quality = -1;
    public int bitrateLevel;
    public Map<String, String> extraParams;
    public boolean skipExtraParams;
    public boolean useCache;
    public boolean panorama;
    public boolean live;
    public String playMode;
    public boolean replayOrBooking;
    private int initialQuality;
    private int showStage;
    private String subtitleLang;
    private boolean skippable = true;
    private String videoKind;
    private boolean downloadable;
    private String preferredLanguage;
    private boolean localPlay;
    private String cacheUrl;
    private boolean cached;
    private VideoInfo upsVideoInfo;
    private String drmKey;
    private boolean directMode;
    private boolean mediaType;
    private boolean started;

    public String getVid() {
        return vid;
    }

    public String getVideoTitle() {
        // This returns the same title field as getTitle.
        return title;
    }

    public int getInitialQuality() {
        return initialQuality;
    }

    public int getShowStage() {
        return showStage;
    }

    public String getSubtitleLang() {
        return subtitleLang;
    }

    public boolean isSkippable() {
        // This starts true.
        return skippable;
    }

    public String getVideoKind() {
        return videoKind;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public PlayRequest setPreferredLanguage(String preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
        return this;
    }

    /** A local play plays a downloaded copy: the cache URL or the saved segments. */
    public boolean isLocalPlay() {
        return localPlay;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    /** A cached request brings its video info along and skips the UPS request. */
    public boolean isCached() {
        return cached;
    }

    public VideoInfo getUpsVideoInfo() {
        return upsVideoInfo;
    }

    public String getDrmKey() {
        return drmKey;
    }

    public boolean isDirectMode() {
        return directMode;
    }

    public boolean isMediaType() {
        return mediaType;
    }

    public boolean isStarted() {
        return started;
    }
}
