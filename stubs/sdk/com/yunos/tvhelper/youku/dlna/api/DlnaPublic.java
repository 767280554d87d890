// Stand-in for the TV-helper DLNA projection library (com.yunos.tvhelper.youku.dlna.api): its types.
package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

public class DlnaPublic {
    public enum DlnaProjStat {
        IDLE,
        STARTING,
        PLAYING
    }

    public enum DlnaPlayerStat {
        IDLE,
        PLAYING,
        PAUSED
    }

    public enum DlnaProjMode {
        NORMAL,
        NORMAL_2
    }

    /** What is projected where. */
    public static class DlnaProjReq {
        public Client mDev;
        public String mUrl;
        public String mTitle;
        public String mVid;
        public String mDefinition;
        public int mDuration;
        public int mStartPos;
        public DlnaProjMode mMode;
    }

    public static class DlnaProjReqBuilder {
        private final DlnaProjReq req = new DlnaProjReq();

        public DlnaProjReqBuilder setClient(Client dev) {
            req.mDev = dev;
            return this;
        }

        public DlnaProjReqBuilder setUrl(String url) {
            req.mUrl = url;
            return this;
        }

        public DlnaProjReqBuilder setTitle(String title) {
            req.mTitle = title;
            return this;
        }

        public DlnaProjReqBuilder setProjMode(DlnaProjMode mode) {
            req.mMode = mode;
            return this;
        }

        public DlnaProjReqBuilder setVid(String vid) {
            req.mVid = vid;
            return this;
        }

        public DlnaProjReqBuilder setDuration(int duration) {
            req.mDuration = duration;
            return this;
        }

        public DlnaProjReqBuilder setStartPos(int startPos) {
            req.mStartPos = startPos;
            return this;
        }

        public DlnaProjReqBuilder setDefinition(String definition) {
            req.mDefinition = definition;
            return this;
        }

        public DlnaProjReq build() {
            return req;
        }
    }

    public interface IDlnaDevsListener {
        default void onDevsChanged() {
        }

        default void onDevOnline(Client dev) {
        }

        default void onSearchDlnaCompleted() {
        }

        default void onSearchDlnaFaild() {
        }

        default void onPlaySuccess() {
        }

        default void onPlayFaile() {
        }

        default void onPushVideoSuccess() {
        }
    }

    public interface IDlnaProjListener {
        void onProjReqStart();

        void onProjReqResult(int errCode);

        void onProjExit(int exitReason);

        void onUpdatePlayerAttr(int attr);
    }
}
