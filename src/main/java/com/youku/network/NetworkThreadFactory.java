/*
 * Creates pool threads with a fixed priority and sequential names.
 */
package com.youku.network;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NetworkThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;
    private int priority;

    public NetworkThreadFactory(int priority) {
        this.threadCounter = new AtomicInteger();
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Each factory counts from 0, so its threads are named NetWork PoolThread:0, :1 and so on,
        // independent of other factory instances.
        int n = this.threadCounter.getAndIncrement();
        Thread thread = new Thread(runnable, "NetWork PoolThread:" + n);
        thread.setPriority(this.priority);
        return thread;
    }
}
