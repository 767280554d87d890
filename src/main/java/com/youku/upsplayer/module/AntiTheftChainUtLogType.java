/*
 * Plain enum of three constants that has no fields or behaviour of its own.
 */
package com.youku.upsplayer.module;

/**
 * The analytics events of the anti-theft key (ckey) life.
 */
public enum AntiTheftChainUtLogType {
    VODSTART,
    DOWNLOADSTART,
    CKEYERROR
}
