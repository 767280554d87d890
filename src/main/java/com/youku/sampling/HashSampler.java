/*
 * Makes a repeatable sampling decision for a device. The hash prefix, device id and app name are
 * joined and hashed with SHA-1, and the first five hex digits become a bucket from 0 to 0xFFFFF.
 * The device counts as sampled when that bucket lies inside the requested fraction of the bucket
 * range, so the same inputs always give the same answer.
 */
package com.youku.sampling;

import com.youku.httpcommunication.HashPrefixProvider;
import com.youku.httpcommunication.HttpConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashSampler {
    /**
     * This is the largest 20-bit value, so a rate of 1.0 maps to the top possible bucket and
     * covers every hash.
     */
    private static int bucketCount = 0xFFFFF;

    /*
     * double sampleRate [0, 1]
     */
    public static boolean isSampled(String utdid, double sampleRate) {
        return isHashInRange(utdid, HashPrefixProvider.getHashPrefix(),  HttpConfig.appName, 0, sampleRate);
    }

    public static boolean isHashInRange(String deviceid, String uid, String client, double sampleRangeStart, double sampleRangeEnd) {
        boolean flag = false;
        int rangeStartBucket = 0;
        int rangeEndBucket = 0;
        String s = "";
        // An empty or inverted range never samples, so a sample rate of 0 always yields false.
        if(sampleRangeStart >= sampleRangeEnd) {
            return false;
        }
        try {
            // Changing the prefix, the app name or the join order moves every device to a
            // different bucket; a null part is joined as the text "null".
            s = uid + deviceid + client;
            rangeStartBucket = (int) (sampleRangeStart * bucketCount);
            rangeEndBucket = (int) (sampleRangeEnd * bucketCount);
            String hash160 = sha1Hex(s);
            // the first 5 hex digits give a 20-bit bucket
            hash160 = hash160.substring(0, 5);
            // For example, prefix "0a3f2" decodes to 41970, and a rate of 0.1 gives an end bucket
            // of (int)104857.5 = 104857, so that device is sampled.
            long hash20 = Long.decode(String.format("0x%s", hash160));
            // Both bounds are inclusive.
            if (hash20 <= rangeEndBucket && hash20 >= rangeStartBucket) {
                flag = true;
            }
            return flag;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    private static String sha1Hex(String s) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        // getBytes uses the platform default charset, so the bucket for non-ASCII input depends on
        // that charset.
        md.update(s.getBytes());
        return toHex(md.digest());
    }
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int j = bytes.length;
        for (int i = 0; i < j; i++) {
            int k = bytes[i];
            String str = Integer.toHexString(k & 0xFF);
            // Padding single-digit values to two characters keeps each byte at exactly two hex
            // digits, so the first five characters always come from the digest's leading 20 bits.
            if (str.length() == 1) {
                sb.append("0");
            }
            sb.append(str);
        }

        return sb.toString();
    }
}
