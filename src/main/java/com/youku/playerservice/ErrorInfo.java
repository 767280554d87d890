/*
 * Immutable error record: the what and extra codes, a retry count, and an untyped info object.
 */
package com.youku.playerservice;

/**
 * A player error as the error task chain carries it.
 */
public class ErrorInfo {
    public final int what;
    public final int extra;
    public final int retryCount;
    public final Object info;

    public ErrorInfo(int what, int extra, int retryCount, Object info) {
        this.what = what;
        this.extra = extra;
        this.retryCount = retryCount;
        this.info = info;
    }
}
