/*
 * Implementers supply success and failure; onCancel, unless overridden, simply calls onFailure.
 */
package com.youku.cloud.base;

/**
 * The outcome of opening a link; a cancelled open counts as failed.
 */
public interface ActionCallback {
    void onSuccess();

    void onFailure();

    default void onCancel() {
        onFailure();
    }
}
