/*
 * Callbacks around loading, where the end callback also receives an opaque token object.
 */
package com.youku.uplayer;

public interface OnLoadingStatusListener {
    void onStartLoading();

    void onEndLoading(Object token);
}
