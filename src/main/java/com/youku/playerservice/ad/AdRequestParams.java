/*
 * A plain holder of the video id and position of the ad request an answer came from.
 */
package com.youku.playerservice.ad;

/**
 * The request an ad answer came from, kept to preload the next ad.
 */
public class AdRequestParams {
    public String vid;
    public int position;
}
