/*
 * Names where a bus subscriber runs: the poster's thread, the main thread or the bus executor.
 */
package com.youku.kubus;

public enum ThreadMode {
    /** In the posting thread. */
    POSTING,
    /** In the main thread. */
    MAIN,
    /** In the bus executor. */
    BACKGROUND
}
