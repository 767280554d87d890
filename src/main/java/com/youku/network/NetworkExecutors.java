/*
 * Provides the network layer's shared executors: a thread pool built on first request and a
 * single-threaded scheduled executor created when the class loads. Both use NetworkThreadFactory,
 * whose argument is thread priority, so their threads run at priority 5, the value of
 * CORE_POOL_SIZE.
 */
package com.youku.network;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkExecutors {
    private static int CORE_POOL_SIZE;
    private static volatile ThreadPoolExecutor sThreadPool;
    private static ScheduledExecutorService sScheduledExecutor;

    static {
        CORE_POOL_SIZE = 5;
        NetworkExecutors.sThreadPool = null;
        NetworkExecutors.sScheduledExecutor = new ScheduledThreadPoolExecutor(1, new NetworkThreadFactory(NetworkExecutors.CORE_POOL_SIZE));
    }

    public static ThreadPoolExecutor getThreadPool() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check stops two racing threads from each building a pool.
        if (NetworkExecutors.sThreadPool == null) {
            synchronized (NetworkExecutors.class) {
                if (NetworkExecutors.sThreadPool == null) {
                    // 5 core threads, maximum 30, 60-second keep-alive, and queue capacity 0,
                    // which selects an unbounded queue.
                    NetworkExecutors.sThreadPool = createThreadPool(NetworkExecutors.CORE_POOL_SIZE, 30, 60, 0, new NetworkThreadFactory(NetworkExecutors.CORE_POOL_SIZE));
                }
            }
        }
        return NetworkExecutors.sThreadPool;
    }

    public static ThreadPoolExecutor createThreadPool(int corePoolSize, int maximumPoolSize, int keepAliveTime, int queueCapacity, ThreadFactory threadFactory) {
        LinkedBlockingQueue<Runnable> workQueue;
        if (queueCapacity > 0) {
            workQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
        } else {
            workQueue = new LinkedBlockingQueue<Runnable>();
        }
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);
        // A positive keep-alive also lets core threads exit when idle, so the pool can shrink to
        // zero threads.
        if (keepAliveTime > 0) {
            threadPool.allowCoreThreadTimeOut(true);
        }
        return threadPool;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return NetworkExecutors.sScheduledExecutor;
    }
}
