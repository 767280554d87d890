/*
 * Never returns null: a null HttpConfig.appVersion yields an empty prefix.
 */
package com.youku.httpcommunication;

/**
 * What sampling hashes put before the device id: the app's version, so each release samples anew.
 */
public class HashPrefixProvider {
    public static String getHashPrefix() {
        return HttpConfig.appVersion == null ? "" : HttpConfig.appVersion;
    }
}
