/*
 * Any negative code is the layer's own error: -1 is one, while 0 and 200 are not.
 */
package com.youku.network.config;

/**
 * Error codes the network layer sets itself are negative.
 */
public class ErrorCodeChecker {
    public static boolean isErrorCode(int code) {
        return code < 0;
    }
}
