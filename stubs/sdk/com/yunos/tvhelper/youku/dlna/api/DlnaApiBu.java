// Stand-in for the TV-helper DLNA projection library (com.yunos.tvhelper.youku.dlna.api). DLNA needs TVs on the LAN, a device this
// build doesn't have: searches find none, and a projection with no TV stays idle.
package com.yunos.tvhelper.youku.dlna.api;

import com.youku.multiscreen.Client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DlnaApiBu {
    private static final DlnaApiBu INSTANCE = new DlnaApiBu();

    private final Devs devs = new Devs();
    private final Proj proj = new Proj();
    private final Branding branding = new Branding();

    public static DlnaApiBu api() {
        return INSTANCE;
    }

    public Devs devs() {
        return devs;
    }

    public Proj proj() {
        return proj;
    }

    public Branding branding() {
        return branding;
    }

    public static class Devs {
        private final List<DlnaPublic.IDlnaDevsListener> listeners = new ArrayList<DlnaPublic.IDlnaDevsListener>();

        public synchronized void registerListener(DlnaPublic.IDlnaDevsListener listener) {
            listeners.add(listener);
        }

        public synchronized void unregisterListenerIf(DlnaPublic.IDlnaDevsListener listener) {
            listeners.remove(listener);
        }

        public List<Client> devs() {
            return Collections.emptyList();
        }

        /** Searches the LAN; with no TVs it completes at once, empty. */
        public void search() {
            for (DlnaPublic.IDlnaDevsListener listener : new ArrayList<DlnaPublic.IDlnaDevsListener>(listeners)) {
                listener.onSearchDlnaCompleted();
            }
        }
    }

    public static class Proj {
        private final List<DlnaPublic.IDlnaProjListener> listeners = new ArrayList<DlnaPublic.IDlnaProjListener>();
        private DlnaPublic.DlnaProjReq req;

        public synchronized void registerListener(DlnaPublic.IDlnaProjListener listener) {
            listeners.add(listener);
        }

        public synchronized void unregisterListenerIf(DlnaPublic.IDlnaProjListener listener) {
            listeners.remove(listener);
        }

        public DlnaPublic.DlnaProjStat stat() {
            return DlnaPublic.DlnaProjStat.IDLE;
        }

        public DlnaPublic.DlnaPlayerStat getPlayerStat() {
            return DlnaPublic.DlnaPlayerStat.IDLE;
        }

        public DlnaPublic.DlnaProjReq req() {
            return req;
        }

        /** Starts a projection; the TV asked for isn't there, so it fails at once. */
        public void start(DlnaPublic.DlnaProjReq req) {
            this.req = req;
            for (DlnaPublic.IDlnaProjListener listener : new ArrayList<DlnaPublic.IDlnaProjListener>(listeners)) {
                listener.onProjReqStart();
                listener.onProjReqResult(-1);
            }
        }

        public void play() {
        }

        public void pause() {
        }

        public void seek(int msec) {
        }

        public void setVolume(int volume) {
        }
    }

    public static class Branding {
        public boolean shouldUseMp4(Client dev) {
            return false;
        }

        public String getBrandingDesc(Client dev) {
            return "";
        }
    }
}
