/*
 * Adapts a Dispatchable to the resume step: execute wraps the chain's continuation in a ResumeTask
 * and hands it to onResumeTask, which decides when the chain moves on.
 */
package com.youku.openplayerbase.plugin.resume;

import com.youku.playerservice.Continuation;
import com.youku.playerservice.Dispatchable;
import com.youku.playerservice.ResumeTask;

/**
 * A start step of the player that may hold the start back: the start goes on when the handler
 * executes the task it is given.
 */
public interface ResumeTaskHandler extends Dispatchable<Void> {
    void onResumeTask(ResumeTask resume);

    @Override
    default void execute(Continuation<Void> continuation) {
        onResumeTask(new ResumeTask(continuation));
    }
}
