/*
 * Callbacks for a quality change that succeeded and for a smooth quality change that failed.
 */
package com.youku.uplayer;

public interface OnQualityChangeListener {
    void onQualityChangeSuccess();

    void onQualitySmoothChangeFail();
}
