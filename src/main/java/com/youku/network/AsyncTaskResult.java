/*
 * Carries a network task together with its result or progress values to the main thread, which
 * answers through the task's three callbacks.
 */
package com.youku.network;

/**
 * A network task's result or progress, carried to the main thread.
 */
class AsyncTaskResult {
    final NetworkTask task;
    final Object[] data;

    AsyncTaskResult(NetworkTask task, Object... data) {
        this.task = task;
        this.data = data;
    }

    /**
     * What the main thread tells a network task.
     */
    interface NetworkTask {
        void finish(Object result);

        void onProgressUpdate(Object[] progress);

        void onCancelled();
    }
}
