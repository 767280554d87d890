/*
 * Push constants stored as plain strings: four parameter key names and five push type names. The
 * class has no behavior of its own.
 */
package com.renletro.jpush;

public class JPushConst {
    public static final String PUSH_PARAM_TYPE = "type";
    public static final String PUSH_PARAM_SN = "sn";
    public static final String PUSH_PARAM_ORDER_ID = "orderId";
    public static final String PUSH_GONGGAO_ID = "id";

    public static final String PUSH_TYPE_TRAFFIC = "traffic";
    public static final String PUSH_TYPE_AUTHORITY = "authority";
    /**
     * PUSH_TYPE_POST holds the text gonggao, the same word that appears in the name
     * PUSH_GONGGAO_ID.
     */
    public static final String PUSH_TYPE_POST = "gonggao";
    public static final String PUSH_TYPE_APPLY_RESERVE_WASH = "apply_reserve_wash";
    public static final String PUSH_TYPE_REPLY_WASH_RESERVE = "reply_wash_reserve";
}
