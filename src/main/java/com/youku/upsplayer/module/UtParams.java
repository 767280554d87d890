/*
 * A plain mutable holder of strings plus one boolean, with no behaviour and no Parcelable support;
 * callers set and read the public fields directly.
 */
package com.youku.upsplayer.module;

/**
 * What a play request reports to analytics about the video and the UPS answer.
 */
public class UtParams {
    public String videoId;
    public String showId;
    public String title;
    public String psid;
    public String ckey;
    public boolean ckeyError;
    public String errorMsg;
    public String ccode;
    public String clientId;
    public String clientNetIp;
    public String utdid;
    public String uid;
    public String vip;
}
