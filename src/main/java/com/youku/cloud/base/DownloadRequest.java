/*
 * Plain holder with public mutable fields and no checks; unset fields stay null or 0.
 */
package com.youku.cloud.base;

/**
 * What to download: a vid, its password if any, and the quality.
 */
public class DownloadRequest {
    public String vid;
    public String password;
    public int videoQuality;
}
