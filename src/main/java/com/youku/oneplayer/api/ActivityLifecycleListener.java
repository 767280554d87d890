/*
 * Lets a plugin follow the host activity: create through destroy, multi-window changes, and back
 * and key presses, whose boolean says whether this listener consumed them.
 */
package com.youku.oneplayer.api;

import android.view.KeyEvent;

/**
 * Receives the host activity's lifecycle; back and key presses answer whether they were handled.
 */
public interface ActivityLifecycleListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityBackPress();

    boolean onActivityKeyDown(int keyCode, KeyEvent event);

    void onActivityMultiWindowModeChanged(boolean isInMultiWindowMode);
}
