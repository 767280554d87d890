/*
 * One method: run passes control to the next task in the chain.
 */
package com.youku.playerservice;

/**
 * The rest of a task chain; a task calls run() to pass on to the next task.
 */
public interface Continuation<T> {
    void run();
}
