/*
 * Callbacks for the start and end of a mid-roll ad by index, plus a notice that mid-ad loading has
 * begun.
 */
package com.youku.uplayer;

public interface OnMidADPlayListener {
    boolean onStartPlayMidAD(int index);

    boolean onEndPlayMidAD(int index);

    void onLoadingMidADStart();
}
