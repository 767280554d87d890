/*
 * Callbacks for the start and end of a post-roll ad by index, each returning a boolean.
 */
package com.youku.uplayer;

public interface OnPostADPlayListener {
    boolean onStartPlayPostAD(int index);

    boolean onEndPlayPostAD(int index);
}
