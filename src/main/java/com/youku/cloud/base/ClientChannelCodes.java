/*
 * A HashMap filled once in its constructor with fixed ID-to-code pairs. Lookups are exact,
 * case-sensitive key matches. Because it is an ordinary mutable map, any holder of it can still
 * add or replace entries afterwards.
 */
package com.youku.cloud.base;

import java.util.HashMap;

/**
 * Client-ID-to-channel-code table read by ChannelCodeMapper. Several IDs share a code, and any ID
 * not listed here resolves to "0002" there.
 */
final class ClientChannelCodes extends HashMap<String, String> {
        ClientChannelCodes() {
            // Each ID may appear only once, since a second put with the same key silently replaces
            // the earlier code.
            put("YOUR_CLIENT_ID_01", "0004");
            put("YOUR_CLIENT_ID_02", "0004");
            put("YOUR_CLIENT_ID_03", "0005");
            put("YOUR_CLIENT_ID_04", "0010");
            put("YOUR_CLIENT_ID_05", "0011");
            put("YOUR_CLIENT_ID_06", "0007");
            put("YOUR_CLIENT_ID_07", "0008");
            put("YOUR_CLIENT_ID_08", "0009");
            put("YOUR_CLIENT_ID_09", "000A");
            put("YOUR_CLIENT_ID_10", "0003");
            put("YOUR_CLIENT_ID_11", "0003");
            put("YOUR_CLIENT_ID_12", "0003");
            put("YOUR_CLIENT_ID_13", "0003");
            put("YOUR_CLIENT_ID_14", "0003");
            put("YOUR_CLIENT_ID_15", "0003");
            put("YOUR_CLIENT_ID_16", "0003");
        }
    }
