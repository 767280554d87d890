/*
 * Swaps the host of a URL for another; the URL is returned unchanged when either argument is empty
 * or the URL can't be parsed.
 */
package com.youku.network.util;

import android.text.TextUtils;

import java.net.URI;

//替换url的host
public class UrlHostUtils {

    public static String replaceHost(String url, String newHost) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(newHost)) {
            return url;
        }

        try {
            URI uri = URI.create(url);
            String oldHost = uri.getHost();
            // Replaces the first match in the whole string, which is normally the authority; a URI
            // with no host gives null here, the call throws, and the original URL is returned.
            return url.replaceFirst(oldHost, newHost);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }
}
