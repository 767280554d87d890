// Stand-in for the cloud player SDK's video config (com.youku.cloud.module, not in this tree): the
// custom config server's answer for a vid, read with fastjson.
package com.youku.cloud.module;

public class ConfigModel {
    /** 1 when the video may not be played here. */
    public int ban;
    /** 0 when a password must be checked by the server. */
    public int passless;

    public int getBan() {
        return ban;
    }

    public int getPassless() {
        return passless;
    }
}
