/*
 * Callback contract that passes one integer message code to its implementer.
 */
package com.renletro.activity.player;

public interface LiveCallBack {
    void onMessageCallback(int msgCode);
}
