// Stand-in for the TV share library's utilities (com.tmalltv.tv.lib.ali_tvsharelib.all.utils): text checks.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class StrUtil {
    public static boolean isValidStr(String text) {
        return text != null && text.length() > 0;
    }
}
