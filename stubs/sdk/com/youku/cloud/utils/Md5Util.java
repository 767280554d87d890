// Stand-in for the cloud player SDK's MD5 helper (com.youku.cloud.utils, not in this tree):
// lower-case hex MD5 of a UTF-8 string, "" for null.
package com.youku.cloud.utils;

import com.taobao.orange.util.MD5Util;

public class Md5Util {
    public static String md5(String text) {
        return text == null ? "" : MD5Util.md5(text);
    }

    public static String encodeMd5(String text) {
        return md5(text);
    }
}
