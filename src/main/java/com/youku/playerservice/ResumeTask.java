/*
 * Holds the continuation of a paused playback start until execute is called.
 */
package com.youku.playerservice;

/**
 * A held playback start; executing it lets the start go on.
 */
public class ResumeTask {
    private final Continuation<Void> continuation;

    public ResumeTask(Continuation<Void> continuation) {
        this.continuation = continuation;
    }

    public void execute() {
        // Runs the same continuation on every call, and nothing here stops a second execute.
        continuation.run();
    }
}
