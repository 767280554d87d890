/*
 * Holds everything the player knows about one video play: fields copied from a play request, a
 * cache URL or a local segment list, then data parsed from a server VideoInfo by loadVideoInfo.
 * That method parses the controller, video, subtitle, stream, DVD, payment and show blocks in a
 * fixed order, picks an audio language, and asks selectBitStream for the stream closest to the
 * requested quality, which becomes the current stream. parseStreams fills bitStreams and, through
 * parseDrm, the per-quality DRM key map that getDrmKey reads for the current stream. Most
 * remaining members are accessors over this shared mutable state.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.data.request.UpsUrlBuilder;
import com.youku.playerservice.util.CollectionUtil;
import com.youku.playerservice.util.DeviceUtil;
import com.youku.playerservice.util.ErrorLog;
import com.youku.playerservice.util.SecurityKeyManager;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.module.UtParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only loadVideoInfo is synchronized; every other method reads and writes the same fields without
 * locking, so callers on different threads get no ordering guarantee beyond that one method.
 */
public class VideoPlayData {
    private static final String logTag = LogTag.TAG_PLAYER;

    /**
     * Quality presets, each pairing a quality type with a second number. selectBitStream measures
     * how far apart two quality types are through StreamQuality.fromType(...).rank, not by
     * subtracting the type numbers, so fallback order does not follow numeric type order.
     */
    static StreamQuality SUPER_QUALITY = new StreamQuality(5, 1);
    static StreamQuality HIGH_QUALITY = new StreamQuality(2, 2);
    static StreamQuality STANDARD_QUALITY = new StreamQuality(1, 4);
    static StreamQuality LOW_QUALITY = new StreamQuality(0, 8);
    static StreamQuality MP4_QUALITY = new StreamQuality(4, 16);
    static StreamQuality AUTO_QUALITY = new StreamQuality(99, 32);

    /**
     * Starting distance in selectBitStream: any stream whose rank gap is at most this value can
     * become the first candidate. Because it is public and non-final, changing it changes that
     * threshold for every instance.
     */
    public static int FALLBACK_QUALITY = 100;

    public String getCacheUrl() {
        return cacheUrl;
    }

    /**
     * Leaves sourceState at 1, the network case, with no request, so isLive() is false and
     * getRequest() returns null.
     */
    public VideoPlayData() {
        this.sourceState = 1;
    }

    /**
     * Dereferences request at once, so a null request throws NullPointerException. Copies the
     * request's fields, then picks the source: local play with a cache URL gives sourceState 2,
     * local play with tag segments gives 3, and anything else gives 1.
     */
    public VideoPlayData(PlayRequest request) {
        this.request = request;
        vid = request.vid;
        // Both the default and the selected type start at the requested quality. loadVideoInfo and
        // setCurrentBitStream later replace only selectedStreamType, while defaultStreamType keeps
        // driving stream selection.
        defaultStreamType = request.getQuality();
        selectedStreamType = request.getQuality();
        initialQuality = request.getInitialQuality();
        startPosition = request.getInitialQuality();
        bitrateLevel = request.bitrateLevel;
        setShowStage(request.getShowStage());
        setSubtitleLang(request.getSubtitleLang());
        setShowId(request.getShowId());
        setSkippable(request.isSkippable());
        setVideoKind(request.getVideoKind());
        setDownloadable(request.isDownloadable());
        setPreferredLanguage(request.getPreferredLanguage());
        setRequestInfo(request.getRequestType());
        if (request.isLocalPlay() && request.getCacheUrl() != null) {
            sourceState = 2;
            cacheUrl = request.getCacheUrl();
        } else if (request.isLocalPlay() && request.getTags() != null) {
            // Reached only when the cache URL is null, so a request carrying both a cache URL and
            // tags is treated as cache play.
            sourceState = 3;
            segments = request.getTags();
            totalSize = request.getStartTime();
            initialQuality = request.getFormat();
            startPosition = request.getFormat();
        } else {
            sourceState = 1;
        }
    }

    /**
     * Sets sourceState 2 with no request, so vid stays null, and getDrmKey returns the externally
     * set drmKey as long as the given cacheUrl is non-null.
     */
    @Deprecated
    public VideoPlayData(String cacheUrl) {
        this.cacheUrl = cacheUrl;
        this.sourceState = 2;
    }

    /**
     * Local-segment source (sourceState 3). The seconds argument is stored in totalSize, and
     * initialQuality also seeds startPosition, as the request constructor's local branch does.
     */
    @Deprecated
    public VideoPlayData(List<StreamInfo> segs, long seconds, int initialQuality) {
        this.segments = segs;
        this.totalSize = seconds;
        this.sourceState = 3;
        this.initialQuality = initialQuality;
        this.startPosition = initialQuality;
    }

    public PlayRequest getRequest() {
        return request;
    }

    public VideoPlayData setRequest(PlayRequest request) {
        this.request = request;
        return this;
    }

    /**
     * Returns 1 for RTMP, else 2 for self DRM, else 3 when the trailer flag is set. When none
     * applies it returns the last value stored, 0 at start, because the field is only ever
     * assigned here and never reset.
     */
    public int getPlayerType() {
        if(isRtmp()) {
            playerType = 1;
        } else if(isSelfDrm()) {
            playerType = 2;
        } else if(isTrailer()) {
            playerType = 3;
        }

        return playerType;
    }

    public String getDolbyStreamType() {
        return dolbyStreamType;
    }

    public VideoPlayData setSubtitleLang(String lang) {
        subtitleLang = lang;
        return this;
    }

    public void setPlayerTitle(String title) {
        playerTitle = title;
    }

