/*
 * Holds the error details as public string fields that fastjson fills by reflection, so each field
 * name must match its JSON key for the value to arrive.
 */
package com.youku.uplayer;

import com.alibaba.fastjson.JSON;

/**
 * The details the player attaches to an error, read from its JSON text.
 */
public class PlayerErrorMsg {
    public String URL;
    public String IP;
    public String via;
    public String connList;
    public String KTime;
    public String CDNTime;

    /**
     * If parsing throws a RuntimeException or returns null, the method returns a new empty
     * instance instead, so callers never receive null.
     */
    public static PlayerErrorMsg creat(String text) {
        try {
            PlayerErrorMsg msg = JSON.parseObject(text, PlayerErrorMsg.class);
            if (msg != null) {
                return msg;
            }
        } catch (RuntimeException e) {
            // not JSON: no details
        }
        return new PlayerErrorMsg();
    }
}
