/*
 * Connects the local player to a DLNA projection service so the current video can be cast to a
 * device. The constructor registers a projection listener. Video details come from a
 * player-context event request, and projection loads a play URL through VideoLoader, whose
 * UrlLoadCallback receives the device, start position and mp4 flag. The chosen quality name is
 * kept in lastDefinition so it survives re-projection, and resolveDefinition checks it against the
 * qualities the video offers. release unregisters the listener and clears activity and
 * playerContext, after which startProjection returns early on its null check.
 */
package com.youku.player2.plugin.dlna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.kubus.Event;
import com.youku.multiscreen.Client;
import com.youku.oneplayer.ModeManager;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.PlayerEventRequester;
import com.youku.oneplayer.core.R;
import com.youku.player2.videoinfo.PlayerVideoInfo;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.data.QualityInfo;
import com.youku.playerservice.data.VideoPlayData;
import com.youku.playerservice.util.QualityListHelper;
import com.youku.playerservice.util.QualityListUtil;
import com.youku.upsplayer.module.Stream;
import com.yunos.tvhelper.ui.app.dialog.AppDlg;
import com.yunos.tvhelper.ui.app.dialog.DlgDef;
import com.yunos.tvhelper.ui.app.uielem.nowbar.Nowbar;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.ArrayList;
import java.util.List;

public class TopViewPresenter {
    PlayerApi playerApi;
    private Context context;
    private PlayerContext playerContext;
    private Activity activity;
    private EventRequestHelper eventRequestHelper;
    private AppDlg dialog;

    private Intent intent;
    /**
     * True only while the constructor's registerListener call runs, and false at every other time.
     */
    private boolean mRegistering = false;
    /**
     * Quality name last chosen or resolved. While it is empty, resolveDefinition keeps the current
     * definition and stores it here.
     */
    private String lastDefinition = "";

    ProjCallback projCallback = new DlnaProjOperator((DlnaOperator) this);
    DlnaPublic.IDlnaProjListener mProjListener = new DlnaProjListener(this);

    private String tag() {
        return LogEx.tag(this);
    }

    private static final String TAG = "DlnaOpreater";
    /**
     * True only while playNewVideo re-projects. It makes the non-mp4 path of startProjection start
     * from position 0 instead of the player's start position.
     */
    private boolean starting = false;
    /**
     * When non-null, playNewVideo projects to this device once and clears it first.
     */
    private Client lastedDev = null;


    /**
     * Captures the services from the context before registering, so the listener already has
     * playerApi and playerContext set.
     */
    public TopViewPresenter(PlayerContext ctx, EventRequestHelper helper) {
        LogEx.i(TAG, "youku_player_0402");
        context = ctx.getAppContext();
        playerApi = ctx.getPlayerService();
        playerContext = ctx;
        activity = ctx.getActivity();
        eventRequestHelper = helper;

        mRegistering = true;
        DlnaApiBu.api().proj().registerListener(mProjListener);
        mRegistering = false;
    }

    public void setIntent(Intent in) {
        intent = in;
    }

    public void release() {
        DlnaApiBu.api().proj().unregisterListenerIf(mProjListener);
        activity = null;
        playerContext = null;
        LogEx.e(TAG, "release:");
    }

    /**
     * Does nothing while projection is idle. Otherwise it records the quality name for
     * resolveDefinition, re-projects to the device of the current projection request, and then
     * sets the local selected stream type.
     */
    public void selectDefinition(int streamType) {
        if (DlnaPublic.DlnaProjStat.IDLE == DlnaApiBu.api().proj().stat())
            return;

        lastDefinition = QualityListHelper.getQualityName(streamType);
        Client lastdev = DlnaApiBu.api().proj().req().mDev;
        if (null != lastdev) {
            startProjection(lastdev);
        }
        applyStreamType(streamType);
    }

    private void applyStreamType(int stremType) {
        if (null != playerApi && null != playerApi.getVideoInfo()) {
            playerApi.getVideoInfo().setSelectedStreamType(stremType);
        }
    }

