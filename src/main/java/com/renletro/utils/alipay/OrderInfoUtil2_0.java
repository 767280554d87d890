/*
 * Prepares the Alipay order text in three steps. buildOrderParamMap fills the request parameters,
 * buildOrderParam joins them URL-encoded, and getSign signs the same map joined without encoding.
 * Both joins use the sorted keys, so the signed text and the sent text list the parameters in the
 * same order.
 */
package com.renletro.utils.alipay;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string of an Alipay app payment.
 */
public class OrderInfoUtil2_0 {

	/**
	 * The order's parameters. price is in yuan, period the number of months bought.
	 */
	public static Map<String, String> buildOrderParamMap(String appId, int price, String orderId,
			boolean rsa2, int period) {
		Map<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("app_id", appId);
		// biz_content is JSON written by hand, and orderId goes in unescaped, so it must hold no
		// quote or backslash; price is an int, so total_amount is whole yuan, e.g. 30 becomes
		// "30".
		keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
				+ "\"total_amount\":\"" + price + "\",\"subject\":\"" + period + "\",\"body\":\""
				+ period + "\",\"out_trade_no\":\"" + orderId + "\"}");
		keyValues.put("charset", "utf-8");
		keyValues.put("method", "alipay.trade.app.pay");
		keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
		// The timestamp uses the device's clock, not the server time from DateTimeUtils.
		keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		keyValues.put("version", "1.0");
		return keyValues;
	}

	/**
	 * "key=value&..." in key order, values URL-encoded.
	 */
	public static String buildOrderParam(Map<String, String> map) {
		return join(map, true);
	}

	/**
	 * "sign=..." over the parameters in key order, signed with the PKCS#8 private key given in
	 * Base64 (SHA256withRSA for RSA2, else SHA1withRSA). A key that can't be read gives an empty
	 * signature.
	 */
	public static String getSign(Map<String, String> map, String rsaKey) {
		String content = join(map, false);
		String sign = "";
		try {
			byte[] keyBytes = android.util.Base64.decode(rsaKey, android.util.Base64.DEFAULT);
			// Decoding, key parsing and signing all throw into the one catch below.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
			Signature signature = Signature.getInstance(
					"RSA2".equals(map.get("sign_type")) ? "SHA256WithRSA" : "SHA1WithRSA");
			signature.initSign(key);
			// The signed bytes are the unencoded join, e.g.
			// "app_id=...&biz_content={...}&charset=utf-8...".
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, so no line breaks end up in the encoded
			// value.
			sign = android.util.Base64.encodeToString(signature.sign(), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("YouTu", "OrderInfoUtil2_0::getSign() -> " + e);
		}
		// The signature is URL-encoded because its Base64 may hold +, / and =.
		return "sign=" + encode(sign);
	}

	private static String join(Map<String, String> map, boolean encode) {
		List<String> keys = new ArrayList<String>(map.keySet());
		// Sorting gives the fixed key order the signature is computed over; a HashMap's own order
		// is not fixed.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = map.get(key);
			sb.append(key).append('=').append(encode ? encode(value) : value);
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported in Java, so this branch is not reached in practice.
			return value;
		}
	}
}
