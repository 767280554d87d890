/*
 * Queues work on the main thread's handler; each posted job runs its task and then the callback
 * current at run time.
 */
package com.youku.playerservice.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread, then the callback if one is set.
 */
public class AsyncTaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private Runnable callback;

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void execute(final Runnable task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                task.run();
                // Reads the field when the job runs, so a later setCallback also affects jobs
                // already posted.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
}
