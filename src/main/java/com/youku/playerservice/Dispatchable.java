package com.youku.playerservice;

/**
 * A step of a task chain. Implementations may end the chain, or pass on through the continuation.
 */
public interface Dispatchable<T> {

    void execute(Continuation<T> continuation);
}
