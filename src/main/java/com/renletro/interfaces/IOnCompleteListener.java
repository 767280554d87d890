/*
 * Generic callback that takes a typed result on completion, or signals an error with no data.
 */
package com.renletro.interfaces;

public interface IOnCompleteListener<T> {
    void onCompletion(T obj);
    void onError();
}
