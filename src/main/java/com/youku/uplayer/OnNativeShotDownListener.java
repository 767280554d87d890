/*
 * Marker interface with no methods, so implementing it adds no callbacks.
 */
package com.youku.uplayer;

public interface OnNativeShotDownListener {
}