    public String getPlayerTitle() {
        return playerTitle;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setCopyrighted(boolean isCopyrighted) {
        this.isCopyrighted = isCopyrighted;
    }

    public boolean isCopyrighted() {
        return this.isCopyrighted;
    }

    public void setSelfDrm(boolean isSelfDrm) {
        this.isSelfDrm = isSelfDrm;
    }

    public boolean isSelfDrm() {
        return this.isSelfDrm;
    }

    public void setTrailer(boolean istrailer) {
        this.isTrailer = istrailer;
    }

    public boolean isTrailer() {
        return isTrailer;
    }

    public int getHeadSkipSeconds() {
        return headSkipSeconds;
    }

    public void setVideoKind(String videoKind) {
        this.videoKind = videoKind;
    }

    public String getVideoKind() {
        return videoKind;
    }

    /**
     * Requires a non-null info. It is stored before parsing because parseStreams, hasAudioLang and
     * computeQualityType read videoInfo rather than a parameter. Each call appends to bitStreams
     * and adds to the DRM maps rather than replacing them.
     */
    public synchronized void loadVideoInfo(Context context, VideoInfo info) {
        videoInfo = info;

        parseController(info.getController());
        // parseVideo must run before parseStreams, which reads isRtmp, and before pickAudioLang,
        // which matches audio entries against the vid that parseVideo overwrites.
        parseVideo(info.getVideo());

        // Subtitles are parsed before streams because parseStreams keeps H.265 streams only while
        // getSubtitleUrl() is null.
        parseSubtitles(info);

        parseStreams();

        // A non-numeric head or tail marker makes parseDvd throw NumberFormatException, which
        // leaves pay info, show data and the current stream unset for this call.
        parseDvd(info.getDvd());

        parsePayInfo(info.getPay(), info.getFee(), info.getShow(), info.getUser(), info.getTrial());

        parseShow(info.getShow());

        // A null result lets selectBitStream accept streams of every language.
        String audioLang = pickAudioLang(info);

        // A defaultStreamType of -1 or 3 makes selectBitStream compute a quality from the
        // controller and the device instead.
        BitStream stream = selectBitStream(context, defaultStreamType, audioLang);

        currentBitStream = stream;

        // When no stream matches, currentBitStream becomes null but selectedStreamType keeps its
        // earlier value.
        if (currentBitStream != null) {
            selectedStreamType = currentBitStream.getQualityType();
        }
    }

    /**
     * One entry becomes subtitleUrl. With two or more, only the first two are read: if the second
     * has language code chs, the second becomes subtitleUrl and the first chineseSubtitleUrl;
     * otherwise the first is subtitleUrl and the second chineseSubtitleUrl. A null or empty array
     * leaves both URLs untouched.
     */
    private void parseSubtitles(VideoInfo info) {
        if (info.getSubtitles() != null && info.getSubtitles().length > 0) {
            if (info.getSubtitles().length == 1) {
                setSubtitleUrl(info.getSubtitles()[0].url);
            }
            if (info.getSubtitles().length > 1) {
                setSubtitleUrl(info.getSubtitles()[0].url);
                if ("chs".equals(info.getSubtitles()[1].subtitle_lang)) {
                    setSubtitleUrl(info.getSubtitles()[1].url);
                    setChineseSubtitleUrl(info.getSubtitles()[0].url);
                } else {
                    setChineseSubtitleUrl(info.getSubtitles()[1].url);
                }
            }
        }
    }

    /**
     * Returns an empty string, never null, when no info or video block has been loaded.
     */
    public String getVideoCtype(){
        if (getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().ctype;
        }
        return "";
    }

    /**
     * Looks up the stream type names listed for the current stream's language and returns true at
     * the first one found in supportedFormats; returns false before any info is loaded.
     */
    public boolean hasSupportedStream() {
        if (videoInfo == null || videoInfo.getVideo() == null) {
            return false;
        }
        String lang = getCurrentStreamLang();
        List<String> streamTypes = videoInfo.getVideo().getStreamByLanguage(lang);
        if (streamTypes != null) {
            for (String type : streamTypes) {
                if (type != null && supportedFormats.contains(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * Matches only the first show-kind entry against a fixed label; later entries are ignored.
     */
    public boolean isInteractiveDrama() {
        if (videoInfo != null
                && videoInfo.getShow() != null
                && videoInfo.getShow().showkind != null
                && videoInfo.getShow().showkind.length > 0
                && videoInfo.getShow().showkind[0] != null
                && videoInfo.getShow().showkind[0].equals("剧情互动")) {
            return true;
        }
        return false;
    }

    /**
     * Dereferences videoInfo, which loadVideoInfo stores before this is reached; a null or empty
     * lang returns false without touching videoInfo.
     */
    private boolean hasAudioLang(String lang) {
        if (TextUtils.isEmpty(lang) || videoInfo.getDvd() == null || videoInfo.getDvd().audiolang == null) {
            return false;
        }
        for (int j = 0; j < videoInfo.getDvd().audiolang.length; j++) {
            if (lang.equals(videoInfo.getDvd().audiolang[j].langcode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers preferredLanguage when the DVD block lists it. Otherwise returns the language code
     * of the first audio entry whose vid equals this video's vid, and null when there is no DVD
     * audio list or no entry matches.
     */
    private String pickAudioLang(VideoInfo info) {
        if (hasAudioLang(preferredLanguage)) {
            return preferredLanguage;
        } else {
            String lang = null;
            if (info.getDvd() == null || info.getDvd().audiolang == null) {
                return lang;
            }
            for (int i = 0; i < info.getDvd().audiolang.length; i++) {
                if (info.getDvd().audiolang[i].vid.equals(vid)) {
                    lang = info.getDvd().audiolang[i].langcode;
                    break;
                }
            }
            return lang;
        }
    }

    public String getCurrentStreamLang() {
        if (getCurrentBitStream() != null) {
            return getCurrentBitStream().getLangCode();
        }
        return null;
    }

    public void setSelectedStreamType(int selectedStreamType) {
        this.selectedStreamType = selectedStreamType;
    }

    /**
     * True while selectedStreamType still equals unsetStreamValue, which starts at -1; a request
     * quality of -1 with no stream chosen keeps it true.
     */
    public boolean isSelectedDefault() {
        if (selectedStreamType == unsetStreamValue) {
            return true;
        }
        return false;
    }

    /**
     * Overwrites the showStage and showId that the constructor took from the request, so after
     * loading the server's values win; a null show leaves the requested values in place.
     */
    private void parseShow(Show show) {
        if (show == null) return;
        if (show.showkind != null && show.showkind.length > 0) {
            showKinds = new ArrayList<String>(Arrays.asList(show.showkind));
        }
        showName = show.title;
        showThumbUrl = show.show_thumburl;
        showVerticalThumb = show.show_vthumburl_big_jpg;
        stage = show.stage;
        showStage = show.stage;
        isExclusive = show.exclusive;
        copyright = show.copyright;
        showId = show.encodeid;
    }

    public String getShowThumbUrl() {
        return showThumbUrl;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowId() {
        return showId;
    }

    public int getSelectedStreamType() {
        return selectedStreamType;
    }

    /**
     * Always replaces payInfo with a new object, even when every argument is null, so getPay() is
     * non-null after any load that gets this far. Trial details are filled only when look_ten_type
     * is 2, and their number strings go through parseIntSafe.
     */
    private void parsePayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {
        payInfo = new PayInfo();
        if (pay != null) {
            payInfo.play = pay.can_play;
            payInfo.oriprice = String.valueOf(pay.price);
            payInfo.duration = String.valueOf(pay.duration);
        }
        if (fee != null && fee.paid_type != null) {
            payInfo.payType = new ArrayList<String>(Arrays.asList(fee.paid_type));
        }
        if (show != null) {
            payInfo.showid = show.encodeid;
            payInfo.showname = show.title;
            payInfo.paid = show.video_pay;
        }
        if (user != null) {
            payInfo.vip = String.valueOf(user.vip);
        }
        if (trial != null && trial.look_ten_type == 2) {
            payInfo.trail = new TrialInfo();
            payInfo.trail.type = trial.type;
            payInfo.trail.timeSeconds = parseIntSafe(trial.time);
            payInfo.trail.episodes = parseIntSafe(trial.episodes);
            payInfo.trail.trialStr = trial.trial_str;
        }
    }

    /**
     * Returns 0 for null or empty text and for text that does not parse, such as 12a, printing the
     * stack trace instead of throwing.
     */
    private int parseIntSafe(String s) {
        int i = 0;
        if (TextUtils.isEmpty(s)) return i;
        try {
            i = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public void setRefererUrl(String url) {
        refererUrl = url;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getSeekOffset() {
        return durationMs;
    }

    /**
     * Replaces vid with the server's encoded id, which pickAudioLang then compares against.
     */
    private void parseVideo(Video video) {
        if (video == null) return;
        videoTitle = video.title;
        videoId = String.valueOf(video.id);
        vid = video.encodeid;
        categoryLetter = video.category_letter_id;
        if (video.subcategories != null && video.subcategories.length > 0) {
            if (video.subcategories[0] != null) {
                subCategoryId = video.subcategories[0].id;
            }
        }
        // The int cast applies to seconds before the multiply, so if seconds carries a fraction it
        // is dropped first: 125.7 gives 125000 ms. The int product overflows past about 2147483
        // seconds.
        durationMs = (int)video.seconds * 1000;

        // Only ever sets isRtmp to true; a later info without rtmp does not clear it.
        if (!TextUtils.isEmpty(video.transfer_mode)) {
            if ("rtmp".equals(video.transfer_mode)) {
                isRtmp = true;
            }
        }

        if (video.type != null) {
            for (String type : video.type) {
                if ("panorama".equals(type)) {
                    isPanorama = true;
                    break;
                }
            }
        }
    }

    /**
     * A null argument is ignored, keeping both the previous stream and selectedStreamType.
     */
    public void setCurrentBitStream(BitStream bitStream) {
        if (bitStream != null) {
            currentBitStream = bitStream;
            PlayerLogger.debug(logTag, "currentBitStream: isH265=" + currentBitStream.isH265());
            selectedStreamType = currentBitStream.getQualityType();
        }
    }

    /**
     * Marks head or tail skipping only for non-empty values, which are parsed as whole seconds.
     */
    private void parseDvd(Dvd dvd) {
        if (dvd != null) {
            if (!TextUtils.isEmpty(dvd.head)) {
                hasHeadSkip = true;
                headSkipSeconds = Integer.valueOf(dvd.head);
            }
            if (!TextUtils.isEmpty(dvd.tail)) {
                hasTail = true;
                tailSkipSeconds = Integer.valueOf(dvd.tail);
            }
        }
    }

    public boolean hasHeadSkip() {
        return hasHeadSkip;
    }

    public boolean isSkippable() {
        return isSkippable;
    }

    public int getSourceState() {
        return sourceState;
    }

    public String getVid() {
        return vid;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public boolean isRtmp() {
        return isRtmp;
    }

    public boolean isPhoneStreamFlag() {
        return isPhoneStream;
    }

    /**
     * Joins the non-empty URLs with semicolons, tagging each with a backup number that counts only
     * non-empty entries: ["a", "", "b"] gives a&backup=1;b&backup=2. The separator is added after
     * every non-empty entry that is not last in the array. Null or empty input gives an empty
     * string.
     */
    public String buildBackupUrls(String[] backups) {
        StringBuffer buf = new StringBuffer();
        if (backups != null && backups.length > 0) {
            int bakIndex = 1;
            for (int i = 0; i < backups.length; i++) {
                String url = backups[i];
                if (!TextUtils.isEmpty(url)) {
                    buf.append(url);
                    buf.append("&backup=" + bakIndex);
                    bakIndex++;
                    if (i != backups.length - 1) {
                        buf.append(";");
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Maps the controller's stream_mode to a quality type: 1 to 2, 2 to 1, 3 to 0, 4 to 4 when HD3
     * is supported or else 0, 5 to 5, and anything else or no controller to 2. The result is then
     * lowered for missing HD2 support and for device level.
     */
    private int computeQualityType(Context context) {
        int qualityType = 2;
        if (videoInfo != null && videoInfo.getController() != null) {
            int type = videoInfo.getController().stream_mode;
            switch (type) {
                case 1:
                    qualityType = 2;
                    break;
                case 2:
                    qualityType = 1;
                    break;
                case 3:
                    qualityType = 0;
                    break;
                case 4:
                    qualityType = MediaPlayerProxy.isHD3Supported() ? 4 : 0;
                    break;
                case 5:
                    qualityType = 5;
                    break;
                default:
                    qualityType = 2;
            }
        }
        // Type 0 falls to 1 when the player reports no HD2 support.
        if (qualityType == 0) {
            if (!MediaPlayerProxy.isHD2Supported()) {
                qualityType = 1;
            }
        }

        // Each step compares the target height of the chosen type with the device level, so 0 can
        // cascade down to 2, while types 4 and 5 are never lowered here. With stream_mode 3, HD2
        // supported and level 500: 648 > 500 drops 0 to 1, then 486 <= 500 keeps 1.
        int deviceLevel = DeviceUtil.getDeviceLevel(context);
        if (qualityType == 0) { //degrade by device level
            if (getTargetHeight(0) > deviceLevel) {
                qualityType = 1;
            }
        }
        if (qualityType == 1) { //degrade by device level
            if (getTargetHeight(1) > deviceLevel) {
                qualityType = 2;
            }
        }
        return qualityType;
    }

    /**
     * Heights for quality types 4, 0 and 1; every other type gets 432. computeQualityType asks
     * only for types 0 and 1.
     */
    private static int getTargetHeight(int type) {
        int height = 432;
        switch (type) {
            case 4:
                height = 972;
                break;
            case 0:
                height = 648;
                break;
            case 1:
                height = 486;
                break;
        }
        return height;
    }

    /**
     * Returns the stream closest to qualityType among those in langCode (any language when
     * langCode is null), or null when the list is empty or nothing qualifies. Exact type matches
     * beat everything else; otherwise the smallest rank gap wins, and among streams of one quality
     * type the higher projection type wins. Both failure cases are logged and recorded in
     * ErrorLog.
     */
    public BitStream selectBitStream(Context context, int qualityType, String langCode) {
        if (bitStreams == null || bitStreams.size() == 0) {
            PlayerLogger.error(logTag, "getBitStreamByQuality null, qualityType:" + qualityType + " langCode:"
                    + langCode);
            ErrorLog.record("BitStreamList is null：" + vid);
            return null;
        }
        BitStream bt = null;

        int tempScore = FALLBACK_QUALITY;

        int type = qualityType;
        // -1 and 3 are the two values that hand the choice to computeQualityType.
        if (qualityType == -1 || qualityType == 3) {
            type = computeQualityType(context);
        }

        for (BitStream stream : bitStreams) {
            // Type 9 is checked first and ignores language: when type 9 is wanted, the first
            // stream of that type wins outright; otherwise type 9 streams are never picked.
            if (type == 9 && stream.getQualityType() == type) {
                bt = stream;
                break;
            }

            if (langCode == null || langCode.equals(stream.getLangCode())) {
                if (stream.getQualityType() == 9) {
                    continue;
                }

                // An exact type match takes the slot, and among several of that type the higher
                // projection type wins. tempScore drops to 0, so afterwards only a stream with a
                // zero rank gap can displace it.
                if (stream.getQualityType() == type) {
                    if (bt != null && bt.getQualityType() == stream.getQualityType()) {
                        if (stream.getProjectionType() > bt.getProjectionType()) {
                            bt = stream;
                        }
                    } else {
                        bt = stream;
                    }
                    tempScore = 0;
                    continue;
                }

                int delta = Math.abs(StreamQuality.fromType(stream.getQualityType()).rank
                                     - StreamQuality.fromType(type).rank);
                // Using <= means a later stream at the same gap replaces an earlier one of a
                // different type. Example: gaps of 3, 1 and 1 in list order pick the third stream.
                if (delta <= tempScore) {
                    if (bt != null && bt.getQualityType() == stream.getQualityType()) {
                        if (stream.getProjectionType() > bt.getProjectionType()) {
                            bt = stream;
                        }
                    } else {
                        bt = stream;
                    }
                    tempScore = delta;
                }
            }
        }

        // Only logs and records; null is still returned to the caller.
        if (bt == null) {
            PlayerLogger.error(logTag, "can not find bitStream!");
            ErrorLog.record("can not find bitStream vid:" + vid + " qualityType:" + type + " langCode:"
                    + langCode);
        }
        PlayerLogger.debug(logTag, "retBitStream: isH265=" + (bt != null ? bt.isH265() : false));
        return bt;
    }

    public BitStream getCurrentBitStream() {
        return currentBitStream;
    }

    public List<BitStream> getBitStreams() {
        return bitStreams;
    }

    /**
     * Does nothing when no info or no stream array is loaded, leaving bitStreams as it was. Null
     * entries and entries without a segment array are skipped.
     */
    private void parseStreams() {
        if (videoInfo != null && videoInfo.getStream() != null && videoInfo.getStream().length > 0) {
            Stream[] streams = videoInfo.getStream();
            List<BitStream> bitStreamList = new ArrayList<BitStream>();

            List<BitStream> h265List = new ArrayList<BitStream>();

            for (Stream str : streams) {
                if (str == null || str.segs == null) {
                    continue;
                }
                StreamFormat fmt;
                // Audio-only entries are parsed by media type and all others by stream type; a
                // null format skips the entry entirely.
                if (str.media_type != null && "audio".equals(str.media_type)) {
                    fmt = PlayerDataUtils.parseFormat(str.media_type);
                } else {
                    fmt = PlayerDataUtils.parseFormat(str.stream_type);
                }
                if (fmt != null) {
                    PlayerLogger.debug(logTag, "add seqment " + fmt.typeName + " format=" + fmt.format + " h265="
                            + fmt.isH265);
                    ErrorLog.record("ups parse seg ：" + fmt.typeName + " format=" + fmt.format + " h265="
                            + fmt.isH265);
                    // Format 99 records the type name that getDolbyStreamType returns; the entry
                    // is still added like any other.
                    if (99 == fmt.format) {
                        dolbyStreamType = fmt.typeName;
                        PlayerLogger.debug(logTag, "dolbyStreamType:" + dolbyStreamType);
                    }
                    String url = str.logo;
                    // Duration is the larger of the audio and video lengths in milliseconds.
                    BitStream bt = new BitStream(url, fmt.langCode, fmt.format, str.stream_type, str.media_type, fmt.isH265,
                            Math.max(str.milliseconds_audio, str.milliseconds_video), str.size);

                    bt.setWidth(str.width);
                    bt.setHeight(str.height);
                    bt.setM3u8Url(str.m3u8_url);
                    bt.setAudioLang(str.audio_lang);
                    bt.setSubtitleLang(str.subtitle_lang);

                    List<StreamInfo> segs = new ArrayList<StreamInfo>();
                    for (Segs seg : str.segs) {
                        // Segments with neither a CDN nor an RTMP URL are dropped, so a stream can
                        // end up with an empty segment list.
                        if (seg == null || (seg.cdn_url == null && seg.rtmp_url == null)) {
                            continue;
                        }
                        StreamInfo stm = new StreamInfo(seg.fileid, seg.size, seg.total_milliseconds_video,
                                seg.total_milliseconds_audio, seg.cdn_url, seg.rtmp_url, seg.ad);
                        stm.setCdnBackup(seg.cdn_backup);
                        segs.add(stm);
                    }
                    bt.setSegments(segs);
                    // DRM keys are recorded for every parsed entry, including H.265 entries
                    // rejected below.
                    parseDrm(str, fmt.format);

                    // H.265 entries are kept only for non-RTMP play without a subtitle URL and
                    // outside quality type 2; rejected ones do not go to the H.264 list either.
                    if (bt.isH265()) {
                        if (!isRtmp() && getSubtitleUrl() == null && bt.getQualityType() != 2) {
                            h265List.add(bt);
                        }
                    }else {
                        bitStreamList.add(bt);
                    }
                }
            }
            // Kept H.265 entries go in first, then each H.264 entry whose quality type no kept
            // H.265 entry has. Example: H.265 types {0} and H.264 types {0, 1, 2} give bitStreams
            // [H.265 0, H.264 1, H.264 2].
            if(!CollectionUtil.isEmpty(h265List)) {
                bitStreams.addAll(h265List);
            }
            if(!CollectionUtil.isEmpty(bitStreamList)) {
                for(BitStream bt1 : bitStreamList) {
                    boolean hasH265Rate=false;
                    if(!CollectionUtil.isEmpty(h265List)) {
                        for(BitStream bt2 : h265List) {
                            if(bt1.getQualityType() == bt2.getQualityType()) {
                                hasH265Rate=true;
                                break;
                            }
                        }

                    }

                    if(!hasH265Rate){
                        bitStreams.add(bt1);
                    }

                }

            }
        }
    }

    /**
     * Streams without stream_ext record nothing. Two DRM kinds are recognised; each sets its flag
     * and stores a key value under a quality-plus-language map key, and any other drm_type is
     * ignored.
     */
    private void parseDrm(Stream str, int currentQuality) {
        if (str.stream_ext == null) {
            return;
        }
        if ("copyrightDRM".equals(str.drm_type)) {
            PlayerLogger.debug(SecurityKeyManager.TAG, "是自研drm视频");
            setSelfDrm(true);
            if (!TextUtils.isEmpty(str.encryptR_server) && !TextUtils.isEmpty(str.stream_ext.copyright_key)) {
                String key = SecurityKeyManager.getRandomKey();
                PlayerLogger.debug(SecurityKeyManager.TAG, "R1 generated");
                key += ("," + str.encryptR_server + "," + str.stream_ext.copyright_key);

                int tempQuality = keepQuality(currentQuality);
                PlayerLogger.debug(SecurityKeyManager.TAG, "tempQuality:" + tempQuality);
                String qualityKey = String.valueOf(tempQuality);

                // The map key is the quality number plus audio_lang when present: quality 2 with
                // audio_lang xx gives 2xx, and with no audio_lang just 2. A later stream with the
                // same key overwrites the earlier value.
                if (!TextUtils.isEmpty(str.audio_lang)) {
                    qualityKey += str.audio_lang;
                }

                drmKeys.put(qualityKey, key);
            }
        } else if ("chinaDRM".equals(str.drm_type)) {
            PlayerLogger.debug(SecurityKeyManager.TAG, "是商业drm视频");
            // This branch raises the trailer flag, which getPlayerType reports as 3 unless RTMP or
            // self DRM come first.
            setTrailer(true);
            String drmkey = str.stream_ext.chinaDrmExtInf;

            int tempQuality = keepQuality(currentQuality);
            PlayerLogger.debug(SecurityKeyManager.TAG, "tempQuality:" + tempQuality);
            String qualityKey = String.valueOf(tempQuality);

            if (!TextUtils.isEmpty(str.audio_lang)) {
                qualityKey += str.audio_lang;
            }
            // The ext info is stored with a fixed prefix, and skipCnt goes under the same key in
            // skipCounts.
            drmKeys.put(qualityKey, "drm_key_irdeto:" + drmkey);
            skipCounts.put(qualityKey, str.stream_ext.skipCnt);
        }
    }

    /**
     * Returns its argument unchanged, so map keys use the parsed format number as it is.
     */
    private int keepQuality(final int currentQuality) {
        return currentQuality;
    }

    /**
     * Cache play, or interactive play with no stream type selected, returns the drmKey set through
     * setDrmKey. Otherwise it looks up the current stream's quality type joined with its language
     * code, so 2 plus xx looks up 2xx, and it returns null when no stream is current or the key is
     * absent.
     */
    public String getDrmKey() {
        if (cacheUrl != null || (isInteractive() && isSelectedDefault())) {
            PlayerLogger.debug(logTag, "缓存和Url直接播放需要外部设置DRMkey");
            return drmKey;
        }
        if (currentBitStream != null) {
            String qualityKey = String.valueOf(currentBitStream.getQualityType());
            qualityKey += currentBitStream.getLangCode();
            return drmKeys.get(qualityKey);
        }
        if (cacheUrl != null) {
            return drmKey;
        }
        return null;
    }

    public void setDrmKey(String key) {
        drmKey = key;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setPanorama(boolean isPanorama) {
        this.isPanorama = isPanorama;
    }

    public boolean isPanorama() {
        return this.isPanorama;
    }

    public void setSkippable(boolean skippable) {
        isSkippable = skippable;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public void setDownloadable(boolean isDownloadable) {
        this.isDownloadable = isDownloadable;
    }

    public int getDefaultStreamType() {
        return defaultStreamType;
    }

    public VideoPlayData setPreferredLanguage(String lang) {
        preferredLanguage = lang;
        return this;
    }

    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPlayMode(String mode) {
        playMode = mode;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setCacheKey(String key) {
        pageKey = key;
    }

    public boolean isPrefetchedFlag() {
        return isPrefetched;
    }

    public void setPrefetched(boolean isPrefetched) {
        this.isPrefetched = isPrefetched;
    }

    public int getShowStage() {
        return showStage;
    }

    public void setShowStage(int stage) {
        this.showStage = stage;
    }

    public Trial getTrial() {
        if (videoInfo != null) {
            return videoInfo.getTrial();
        }
        return null;
    }

    /**
     * Returns 0 for non-panorama video. Otherwise it combines the current stream's projection and
     * the server's VR type into a two-digit code.
     */
    public int getVRType() {
        int vrType3D = 0;
        int vrType = 0;

        PlayerLogger.debug(logTag, "getVRType: enter");

        if (!isPanorama()) {
            PlayerLogger.debug(logTag, "getVRType: return after isPanorama");
            return 0;
        }

        String v = "";

        if (!isCopyrighted() && videoInfo != null && videoInfo.getVideo() != null && !TextUtils.isEmpty(videoInfo.getVideo().vrType)) {
            v = videoInfo.getVideo().vrType;
            PlayerLogger.debug(logTag, "getVRType ----> videoInfo :" + v);
        } else {
            PlayerLogger.debug(logTag, "getVRType ----> is null");
        }

        // Projection sets the tens digit: 0 gives 0, 1 gives 2 and 2 gives 1; any other value, or
        // no current stream, leaves 0.
        if (currentBitStream != null) {
            switch (currentBitStream.getProjectionType()) {
                case 0:
                    vrType3D = 0;
                    break;
                case 1:
                    vrType3D = 2;
                    break;
                case 2:
                    vrType3D = 1;
                    break;
            }
        }


        // Only 1 through 5 map. The result is 10 times the projection digit plus v, so projection
        // 1 with v 3 gives 23; any other text gives 0.
        if (!TextUtils.isEmpty(v)) {
            if (v.equals("1")) {
                vrType = 10 * vrType3D + 1;
            } else if (v.equals("2")) {
                vrType = 10 * vrType3D + 2;
            } else if (v.equals("3")) {
                vrType = 10 * vrType3D + 3;
            } else if (v.equals("4")) {
                vrType = 10 * vrType3D + 4;
            } else if (v.equals("5")) {
                vrType = 10 * vrType3D + 5;
            }
        }

        return vrType;
    }

    /**
     * Maps projection 0, 1 and 2 to 101, 103 and 102; no current stream or any other projection
     * gives 1.
     */
    public int getProjectionType() {
        if (currentBitStream != null) {
            switch (currentBitStream.getProjectionType()) {
                case 0:
                    return 101;
                case 1:
                    return 103;
                case 2:
                    return 102;
            }
        }
        return 1;
    }

    /**
     * Scans the type names listed for the current stream's language for either HD3 name; returns
     * false before info is loaded.
     */
    public boolean hasHd3Stream() {
        if (videoInfo == null || videoInfo.getVideo() == null) {
            return false;
        }
        String lang = getCurrentStreamLang();
        List<String> streamTypes = videoInfo.getVideo().getStreamByLanguage(lang);
        if (streamTypes != null) {
            for (String type : streamTypes) {
                if (type != null && (type.equals("mp4hd3") || type.equals("mp5hd3"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any parsed stream has quality type 4.
     */
    public boolean hasMobileStream() {
        if (!CollectionUtil.isEmpty(getBitStreams())) {
            for (BitStream bt : getBitStreams()) {
                if (bt.getQualityType() == 4) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setNetworkType(String type) {
        networkType = type;
    }

    /**
     * Falls back to net when no type has been set.
     */
    public String getNetworkType() {
        return networkType == null ? "net" : networkType;
    }

    /**
     * Returns the ups block's psid, not the showName parsed from the show block; returns an empty
     * string when info or ups is missing.
     */
    public String getShowName() {
        if (videoInfo != null && videoInfo.getUps() != null) {
            return videoInfo.getUps().psid;
        }
        return "";
    }

    /**
     * Requires both the interaction flag and that no stream type has been selected.
     */
    public boolean isInteractive() {
        return isInteractionAllowed && isSelectedDefault();
    }

    public boolean isCached() {
        return isCached;
    }

    public boolean isDrmOrTrailer() {
        return isSelfDrm() || isTrailer();
    }

    public boolean hasStreamType(int type) {
        if (!CollectionUtil.isEmpty(getBitStreams())) {
            for (BitStream bt : getBitStreams()) {
                if (bt.getQualityType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns 1 when the current stream has a usable backup CDN, else 0, caching the answer in
     * hasBackupCdn after the first full scan. With no current stream it returns 0 without caching.
     * Nothing in this class resets the cache, so switching streams later keeps the first answer.
     * Each segment is judged by its RTMP URL on RTMP play and by its CDN URL otherwise.
     */
    public int getCdnStatus() {
        if (getCurrentBitStream() == null) {
            return 0;
        }
        if (hasBackupCdn != -1) {
            return hasBackupCdn;
        }
        try {
            for (StreamInfo streamInfo : getCurrentBitStream().getSegments()) {
                String url;
                if (isRtmp()) {
                    url = streamInfo.getRtmpUrl();
                } else {
                    url = streamInfo.getCdnUrl();
                }
                if (streamInfo == null || TextUtils.isEmpty(url)) {
                    continue;
                }

                String[] cdnBackups = streamInfo.getCdnBackup();

                // A segment off the fixed primary host counts as soon as it has any backup URL;
                // without one, the scan moves to the next segment.
                if (!url.startsWith("http://media.example")) {
                    if (cdnBackups != null && cdnBackups.length > 0) {
                        hasBackupCdn = 1;
                        return hasBackupCdn;
                    }
                    continue;
                }
                // the primary host only counts when the first backup points elsewhere
                if (cdnBackups != null && cdnBackups.length > 0 && !TextUtils.isEmpty(cdnBackups[0])
                        && !cdnBackups[0].startsWith("http://media.example")) {
                    hasBackupCdn = 1;
                    return hasBackupCdn;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no segment qualifies or the scan threw, for example on a null segment list;
        // 0 is cached just like 1.
        hasBackupCdn = 0;

        return hasBackupCdn;
    }

    public boolean hasAfterVideo() {
        return getAfterVideoInfo() != null;
    }

    public AfterVideoInfo getAfterVideoInfo() {
        if (videoInfo != null) {
            return videoInfo.getAfterVideoStream();
        }
        return null;
    }

    /**
     * Clears the after-video stream on the shared VideoInfo object itself, so every holder of that
     * object sees it gone.
     */
    public void clearAfterVideo() {
        if (videoInfo != null && videoInfo.getAfterVideoStream() != null) {
            videoInfo.setAfterVideoStream(null);
        }
    }

    public List<StreamInfo> getSegments() {
        return segments;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public UpsUrlBuilder getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(UpsUrlBuilder info) {
        requestInfo = info;
    }

    public boolean isNoAd() {
        return isNoAd;
    }

    public void setNoAd(boolean isNoAd) {
        this.isNoAd = isNoAd;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    private void setSubtitleUrl(String url) {
        subtitleUrl = url;
    }

    private void setChineseSubtitleUrl(String url) {
        chineseSubtitleUrl = url;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public String getChineseSubtitleUrl() {
        return chineseSubtitleUrl;
    }

    public void setAdFree(boolean adFree) {
        this.isAdFree = adFree;
    }

    public boolean isAdFree() {
        return isAdFree;
    }

    public int getBitrateLevel() {
        return bitrateLevel;
    }

    /**
     * Sets the phone-stream flag only for the exact string 1 and never clears it.
     */
    @Deprecated
    private void parseController(Controller controller) {
        if (controller == null) {
            return;
        }
        if ("1".equals(controller.is_phone_stream)) {
            isPhoneStream = true;
        }
        streamMode = controller.stream_mode;
    }

    @Deprecated
    public void setInitialQuality(int initialQuality) {
        this.initialQuality = initialQuality;
    }

    private String preferredLanguage = "";
    private int startPosition = 0;
    private int durationMs;
    private String displayName;
    private String pageKey;
    private String playMode;
    private int showStage = 0;
    private int playerType = 0;
    /**
     * DRM values keyed by quality number plus optional audio language, filled by parseDrm and read
     * by getDrmKey.
     */
    private Map<String, String> drmKeys = new HashMap<String, String>();
    /**
     * Skip counts from chinaDRM streams, stored under the same keys as drmKeys.
     */
    private Map<String, Integer> skipCounts = new HashMap<String, Integer>();
    /**
     * Key supplied by the caller for cache or interactive play, where getDrmKey does not consult
     * drmKeys.
     */
    private String drmKey = null;
    public int bufferMs = 0;
    public int seekOffset = 0;
    private int retryCount = 1;
    public boolean isAdFree = false;
    private Bundle extras = new Bundle();
    /**
     * Stream type names that hasSupportedStream accepts: the six BitStream media constants for MP4
     * and M3U8, added by the instance initializer of an anonymous ArrayList subclass.
     */
    private List<String> supportedFormats = new ArrayList<String>() {
        {
            add(BitStream.media_mp4_std);
            add(BitStream.media_mp4_ld);
            add(BitStream.media_m3u8_std);
            add(BitStream.media_m3u8_ld);
            add(BitStream.media_mp4_hd);
            add(BitStream.media_m3u8_hd);
        }
    };
    public UtParams syncState = new UtParams();
    /**
     * Cache for getCdnStatus: -1 means not yet computed, and after that it holds 0 or 1.
     */
    private int hasBackupCdn = -1;
    @Deprecated
    private int initialQuality = 0;
    private PlayRequest request;
    protected VideoInfo videoInfo;
    private UpsUrlBuilder requestInfo;
    private String networkType;
    protected String playUrl;
    protected String cacheUrl;
    protected boolean isCached;
    protected int stage;
    private String showName;
    private String showThumbUrl;
    private String showVerticalThumb;
    private List<String> showKinds;
    protected List<StreamInfo> segments;
    protected long totalSize;
    /**
     * Parsed streams in list order, kept H.265 entries first and then H.264; it starts empty and
     * is only appended to.
     */
    private List<BitStream> bitStreams = new ArrayList<>();
    /**
     * 1 for network, 2 for a cache URL and 3 for local segments, as set by the constructors.
     */
    private int sourceState;
    private BitStream currentBitStream;
    private boolean isDownloadable;
    private boolean isInteractionAllowed;
    private boolean isExclusive;
    private String subtitleLang;
    private String subtitleUrl;
    private String chineseSubtitleUrl;
    private String categoryLetter;
    private String copyright;
    private String subCategoryId;
    private String refererUrl;
    private String vid;
    private String videoId;
    private String playerTitle = "";
    private PayInfo payInfo;
    private String showId;
    private int headSkipSeconds;
    private int tailSkipSeconds;
    private String videoTitle;
    private boolean isPanorama;
    private boolean hasHeadSkip;
    private boolean hasTail;
    private boolean isEncrypted = false;
    private boolean isReserved = false;
    private boolean isVrEnabled = false;
    private boolean isSkippable = false;
    private boolean isCopyrighted;
    private boolean isSelfDrm;
    private boolean isTrailer;
    private boolean isPrefetched;
    private boolean isRtmp = false;
    private boolean isPhoneStream;
    private int streamMode;
    private String videoKind;
    private int bitrateLevel = 7;
    /**
     * -1 means no requested quality, which selectBitStream treats as a request to compute one from
     * controller and device.
     */
    private int defaultStreamType = -1;
    private int selectedStreamType = -1;
    private boolean isNoAd = false;
    /**
     * Sentinel compared against selectedStreamType by isSelectedDefault; it is public and can be
     * changed.
     */
    public int unsetStreamValue = -1;

    private String dolbyStreamType;

    /**
     * Stores info without parsing it, so bitStreams stays empty and no stream is current until
     * loadVideoInfo runs. The delegated request carries a null vid.
     */
    public VideoPlayData(VideoInfo info) {
        this(new PlayRequest((String) null));
        videoInfo = info;
    }

    public void setDuration(int durationMs) {
        this.durationMs = durationMs;
    }

    public int getDuration() {
        return durationMs;
    }

    public int getPanoramaStartOffset() {
        return 0;
    }

    public int getPanoramaSegmentCount() {
        return 1;
    }

    public PayInfo getPay() {
        return payInfo;
    }

    public String getRefererUrl() {
        return refererUrl;
    }

    public boolean isLive() {
        return request != null && request.live;
    }

    /**
     * getQuality, getCurrentQuality and getStreamType all return selectedStreamType.
     */
    public int getQuality() {
        return selectedStreamType;
    }

    public int getCurrentQuality() {
        return selectedStreamType;
    }

    public int getStreamType() {
        return selectedStreamType;
    }

    /** Where playback is, in milliseconds. */
    public int getProgress() {
        return startPosition;
    }

    public String getLanguageCode() {
        return getCurrentStreamLang();
    }

    public BitStream getStreamInfo() {
        return currentBitStream;
    }

    /**
     * Runs a fresh selection without changing the current stream or selectedStreamType.
     */
    public BitStream getStreamInfo(Context context, int qualityType, String langCode) {
        return selectBitStream(context, qualityType, langCode);
    }

    /** The stream chosen when the video info loaded. */
    public BitStream getDefaultStreamInfo() {
        // Returns the same object as getStreamInfo(), including after setCurrentBitStream has
        // replaced it.
        return currentBitStream;
    }

    /** Only downloaded copies are local; this player streams. */
    public boolean isDownloading() {
        return false;
    }

    /** Whether a carrier's free-data plan covers this play: none does (see Player3gFlowManager). */
    public boolean isFreeFlow() {
        return false;
    }

    /**
     * True whenever getDrmKey returns a value, so it follows the same cache, interactive and
     * current-stream rules.
     */
    public boolean isDrm() {
        return getDrmKey() != null;
    }
}
