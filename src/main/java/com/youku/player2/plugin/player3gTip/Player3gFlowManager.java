/*
 * Eager singleton whose init does nothing and whose five carrier checks all return false, so
 * callers always see no free-data plan as active.
 */
package com.youku.player2.plugin.player3gTip;

import android.app.Application;

/**
 * The carriers' free-data plans for video. Whether a user has one is the carriers' billing
 * answer, which this build can't have: no plan is active.
 */
public class Player3gFlowManager {
    private static final Player3gFlowManager INSTANCE = new Player3gFlowManager();

    public static Player3gFlowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up: the Application argument is ignored.
     */
    public void init(Application application) {
    }

    public boolean isUnicomFreeFlow() {
        return false;
    }

    public boolean isWoFreeFlow() {
        return false;
    }

    public boolean isChangshiFreeFlow() {
        return false;
    }

    public boolean isMobileFreeFlow() {
        return false;
    }

    public boolean isTelecomFreeFlow() {
        return false;
    }
}