    /**
     * Returns the position of the selected stream type's quality name in list. It returns -1 when
     * the name is absent or when list or videoInfo is null or empty. Names are compared with
     * equals, so the match is case-sensitive.
     */
    private int findStreamIndex(List<String> list, VideoPlayData videoInfo, boolean correctType, boolean correctEmptyError) {
        if (list == null || videoInfo == null || list.size() == 0) {
            return -1;
        }
        String type;
        if (videoInfo != null) {
            type = QualityListHelper.getQualityName(videoInfo.getSelectedStreamType());
        } else {
            type = QualityListHelper.getQualityName(2);
        }

        int i = 0;
        while (i < list.size()) {
            if ((list.get(i)).equals(type)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Falls back to the localized "auto" name when the quality list is null or the selected type's
     * name is not in it. If that name sits at index 1, it returns list.get(1).
     */
    private String currentDefinition() {
        String defautName = context.getString(R.string.dlna_definition_auto);
        VideoPlayData videoInfo = playerContext.getPlayerService().getVideoInfo();
        List<String> definitonnames = QualityListHelper.getQualityNames(getPlayerVideoInfo().getPlayer());
        String defName = defautName;
        if (definitonnames != null) {
            int index = findStreamIndex(definitonnames, videoInfo, true, false);
            if (index < 0 || index >= definitonnames.size()) {
                LogEx.i("", " definitonList currentIndex error");
            } else {
                defName = definitonnames.get(index);
            }
        }
        return defName;
    }

    /**
     * Reads the boolean extra "from_nowbar" from the intent given to setIntent. It is false when
     * there is no intent or no extras.
     */
    private boolean isFromNowbar() {
        boolean fromNowbarFlg;
        if (intent == null || intent.getExtras() == null) {
            fromNowbarFlg = false;
        } else {
            fromNowbarFlg = intent.getExtras().getBoolean("from_nowbar", false);
        }
        return fromNowbarFlg;
    }

    /**
     * Builds an autoplay PlayRequest titled with the vid; mp4 requests also carry referer "tp".
     * Interactive videos take their language code as the preferred language, and others take the
     * current stream language. The loaded result goes to a UrlLoadCallback together with callback,
     * startPosition, mp4 and dev.
     */
    final void requestUrl(String vid, int startPosition, boolean mp4, Client dev, ProjCallback callback) {
        PlayRequest mPlayRequest;
        if (mp4) {
            mPlayRequest = new PlayRequest().setTitle(vid).setAutoPlay(true).setReferer("tp");
        } else {
            mPlayRequest = new PlayRequest().setTitle(vid).setAutoPlay(true);
        }

        PlayerVideoInfo playerVideoInfo = getPlayerVideoInfo();
        if (playerVideoInfo.getPlayer().isInteractive()) {
            mPlayRequest.setPreferredLanguage(playerVideoInfo.getLanguageCode());
        } else {
            mPlayRequest.setPreferredLanguage(playerVideoInfo.getPlayer().getCurrentStreamLang());
        }
        new VideoLoader(context, playerContext.getPlayerConfig(), null)
                .load(mPlayRequest, new UrlLoadCallback(this, callback, startPosition, mp4, dev));

    }

    /**
     * Checks the types in this order and stops at the first one the video has. For example, a
     * video with types 0 and 1 but not 4 gives 0. If none of 4, 0 or 1 exists, it returns 2
     * without checking for it.
     */
    final int getDefaultStreamType() {
        // the order of priority is 4->0->1->2

        int streamType = 0;
        if (playerApi.getVideoInfo().hasStreamType(4)) {
            streamType = 4;
        } else if (playerApi.getVideoInfo().hasStreamType(0)) {
            streamType = 0;
        } else if (playerApi.getVideoInfo().hasStreamType(1)) {
            streamType = 1;
        } else {
            // 2 FLVHD 对应 stream_type=flvhd
            streamType = 2;
        }


        return streamType;
    }

    /**
     * Needs a device, playerApi with video info, and playerContext; without them it only logs.
     * Self-DRM videos are never projected: a popup is shown and local playback restarts.
     */
    public void startProjection(Client dev) {
        if (null == dev || null == playerApi || null == playerApi.getVideoInfo() || null == playerContext) {
            LogEx.e(TAG, "client ,mediaPlayerDelegat  ,videoUrlInfo is null");
            return;
        }

        PlayerVideoInfo playerVideoInfo = getPlayerVideoInfo();

        if (null != playerVideoInfo && playerVideoInfo.getPlayer().isSelfDrm() && null != context) {
            dialog = new AppDlg();
            dialog.setCaller(activity);


            dialog.prepare();
            dialog.dlgView()
                    .setTitle(context.getString(R.string.dlna_drm_title))
                    .setMsg(R.string.dlna_drm_content)

                    .btns()
                    .reset()
                    .setBtn(DlgDef.DlgBtnId.POSITIVE, context.getString(R.string.dlna_ok), null);
            dialog.showAsPopup();

            eventRequestHelper.restartLocalPlay();
            return;
        }

        // The mp4 path always uses the player's start position, whatever the starting flag is.
        if (DlnaApiBu.api().branding().shouldUseMp4(dev)) {
            LogEx.i(TAG, "get mp4 videourl info");
            requestUrl(playerVideoInfo.getPlayer().getVid(), playerVideoInfo.getPlayer().getStartPosition(), true, dev, projCallback);
            return;
        }
        // Stays 0 when called from playNewVideo, so a newly switched video starts from the
        // beginning on the device.
        int startPos = 0;
        if (!starting) {
            startPos = playerVideoInfo.getPlayer().getStartPosition();
            LogEx.i(TAG, "startPos" + startPos);
        }

        LogEx.i("", "startProjectionDevice use ups request");
        requestUrl(playerVideoInfo.getPlayer().getVid(), startPos, false, dev, projCallback);

    }

    /**
     * Matches the name exactly against the quality list and returns that item's index, which
     * callers use as a stream type. It returns -1 when nothing matches, and callers pass that -1
     * on unchanged.
     */
    public static int findQualityIndex(VideoPlayData videoInfo, String key) {
        List<QualityInfo> list = QualityListUtil.getQualityList(videoInfo);

        for (QualityInfo item : list) {
            if (item.getName().equals(key)) {
                return item.getIndex();
            }
        }

        return -1;
    }

    /**
     * Example: if lastDefinition is "X" and the video offers "X", the result is "X" and the local
     * stream type becomes X's index. If "X" is not offered, lastDefinition is overwritten with the
     * current definition, which is also returned.
     */
    final String resolveDefinition(PlayerVideoInfo playerVideoInfo) {
        String defName = currentDefinition();

        LogEx.i("", " getCurrentDefinition:" + defName + " mLastDefinition:" + lastDefinition);
        if (StrUtil.isValidStr(lastDefinition)) {
            List<String> definitonnames = QualityListHelper.getQualityNames(playerVideoInfo.getPlayer());
            if (definitonnames != null && definitonnames.contains(lastDefinition)) {
                defName = lastDefinition;
                int streamType = findQualityIndex(playerVideoInfo.getPlayer(), defName);
                if (null != playerApi && null != playerApi.getVideoInfo()) {
                    playerApi.getVideoInfo().setSelectedStreamType(streamType);
                }
            } else {
                lastDefinition = defName;
            }
        } else {
            lastDefinition = defName;
        }
        return defName;

    }

    /**
     * Synchronous request through the player's event bus. The reply is cast to PlayerVideoInfo.
     */
    final PlayerVideoInfo getPlayerVideoInfo() {
        // 从播放器拿到视频信息
        return (PlayerVideoInfo) PlayerEventRequester.requestEvent(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    /**
     * Returns an empty string when there are no streams or none qualify as mp4.
     */
    public String findMp4Url(PlayerVideoInfo data, String lang, String definable) {
        if (data.getPlayer().getVideoInfo() == null || data.getPlayer().getVideoInfo().getStream() == null || 0 == data.getPlayer().getVideoInfo().getStream().length)
            return "";

        // if no lang, set default lang
        if (lang == null) {
            // A null language becomes "default", so only streams whose lowercased audio_lang is
            // "default" can match it.
            lang = "default";
        }

        ArrayList<Stream> mp4Streams = new ArrayList<Stream>();
        for (Stream stream : data.getPlayer().getVideoInfo().getStream()) {
            if (stream.stream_ext != null && StrUtil.isValidStr(stream.stream_ext.type)) {
                // Keeps only streams whose ext type is "mp4" in any case and whose one_seg_flag is
                // non-zero.
                if (stream.stream_ext.one_seg_flag != 0 && stream.stream_ext.type.toLowerCase().equals("mp4"))
                    mp4Streams.add(stream);
            }
        }

        if (mp4Streams.size() == 0)
            return "";

        // find default mp4 as return
        Stream defaultStream = mp4Streams.get(0);

        // find audio_lang and stream_type matched mp4 stream as return
        for (Stream stream : mp4Streams) {
            if (StrUtil.isValidStr(stream.audio_lang) && StrUtil.isValidStr(stream.stream_type)) {
                // Only the stream's values are lowercased, so lang and definable match only when
                // passed in lowercase.
                if (stream.audio_lang.toLowerCase().equals(lang) && stream.stream_type.toLowerCase().equals(definable)) {
                    defaultStream = stream;
                    break;
                }
            }
        }
        // Returns the CDN URL of the chosen stream's first segment, which is the first mp4 stream
        // when nothing matched.
        return defaultStream.segs[0].cdn_url;
    }

    /**
     * In DLNA mode the local player is paused before re-projecting, so local and device playback
     * do not run together. In any other mode it only checks whether to switch into projection.
     */
    public void processNewVideo() {
        LogEx.e("", "cdw0108 processNewVideo");
        if (ModeManager.isDlna(playerContext)) {
            //play new video if can
            LogEx.d("", "cdw0108 playNewViewo");
            playerApi.pause();
            playNewVideo(getPlayerVideoInfo());
        } else {
            LogEx.e("", "cdw0108 checkChangeDlnaModel");
            checkChangeDlnaModel(getPlayerVideoInfo());
        }
    }

    private void playNewVideo(PlayerVideoInfo info) {
        LogEx.i(tag(), "cdw0108 playNewVideo enter");
        // Re-projection is skipped when the device is already projecting this same vid.
        if (DlnaPublic.DlnaProjStat.IDLE != DlnaApiBu.api().proj().stat()
                && info != null
                && info.getPlayer().getVid().equals(DlnaApiBu.api().proj().req().mVid)) {
            LogEx.i(tag(), "cdw0108 playNewVideo on same");
            return;
        }

        Client dev = lastedDev;
        if (null != dev) {
            lastedDev = null;
            starting = true;
            LogEx.i(tag(), "startprojection  by save last device ");
            startProjection(dev);
            starting = false;

        } else {
            if (DlnaPublic.DlnaProjStat.IDLE != DlnaApiBu.api().proj().stat()) {
                starting = true;
                startProjection(DlnaApiBu.api().proj().req().mDev);
                starting = false;
                LogEx.i(tag(), "startprojection  by dlanapi get last dev:");
            }
            // Checked again after any re-projection attempt. When projection is still idle, local
            // playback restarts so the user is not left with nothing playing.
            if (DlnaPublic.DlnaProjStat.IDLE == DlnaApiBu.api().proj().stat()) {
                eventRequestHelper.restartLocalPlay();
            }
        }
    }

    /**
     * Acts only when opened from the nowbar and the new video has a valid vid. If projection is
     * active for the same vid, play is refreshed and the nowbar is force-hidden. While projection
     * is active, the local stream type is set from the projected definition name, whether or not
     * the vid matches.
     */
    public void checkChangeDlnaModel(PlayerVideoInfo newVideo) {
        if (!isFromNowbar()) {
            LogEx.d(TAG, "checkChangeDlnaModel not from nowbar ,not need to change projection mode");
            return;
        }
        boolean valid = (null != newVideo)
                && StrUtil.isValidStr(newVideo.getPlayer().getVid());
        if (!valid) {
            LogEx.d(TAG, "checkChangeDlnaModel invalid params");
            return;
        }

        if (DlnaPublic.DlnaProjStat.IDLE != DlnaApiBu.api().proj().stat()) {
            String oldVid = DlnaApiBu.api().proj().req().mVid;
            if (StrUtil.isValidStr(oldVid) && oldVid.equals(newVideo.getPlayer().getVid())) {
                eventRequestHelper.refreshPlay();
                if (null != playerContext && Nowbar.getInst().haveNowbar(playerContext.getActivity())) {
                    Nowbar.getInst().setForceHide(playerContext.getActivity(), true);
                }
            }
            String oldDef = DlnaApiBu.api().proj().req().mDefinition;
            int streamType = findQualityIndex(newVideo.getPlayer(), oldDef);
            applyStreamType(streamType);
        }
    }

    /**
     * Seeks are dropped while projection is idle. play and pause below are forwarded without that
     * check.
     */
    public void seek(int msec) {
        if (DlnaPublic.DlnaProjStat.IDLE == DlnaApiBu.api().proj().stat()) {
            return;
        }
        DlnaApiBu.api().proj().seek(msec);
    }

    public void play() {
        DlnaApiBu.api().proj().play();
    }

    public void pause() {
        DlnaApiBu.api().proj().pause();
    }


    /**
     * Maps a stream-type code to a definition key. For example, 4 gives "mp4hd3" and 5 gives
     * "3gphd", while 1 and any unlisted code such as 3 give "mp4hd".
     */
    public String getDefinitionKey(int code) {
        String keyid = "mp4hd";
        if (code == 4) {
            keyid = "mp4hd3";
        } else if (code == 0) {
            keyid = "mp4hd2";
        } else if (code == 1) {
            // 1 keeps "mp4hd"
        } else if (code == 2) {
            keyid = "flvhd";
        } else if (code == 5) {
            keyid = "3gphd";
        }
        return keyid;
    }

}
