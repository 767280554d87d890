package com.youku.playerservice;

/**
 * An event that delivers itself. Implementations may ignore the observer and use their own
 * listeners.
 */
public interface Dispatchable<T> {

    void dispatch(EventObserver<T> observer);
}
