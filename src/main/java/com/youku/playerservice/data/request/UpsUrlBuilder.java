/*
 * Builds a UPS request URL from a host and ccode, or passes a given URL through, depending on the
 * URL mode.
 */
package com.youku.playerservice.data.request;

public class UpsUrlBuilder {
    private int urlMode;
    private String host;
    private String ccode;
    private String query;

    public String getHost() {
        return host;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Mode 0 joins host, the vid, ccode and a fixed query tail into an http URL; any other mode
     * returns the given url unchanged.
     */
    public String buildUrl(String url, String vid) {
        if (urlMode == 0) {
            StringBuilder ret = new StringBuilder();
            ret.append("http://");
            if (host != null) {
                ret.append(host);
            } else {
                ret.append(host);
            }
            ret.append("/ups/get.json?vid=").append(vid).append("&").append(ccode).append(
                                "&client_ip=192.168.1.1&utid=YOUR_UTDID&client_ts=1494663722");
            return ret.toString();
        }
        return url;
    }
}
