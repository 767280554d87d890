/*
 * Runs a list of Dispatchable steps one after another. Each run executes the step at index and
 * hands it a new ChainedTask for index + 1 that carries the same value, so a step moves the chain
 * on by calling run on its continuation.
 */
package com.youku.playerservice;

import java.util.List;

public class ChainedTask<T> implements Continuation<T> {
    private final List<? extends Dispatchable<T>> tasks;
    private final int index;
    private T value;

    public ChainedTask(List<? extends Dispatchable<T>> tasks, int index) {
        this.tasks = tasks;
        this.index = index;
    }

    public ChainedTask(List<? extends Dispatchable<T>> tasks, int index, T value) {
        this.tasks = tasks;
        this.index = index;
        this.value = value;
    }

    @Override
    public void run() {
        // Running past the last step throws AssertionError, so the final step must not call run on
        // its continuation.
        if (index >= tasks.size()) {
            throw new AssertionError();
        }
        Dispatchable<T> task = tasks.get(index);
        Continuation<T> next = new ChainedTask<>(tasks, index + 1, value);
        task.execute(next);
    }
}
