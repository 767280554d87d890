/*
 * Ids and the private key for the WeChat Pay and Alipay flows; the Alipay key is in the form
 * OrderInfoUtil2_0.getSign decodes, Base64 of a PKCS#8 key.
 */
package com.renletro.utils;

/**
 * Payment service ids and keys. Every value here is a placeholder: no real merchant id or key is
 * known, and the private key below is not a key, so no order can be signed with it.
 */
public class ConstServer {

	public static final String WEIXIN_APP_ID = "wx0000000000000000";

	public static final String MCH_ID = "0000000000";

	public static final String ALI_APPID = "0000000000000000";

	public static final String ALI_RSA_PRIVATE = "PLACEHOLDER-NOT-A-KEY";
}
