/*
 * Callbacks for the start and end of an ad by its index, each returning a boolean.
 */
package com.youku.uplayer;

public interface OnADPlayListener {
    boolean onStartPlayAD(int index);

    boolean onEndPlayAD(int index);
}
