/*
 * A plain holder of a paid video's trial terms: its type, seconds, episodes and display text.
 */
package com.youku.playerservice.data;

/**
 * The free part of a paid video.
 */
public class TrialInfo {
    public String type;
    public int timeSeconds;
    public int episodes;
    public String trialStr;
}
