/*
 * Public static fields, null until the host assigns them; YoukuPlayerContext reads CLIENT_ID at
 * construction.
 */
package com.youku.cloud.player;

/**
 * The host app's identity on the video cloud; the host sets it at start.
 */
public class YoukuProfile {
    public static String CLIENT_ID;
    public static String CLIENT_SECRET;
    public static String pid;
}
