/*
 * Maps a client id to a channel code from a prebuilt table, returning "0002" when the id is absent
 * or maps to a null or empty value.
 */
package com.youku.cloud.base;

import android.text.TextUtils;

import java.util.HashMap;

public class ChannelCodeMapper {
    private static HashMap<String, String> codeMap = new ClientChannelCodes();

    public static String getCode(String clientId) {
        String code = null;
        if (codeMap.containsKey(clientId)) {
            code = codeMap.get(clientId);
        }
        if (TextUtils.isEmpty(code)) {
            code = "0002";
        }
        return code;
    }
}
