// Stand-in for the TV-helper app config (com.yunos.tvhelper.utils.cfg): release mode.
package com.yunos.tvhelper.utils.cfg;

public class AppCfgs {
    private static final AppCfgs INSTANCE = new AppCfgs();

    public static AppCfgs getInst() {
        return INSTANCE;
    }

    public boolean isDevMode() {
        return false;
    }
}
