/*
 * Five logging calls at the verbose, debug and error levels, the last two levels also with a
 * Throwable; each call returns an int.
 */
package com.youku.player.log;

/**
 * Where the player's log lines go.
 */
interface LogAdapter {
    int verbose(String tag, String msg);

    int debug(String tag, String msg);

    int debugThrowable(String tag, String msg, Throwable tr);

    int error(String tag, String msg);

    int errorThrowable(String tag, String msg, Throwable tr);
}
