/*
 * Maps error codes to short English descriptions, filled once in the constructor; a lookup of any
 * other code returns null.
 */
package com.youku.playerservice.util;

import java.util.HashMap;

/**
 * Error descriptions by error code (the 20400 and 20500 entries stand for their whole ranges).
 */
class ErrorDescriptions extends HashMap<Integer, String> {
    ErrorDescriptions() {
        put(20400, "CDN client error");
        put(20500, "CDN server error");
        put(28001, "no play address");
        put(12000, "video info request failed");
        put(13000, "player error");
    }
}
