// Stand-in for the Orange remote-config client (com.taobao.orange). No config server pushes
// values to this build: every lookup answers its default, every namespace is empty.
package com.taobao.orange;

import java.util.Collections;
import java.util.Map;

public class OrangeConfig {
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public String getConfig(String namespace, String key, String defVal) {
        return defVal;
    }

    public Map<String, String> getConfigs(String namespace) {
        return Collections.emptyMap();
    }
}
