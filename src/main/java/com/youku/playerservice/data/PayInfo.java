/*
 * A plain holder of a UPS payment answer. The vip value is kept as text and read through isVip.
 */
package com.youku.playerservice.data;

import java.util.List;

/**
 * What a video costs and whether this user may play it, from the UPS answer.
 */
public class PayInfo {
    public boolean play;
    public String oriprice;
    public String duration;
    public List<String> payType;
    public String showid;
    public String showname;
    public int paid;
    public String vip;
    public TrialInfo trail;

    public boolean isVip() {
        // Only the exact string "true" counts; null, "TRUE" and "1" all give false.
        return "true".equals(vip);
    }
}
