// Stand-in for the cloud player SDK's validity checks (com.youku.cloud.utils, not in this tree):
// present and, for texts, collections, maps and arrays, not empty; numbers positive.
package com.youku.cloud.utils;

import java.util.Collection;
import java.util.Map;

public class ValidateUtil {
    public static boolean isValid(Object value) {
        return value != null;
    }

    public static boolean isValid(String value) {
        return value != null && value.length() > 0;
    }

    public static boolean isValid(Collection<?> value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isValid(Map<?, ?> value) {
        return value != null && !value.isEmpty();
    }

    public static boolean isValid(Object[] value) {
        return value != null && value.length > 0;
    }

    public static boolean isValid(int value) {
        return value > 0;
    }

    public static boolean isValid(long value) {
        return value > 0;
    }
}
