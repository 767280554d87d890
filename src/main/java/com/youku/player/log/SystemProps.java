/*
 * Looks the property up by reflection on every call. Any failure, for example running off Android
 * where the class is missing, returns def, so getInt(k, 5) gives 5 there.
 */
package com.youku.player.log;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties is hidden, so by reflection).
 */
class SystemProps {
    static int getInt(String key, int def) {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
