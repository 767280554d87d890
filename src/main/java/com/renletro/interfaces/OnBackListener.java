/*
 * Back-press hook that returns a boolean to whoever dispatches the press.
 */
package com.renletro.interfaces;

public interface OnBackListener {
    boolean onBackPressed();
}
